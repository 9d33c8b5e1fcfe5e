/*
 * Maps ServerLanguage to the SERVER_LANGUAGE table for greenDAO. createTable and dropTable manage
 * the schema, bindValues copies the four stored fields into a statement, and readEntity copies
 * them back from a cursor. A column's Properties ordinal, its place in CREATE TABLE, its bind
 * index minus one and its cursor offset must stay equal. The handle field has no column, and the
 * _id key is set from the rowid after an insert.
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
 * DAO for table "SERVER_LANGUAGE", written by hand in the form greenDAO's generator gives.
 */
public class ServerLanguageDao extends AbstractDao<ServerLanguage, Long> {

    public static final String TABLENAME = "SERVER_LANGUAGE";

    /**
     * Columns by position: 0 is _id (the key), then CODE, LANGUAGE and TEXT. handle has no
     * property and is not stored.
     */
    public static class Properties {
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property Code = new Property(1, String.class, "code", false, "CODE");
        public final static Property Language = new Property(2, String.class, "language", false, "LANGUAGE");
        public final static Property Text = new Property(3, String.class, "text", false, "TEXT");
    }

    public ServerLanguageDao(DaoConfig config) {
        super(config);
    }

    public ServerLanguageDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        // All three text columns may be NULL. Nothing here makes the code and language pair
        // unique, so duplicate pairs can be stored.
        db.execSQL("CREATE TABLE " + constraint + "\"SERVER_LANGUAGE\" (" +
                "\"_id\" INTEGER PRIMARY KEY," +
                "\"CODE\" TEXT," +
                "\"LANGUAGE\" TEXT," +
                "\"TEXT\" TEXT);");
    }

    public static void dropTable(Database db, boolean ifExists) {
        db.execSQL("DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"SERVER_LANGUAGE\"");
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, ServerLanguage entity) {
        // Clearing first keeps a reused statement from carrying values over from the last entity.
        // Each field is bound only when non-null. For example, code "c1", language null and text
        // "Hi" store LANGUAGE as NULL.
        stmt.clearBindings();
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
        String code = entity.getCode();
        if (code != null) {
            stmt.bindString(2, code);
        }
        String language = entity.getLanguage();
        if (language != null) {
            stmt.bindString(3, language);
        }
        String text = entity.getText();
        if (text != null) {
            stmt.bindString(4, text);
        }
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, ServerLanguage entity) {
        stmt.clearBindings();
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
        String code = entity.getCode();
        if (code != null) {
            stmt.bindString(2, code);
        }
        String language = entity.getLanguage();
        if (language != null) {
            stmt.bindString(3, language);
        }
        String text = entity.getText();
        if (text != null) {
            stmt.bindString(4, text);
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // offset is the first column of this entity in the cursor, so the key sits at offset + 0.
        // A NULL _id returns null, not 0.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    public ServerLanguage readEntity(Cursor cursor, int offset) {
        ServerLanguage entity = new ServerLanguage();
        readEntity(cursor, entity, offset);
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, ServerLanguage entity, int offset) {
        // Each column is read at offset + its ordinal, with NULL mapped to null. handle is not
        // read and stays 0.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setCode(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setLanguage(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setText(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
    }

    @Override
    protected final Long updateKeyAfterInsert(ServerLanguage entity, long rowId) {
        // Called by greenDAO after an insert with the new rowid, which _id aliases. An entity
        // inserted with a null id leaves with the row's id.
        entity.setId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(ServerLanguage entity) {
        return entity != null ? entity.getId() : null;
    }

    @Override
    public boolean hasKey(ServerLanguage entity) {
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
