/*
 * Maps UserWorkThemeBean to USER_WORK_THEME_BEAN for greenDAO: bindValues writes an entity into
 * insert or update statements, readEntity rebuilds one from a cursor row, and the key methods
 * handle the _id primary key. Property ordinals, createTable column order, bind indices (ordinal +
 * 1) and cursor offsets share one order, so columns must be added in the same position everywhere.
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
 * DAO for table "USER_WORK_THEME_BEAN", written by hand in the form greenDAO's generator gives.
 */
public class UserWorkThemeBeanDao extends AbstractDao<UserWorkThemeBean, Long> {

    public static final String TABLENAME = "USER_WORK_THEME_BEAN";

    /**
     * E.g. InsertTime is ordinal 4, bound at index 5 and read from offset + 4.
     */
    public static class Properties {
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property ThemeUrl = new Property(1, String.class, "themeUrl", false, "THEME_URL");
        public final static Property ThemeImg = new Property(2, String.class, "themeImg", false, "THEME_IMG");
        public final static Property ThemeFlag = new Property(3, String.class, "themeFlag", false, "THEME_FLAG");
        public final static Property InsertTime = new Property(4, long.class, "insertTime", false, "INSERT_TIME");
        public final static Property NeedSave = new Property(5, int.class, "needSave", false, "NEED_SAVE");
    }

    public UserWorkThemeBeanDao(DaoConfig config) {
        super(config);
    }

    public UserWorkThemeBeanDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists the CREATE TABLE gains IF NOT EXISTS and does nothing on an existing
        // table.
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        // THEME_FLAG is UNIQUE: a plain insert repeating an existing non-null flag fails, while
        // rows with a NULL flag do not collide.
        db.execSQL("CREATE TABLE " + constraint + "\"USER_WORK_THEME_BEAN\" (" +
                "\"_id\" INTEGER PRIMARY KEY," +
                "\"THEME_URL\" TEXT," +
                "\"THEME_IMG\" TEXT," +
                "\"THEME_FLAG\" TEXT UNIQUE," +
                "\"INSERT_TIME\" INTEGER NOT NULL," +
                "\"NEED_SAVE\" INTEGER NOT NULL);");
    }

    public static void dropTable(Database db, boolean ifExists) {
        db.execSQL("DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"USER_WORK_THEME_BEAN\"");
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, UserWorkThemeBean entity) {
        // greenDAO reuses statements, so clearing first is what makes the skipped null id and
        // strings bind as NULL.
        stmt.clearBindings();
        Long id = entity.getId();
        // Leaving _id unbound makes SQLite assign the row id, which updateKeyAfterInsert then
        // stores on the entity.
        if (id != null) {
            stmt.bindLong(1, id);
        }
        String themeUrl = entity.getThemeUrl();
        if (themeUrl != null) {
            stmt.bindString(2, themeUrl);
        }
        String themeImg = entity.getThemeImg();
        if (themeImg != null) {
            stmt.bindString(3, themeImg);
        }
        String themeFlag = entity.getThemeFlag();
        if (themeFlag != null) {
            stmt.bindString(4, themeFlag);
        }
        stmt.bindLong(5, entity.getInsertTime());
        // needSave is an int and is stored as is, so any value, not just 0 or 1, round-trips.
        stmt.bindLong(6, entity.getNeedSave());
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, UserWorkThemeBean entity) {
        stmt.clearBindings();
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
        String themeUrl = entity.getThemeUrl();
        if (themeUrl != null) {
            stmt.bindString(2, themeUrl);
        }
        String themeImg = entity.getThemeImg();
        if (themeImg != null) {
            stmt.bindString(3, themeImg);
        }
        String themeFlag = entity.getThemeFlag();
        if (themeFlag != null) {
            stmt.bindString(4, themeFlag);
        }
        stmt.bindLong(5, entity.getInsertTime());
        stmt.bindLong(6, entity.getNeedSave());
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    public UserWorkThemeBean readEntity(Cursor cursor, int offset) {
        UserWorkThemeBean entity = new UserWorkThemeBean();
        readEntity(cursor, entity, offset);
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, UserWorkThemeBean entity, int offset) {
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setThemeUrl(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setThemeImg(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setThemeFlag(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setInsertTime(cursor.getLong(offset + 4));
        entity.setNeedSave(cursor.getInt(offset + 5));
    }

    @Override
    protected final Long updateKeyAfterInsert(UserWorkThemeBean entity, long rowId) {
        // Copies the row id SQLite assigned, so later update or delete calls can find the row by
        // key.
        entity.setId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(UserWorkThemeBean entity) {
        return entity != null ? entity.getId() : null;
    }

    @Override
    public boolean hasKey(UserWorkThemeBean entity) {
        // Needs a non-null entity, unlike getKey, which returns null for null.
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }
}
