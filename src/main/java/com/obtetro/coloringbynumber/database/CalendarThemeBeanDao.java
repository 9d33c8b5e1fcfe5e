/*
 * Maps CalendarThemeBean to a SQLite table for greenDAO. Properties gives each field a column
 * ordinal and a column name. createTable and dropTable build the schema that DaoMaster runs,
 * bindValues writes an entity into a prepared statement, and readEntity fills an entity from a
 * cursor row. The column order must match in all four places: Properties ordinals, the CREATE
 * TABLE list, 1-based bind indices and 0-based cursor offsets.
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
 * DAO for table "CALENDAR_THEME_BEAN", written by hand in the form greenDAO's generator gives.
 */
public class CalendarThemeBeanDao extends AbstractDao<CalendarThemeBean, Long> {

    public static final String TABLENAME = "CALENDAR_THEME_BEAN";

    public static class Properties {
        /**
         * Ordinal 0 and the true flag mark the primary key; each ordinal matches the cursor offset
         * used in readEntity.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property Year = new Property(1, String.class, "year", false, "YEAR");
        public final static Property Month = new Property(2, String.class, "month", false, "MONTH");
        public final static Property TypeId = new Property(3, String.class, "typeId", false, "TYPE_ID");
        public final static Property BgAnimatorUrl = new Property(4, String.class, "bgAnimatorUrl", false, "BG_ANIMATOR_URL");
        public final static Property BgAnimatorIpadUrl = new Property(5, String.class, "bgAnimatorIpadUrl", false, "BG_ANIMATOR_IPAD_URL");
        public final static Property ThemeColor = new Property(6, String.class, "themeColor", false, "THEME_COLOR");
    }

    public CalendarThemeBeanDao(DaoConfig config) {
        super(config);
    }

    public CalendarThemeBeanDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists false, creating a table that already exists raises an SQL error instead
        // of being skipped.
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        db.execSQL("CREATE TABLE " + constraint + "\"CALENDAR_THEME_BEAN\" (" +
                "\"_id\" INTEGER PRIMARY KEY," +
                "\"YEAR\" TEXT," +
                "\"MONTH\" TEXT," +
                "\"TYPE_ID\" TEXT," +
                "\"BG_ANIMATOR_URL\" TEXT," +
                "\"BG_ANIMATOR_IPAD_URL\" TEXT," +
                "\"THEME_COLOR\" TEXT);");
    }

    public static void dropTable(Database db, boolean ifExists) {
        db.execSQL("DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"CALENDAR_THEME_BEAN\"");
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, CalendarThemeBean entity) {
        // Clearing first means a null field, which is left unbound, is written as NULL rather than
        // keeping a value from the last entity bound to this reused statement.
        stmt.clearBindings();
        Long id = entity.getId();
        if (id != null) {
            // Bind index equals the Properties ordinal plus one, because SQLite statement
            // parameters start at 1.
            stmt.bindLong(1, id);
        }
        String year = entity.getYear();
        if (year != null) {
            stmt.bindString(2, year);
        }
        String month = entity.getMonth();
        if (month != null) {
            stmt.bindString(3, month);
        }
        String typeId = entity.getTypeId();
        if (typeId != null) {
            stmt.bindString(4, typeId);
        }
        String bgAnimatorUrl = entity.getBgAnimatorUrl();
        if (bgAnimatorUrl != null) {
            stmt.bindString(5, bgAnimatorUrl);
        }
        String bgAnimatorIpadUrl = entity.getBgAnimatorIpadUrl();
        if (bgAnimatorIpadUrl != null) {
            stmt.bindString(6, bgAnimatorIpadUrl);
        }
        String themeColor = entity.getThemeColor();
        if (themeColor != null) {
            stmt.bindString(7, themeColor);
        }
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, CalendarThemeBean entity) {
        // Same binding as the DatabaseStatement overload, for the raw Android statement path; the
        // two must stay identical.
        stmt.clearBindings();
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
        String year = entity.getYear();
        if (year != null) {
            stmt.bindString(2, year);
        }
        String month = entity.getMonth();
        if (month != null) {
            stmt.bindString(3, month);
        }
        String typeId = entity.getTypeId();
        if (typeId != null) {
            stmt.bindString(4, typeId);
        }
        String bgAnimatorUrl = entity.getBgAnimatorUrl();
        if (bgAnimatorUrl != null) {
            stmt.bindString(5, bgAnimatorUrl);
        }
        String bgAnimatorIpadUrl = entity.getBgAnimatorIpadUrl();
        if (bgAnimatorIpadUrl != null) {
            stmt.bindString(6, bgAnimatorIpadUrl);
        }
        String themeColor = entity.getThemeColor();
        if (themeColor != null) {
            stmt.bindString(7, themeColor);
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // The offset lets a joined query place this entity's columns after other columns; the key
        // is always the first of them.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    public CalendarThemeBean readEntity(Cursor cursor, int offset) {
        CalendarThemeBean entity = new CalendarThemeBean();
        readEntity(cursor, entity, offset);
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, CalendarThemeBean entity, int offset) {
        // Offsets +0 through +6 follow the Properties ordinals, and a NULL column becomes a null
        // field.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setYear(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setMonth(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setTypeId(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setBgAnimatorUrl(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setBgAnimatorIpadUrl(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setThemeColor(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
    }

    @Override
    protected final Long updateKeyAfterInsert(CalendarThemeBean entity, long rowId) {
        // greenDAO passes the new row id here; storing it in the entity makes hasKey true, so
        // later updates and deletes target that row.
        entity.setId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(CalendarThemeBean entity) {
        return entity != null ? entity.getId() : null;
    }

    @Override
    public boolean hasKey(CalendarThemeBean entity) {
        // An entity without an id counts as not yet stored.
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        // Returning true permits update() on this table.
        return true;
    }
}
