/*
 * Applies server relation rows to the local database, using a force flag that saveServerBean sets
 * only while no sync timestamp is stored.
 */
package app.data.sync;

import com.obtetro.coloringbynumber.database.GreenDaoUtils;
import com.obtetro.coloringbynumber.database.ServerRelation;

import java.util.List;

import app.config2.LogUtils;
import org.jetbrains.annotations.Nullable;

public class RelationSync {
    public static void syncRelations(@Nullable List<ServerRelation> relation, boolean forceInsert) {
        if (relation == null) {
            return;
        }
        LogUtils.log("okhttp==insert", relation.size());
        if (forceInsert) {
            GreenDaoUtils.insertRelation(relation.toArray(new ServerRelation[0]));
            return;
        }
        for (ServerRelation serverRelation : relation) {
            int handle = serverRelation.getHandle();
            // Outside forced mode, handles 1 and 2 both insert, 3 deletes, and any other handle is
            // ignored; a forced call batches every row without this check.
            if (handle != 1 && handle != 2) {
                if (handle == 3) {
                    GreenDaoUtils.deleteRelation(serverRelation);
                }
            } else {
                GreenDaoUtils.insertRelation(serverRelation);
            }
        }
    }
}
