/*
 * Maps StashPic to the STASH_PIC table for greenDAO. createTable and dropTable manage the schema,
 * bindValues writes name and progress into a statement, and readEntity reads them back from a
 * cursor. A column's Properties ordinal, its CREATE TABLE position, its bind index minus one and
 * its cursor offset must agree. PIC_NAME is unique, so each picture name has at most one row.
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
 * DAO for table "STASH_PIC", written by hand in the form greenDAO's generator gives.
 */
public class StashPicDao extends AbstractDao<StashPic, Long> {

    public static final String TABLENAME = "STASH_PIC";

    /**
     * Columns by position: 0 is _id (the key), 1 is PIC_NAME, 2 is PROGRESS.
     */
    public static class Properties {
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property PicName = new Property(1, String.class, "picName", false, "PIC_NAME");
        public final static Property Progress = new Property(2, float.class, "progress", false, "PROGRESS");
    }

    public StashPicDao(DaoConfig config) {
        super(config);
    }

    public StashPicDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        // PIC_NAME is UNIQUE, so a plain insert of a name already present fails with a constraint
        // error. greenDAO's insertOrReplace instead replaces the existing row. Several rows may
        // still have a NULL name.
        db.execSQL("CREATE TABLE " + constraint + "\"STASH_PIC\" (" +
                "\"_id\" INTEGER PRIMARY KEY," +
                "\"PIC_NAME\" TEXT UNIQUE," +
                "\"PROGRESS\" REAL NOT NULL);");
    }

    public static void dropTable(Database db, boolean ifExists) {
        db.execSQL("DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"STASH_PIC\"");
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, StashPic entity) {
        // Clearing first keeps a reused statement from holding the previous entity's values. A
        // null id or name stores NULL; progress is always bound.
        stmt.clearBindings();
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
        String picName = entity.getPicName();
        if (picName != null) {
            stmt.bindString(2, picName);
        }
        // The float is widened to a double for the REAL column. For example, 0.75f is stored
        // exactly as 0.75.
        stmt.bindDouble(3, entity.getProgress());
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, StashPic entity) {
        stmt.clearBindings();
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
        String picName = entity.getPicName();
        if (picName != null) {
            stmt.bindString(2, picName);
        }
        stmt.bindDouble(3, entity.getProgress());
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    public StashPic readEntity(Cursor cursor, int offset) {
        StashPic entity = new StashPic();
        readEntity(cursor, entity, offset);
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, StashPic entity, int offset) {
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setPicName(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        // getFloat narrows the REAL value back to a float. There is no null check because PROGRESS
        // is NOT NULL.
        entity.setProgress(cursor.getFloat(offset + 2));
    }

    @Override
    protected final Long updateKeyAfterInsert(StashPic entity, long rowId) {
        // greenDAO passes the new row's rowid, which _id aliases. For example, when the largest
        // _id is 7, a new row usually gets 8 and the entity's id becomes 8.
        entity.setId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(StashPic entity) {
        return entity != null ? entity.getId() : null;
    }

    @Override
    public boolean hasKey(StashPic entity) {
        return entity.getId() != null;
    }

    /**
     * true lets greenDAO call updateKeyAfterInsert after inserts, including batch inserts.
     */
    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }
}
