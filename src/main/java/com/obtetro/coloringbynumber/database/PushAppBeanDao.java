/*
 * Maps PushAppBean to the PUSH_APP_BEAN table for greenDAO. createTable and dropTable manage the
 * schema, bindValues copies an entity's fields into an insert or update statement, and readEntity
 * rebuilds an entity from a cursor row. A column's position is repeated in four places:
 * Properties, the column order in CREATE TABLE, the bind index (position + 1) and the cursor
 * offset. All four must change together. The _id column aliases the SQLite rowid, so the id is
 * written back to the entity after an insert.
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
 * DAO for table "PUSH_APP_BEAN", written by hand in the form greenDAO's generator gives.
 */
public class PushAppBeanDao extends AbstractDao<PushAppBean, Long> {

    public static final String TABLENAME = "PUSH_APP_BEAN";

    /**
     * Column metadata by position. Ordinal 0 is the primary key _id and ordinal 1 is APP_ID. Each
     * ordinal equals the column's place in createTable, its bind index minus one, and its cursor
     * offset.
     */
    public static class Properties {
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property AppId = new Property(1, String.class, "appId", false, "APP_ID");
    }

    public PushAppBeanDao(DaoConfig config) {
        super(config);
    }

    public PushAppBeanDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /**
     * With ifNotExists true, SQLite skips the statement when the table already exists. With false,
     * SQLite rejects it on an existing table and execSQL throws.
     */
    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        db.execSQL("CREATE TABLE " + constraint + "\"PUSH_APP_BEAN\" (" +
                "\"_id\" INTEGER PRIMARY KEY," +
                "\"APP_ID\" TEXT);");
    }

    public static void dropTable(Database db, boolean ifExists) {
        db.execSQL("DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"PUSH_APP_BEAN\"");
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, PushAppBean entity) {
        // greenDAO reuses compiled statements, so bindings must be cleared first. A null field
        // skips its bind; without the clear, that slot would keep the previous entity's value
        // instead of becoming NULL.
        stmt.clearBindings();
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
        String appId = entity.getAppId();
        if (appId != null) {
            stmt.bindString(2, appId);
        }
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, PushAppBean entity) {
        stmt.clearBindings();
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
        String appId = entity.getAppId();
        if (appId != null) {
            stmt.bindString(2, appId);
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // offset is where this entity's columns start in the cursor, so the key is read at offset
        // + 0. A NULL _id gives a null key rather than 0.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    public PushAppBean readEntity(Cursor cursor, int offset) {
        PushAppBean entity = new PushAppBean();
        readEntity(cursor, entity, offset);
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, PushAppBean entity, int offset) {
        // Reads each column at offset + its ordinal, for example _id at 3 and APP_ID at 4 when
        // offset is 3. NULL columns become null fields.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setAppId(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
    }

    @Override
    protected final Long updateKeyAfterInsert(PushAppBean entity, long rowId) {
        entity.setId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(PushAppBean entity) {
        return entity != null ? entity.getId() : null;
    }

    @Override
    public boolean hasKey(PushAppBean entity) {
        return entity.getId() != null;
    }

    /**
     * Returning true tells greenDAO that this entity can take a key after an insert, so
     * updateKeyAfterInsert is called on it, including during batch inserts.
     */
    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }
}
