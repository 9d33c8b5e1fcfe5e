/*
 * Applies server language rows to the local database; a null list is skipped before logging, and a
 * forced call writes the whole list as one batch, ignoring each row's handle.
 */
package app.data.sync;

import com.obtetro.coloringbynumber.database.GreenDaoUtils;
import com.obtetro.coloringbynumber.database.ServerLanguage;

import java.util.List;

import app.config2.LogUtils;
import org.jetbrains.annotations.Nullable;

public class LanguageSync {
    public static void syncLanguages(@Nullable List<ServerLanguage> language, boolean forceInsert) {
        if (language == null) {
            return;
        }
        LogUtils.log("okhttp==insert", language.size());
        if (forceInsert) {
            GreenDaoUtils.insertLanguage(language.toArray(new ServerLanguage[0]));
            return;
        }
        for (ServerLanguage serverLanguage : language) {
            // Handle 1 or 2 inserts the row, 3 deletes it, and any other value leaves the database
            // untouched.
            if (serverLanguage.getHandle() != 1 && serverLanguage.getHandle() != 2) {
                if (serverLanguage.getHandle() == 3) {
                    GreenDaoUtils.deleteLanguage(serverLanguage);
                }
            } else {
                GreenDaoUtils.insertLanguage(serverLanguage);
            }
        }
    }
}
