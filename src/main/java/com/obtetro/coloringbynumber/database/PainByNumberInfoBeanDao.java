/*
 * Maps PainByNumberInfoBean objects to the five-column PAIN_BY_NUMBER_INFO_BEAN table for
 * greenDAO. The Property ordinals, the column order in createTable, the bind indexes (ordinal + 1)
 * and the cursor offsets must all agree, so adding a column means editing every one of them. The
 * id and the date text are nullable and skipped when null, while the three counters are NOT NULL
 * integers bound on every insert.
 */
package com.obtetro.coloringbynumber.database;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * DAO for table "PAIN_BY_NUMBER_INFO_BEAN", written by hand in the form greenDAO's generator gives.
 */
public class PainByNumberInfoBeanDao extends AbstractDao<PainByNumberInfoBean, Long> {

    public static final String TABLENAME = "PAIN_BY_NUMBER_INFO_BEAN";

    public static class Properties {
        /**
         * Ordinal 0 is the _id primary key, a Long that is null before insert.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property EditHintCount = new Property(1, int.class, "editHintCount", false, "EDIT_HINT_COUNT");
        public final static Property ToolWandCount = new Property(2, int.class, "toolWandCount", false, "TOOL_WAND_COUNT");
        public final static Property ToolBrushCount = new Property(3, int.class, "toolBrushCount", false, "TOOL_BRUSH_COUNT");
        public final static Property DownLoadNetDataDate = new Property(4, String.class, "downLoadNetDataDate", false, "DOWN_LOAD_NET_DATA_DATE");
    }

    public PainByNumberInfoBeanDao(DaoConfig config) {
        super(config);
    }

    public PainByNumberInfoBeanDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /**
     * When ifNotExists is true, an existing table is left unchanged, even one created with other
     * columns.
     */
    public static void createTable(Database db, boolean ifNotExists) {
        // The trailing space yields CREATE TABLE IF NOT EXISTS "PAIN_BY_NUMBER_INFO_BEAN" ( when
        // true and CREATE TABLE "PAIN_BY_NUMBER_INFO_BEAN" ( when false.
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        db.execSQL("CREATE TABLE " + constraint + "\"PAIN_BY_NUMBER_INFO_BEAN\" (" +
                "\"_id\" INTEGER PRIMARY KEY," +
                "\"EDIT_HINT_COUNT\" INTEGER NOT NULL," +
                "\"TOOL_WAND_COUNT\" INTEGER NOT NULL," +
                "\"TOOL_BRUSH_COUNT\" INTEGER NOT NULL," +
                "\"DOWN_LOAD_NET_DATA_DATE\" TEXT);");
    }

    /**
     * When ifExists is false, SQLite raises an error if the table is absent.
     */
    public static void dropTable(Database db, boolean ifExists) {
        db.execSQL("DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"PAIN_BY_NUMBER_INFO_BEAN\"");
    }

    /**
     * Clears all bindings, then binds parameters 1 to 5 in column order. A null id or date is
     * therefore inserted as NULL, and a NULL id lets SQLite assign the rowid. The SQLiteStatement
     * overload below must bind identically.
     */
    @Override
    protected final void bindValues(DatabaseStatement stmt, PainByNumberInfoBean entity) {
        stmt.clearBindings();
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
        // The counters are primitive ints and always bound, so a count of 0 is stored as 0, never
        // NULL.
        stmt.bindLong(2, entity.getEditHintCount());
        stmt.bindLong(3, entity.getToolWandCount());
        stmt.bindLong(4, entity.getToolBrushCount());
        String downLoadNetDataDate = entity.getDownLoadNetDataDate();
        if (downLoadNetDataDate != null) {
            stmt.bindString(5, downLoadNetDataDate);
        }
    }

    /**
     * The same binding for a raw Android SQLiteStatement; keep it in step with the overload above.
     */
    @Override
    protected final void bindValues(SQLiteStatement stmt, PainByNumberInfoBean entity) {
        stmt.clearBindings();
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
        stmt.bindLong(2, entity.getEditHintCount());
        stmt.bindLong(3, entity.getToolWandCount());
        stmt.bindLong(4, entity.getToolBrushCount());
        String downLoadNetDataDate = entity.getDownLoadNetDataDate();
        if (downLoadNetDataDate != null) {
            stmt.bindString(5, downLoadNetDataDate);
        }
    }

    /**
     * A NULL _id gives a null key rather than 0.
     */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    /**
     * Creates a new bean and fills it through the three-argument overload.
     */
    @Override
    public PainByNumberInfoBean readEntity(Cursor cursor, int offset) {
        PainByNumberInfoBean entity = new PainByNumberInfoBean();
        readEntity(cursor, entity, offset);
        return entity;
    }

    /**
     * Reads columns offset through offset + 4; with offset 0, the date comes from column 4. The
     * counters are read with getInt and no null check, because the schema declares them NOT NULL.
     */
    @Override
    public void readEntity(Cursor cursor, PainByNumberInfoBean entity, int offset) {
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setEditHintCount(cursor.getInt(offset + 1));
        entity.setToolWandCount(cursor.getInt(offset + 2));
        entity.setToolBrushCount(cursor.getInt(offset + 3));
        entity.setDownLoadNetDataDate(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
    }

    /**
     * Copies the rowid returned by the insert into the bean's id, which is the primary key because
     * _id aliases the rowid.
     */
    @Override
    protected final Long updateKeyAfterInsert(PainByNumberInfoBean entity, long rowId) {
        entity.setId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(PainByNumberInfoBean entity) {
        return entity != null ? entity.getId() : null;
    }

    /**
     * Returns false for a bean not yet inserted. Unlike getKey, this requires a non-null entity.
     */
    @Override
    public boolean hasKey(PainByNumberInfoBean entity) {
        return entity.getId() != null;
    }

    /**
     * Returning true lets greenDAO change the bean in place, which allows updateKeyAfterInsert to
     * store the new id.
     */
    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }
}
