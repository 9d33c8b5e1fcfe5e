/*
 * Applies server category rows to the local database: a null list is ignored, a forced call
 * inserts the whole list as one batch, and otherwise each row's handle picks insert, delete or
 * nothing.
 */
package app.data.sync;

import com.obtetro.coloringbynumber.database.GreenDaoUtils;
import com.obtetro.coloringbynumber.database.ServerCategory;

import java.util.List;

import app.config2.LogUtils;
import org.jetbrains.annotations.Nullable;

public class CategorySync {
    public static void syncCategories(@Nullable List<ServerCategory> categories, boolean forceInsert) {
        if (categories == null) {
            return;
        }
        LogUtils.log("okhttp==insert", categories.size());
        if (forceInsert) {
            GreenDaoUtils.insertCategory(categories.toArray(new ServerCategory[0]));
            return;
        }
        // handle: 1 and 2 insert or replace, 3 deletes
        for (ServerCategory category : categories) {
            int handle = category.getHandle();
            // Handles other than 1, 2 and 3 fall through both branches, so those rows are skipped.
            if (handle != 1 && handle != 2) {
                if (handle == 3) {
                    GreenDaoUtils.deleteCategory(category);
                }
            } else {
                GreenDaoUtils.insertCategory(category);
            }
        }
    }
}
