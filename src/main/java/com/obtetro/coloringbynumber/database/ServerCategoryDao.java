/*
 * Maps ServerCategory to the SERVER_CATEGORY table for greenDAO. createTable and dropTable manage
 * the schema, bindValues writes an entity into a statement, and readEntity reads it back from a
 * cursor. Properties ordinals, the CREATE TABLE column order, the bind indexes minus one and the
 * cursor offsets all line up and must change together. The handle field is not stored at all.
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
 * DAO for table "SERVER_CATEGORY", written by hand in the form greenDAO's generator gives.
 */
public class ServerCategoryDao extends AbstractDao<ServerCategory, Long> {

    public static final String TABLENAME = "SERVER_CATEGORY";

    /**
     * Columns by position: 0 is _id (the key), 1 is NAME, 2 is SEQUENCE. handle has no property,
     * so it never reaches the table.
     */
    public static class Properties {
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property Name = new Property(1, String.class, "name", false, "NAME");
        public final static Property Sequence = new Property(2, int.class, "sequence", false, "SEQUENCE");
    }

    public ServerCategoryDao(DaoConfig config) {
        super(config);
    }

    public ServerCategoryDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        // SEQUENCE is NOT NULL, which matches the primitive int field. NAME may be NULL.
        db.execSQL("CREATE TABLE " + constraint + "\"SERVER_CATEGORY\" (" +
                "\"_id\" INTEGER PRIMARY KEY," +
                "\"NAME\" TEXT," +
                "\"SEQUENCE\" INTEGER NOT NULL);");
    }

    public static void dropTable(Database db, boolean ifExists) {
        db.execSQL("DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"SERVER_CATEGORY\"");
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, ServerCategory entity) {
        // Clearing first stops a reused statement from keeping the last entity's values. id and
        // name are bound only when non-null, so a null name stores NULL. sequence is a primitive
        // and is always bound.
        stmt.clearBindings();
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
        String name = entity.getName();
        if (name != null) {
            stmt.bindString(2, name);
        }
        // sequence is always bound, even when it is 0.
        stmt.bindLong(3, entity.getSequence());
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, ServerCategory entity) {
        stmt.clearBindings();
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
        String name = entity.getName();
        if (name != null) {
            stmt.bindString(2, name);
        }
        stmt.bindLong(3, entity.getSequence());
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    public ServerCategory readEntity(Cursor cursor, int offset) {
        ServerCategory entity = new ServerCategory();
        readEntity(cursor, entity, offset);
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, ServerCategory entity, int offset) {
        // SEQUENCE is read with getInt and no null check, because the column is NOT NULL. handle
        // is not set here and stays 0.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setName(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setSequence(cursor.getInt(offset + 2));
    }

    @Override
    protected final Long updateKeyAfterInsert(ServerCategory entity, long rowId) {
        // greenDAO calls this after an insert, passing the new row id. Because _id is an INTEGER
        // PRIMARY KEY it is the rowid. For example, inserting with a null id when the largest _id
        // is 41 usually gives row 42, and the entity's id becomes 42.
        entity.setId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(ServerCategory entity) {
        // Returns null for a null entity instead of throwing. hasKey, by contrast, needs a
        // non-null entity.
        return entity != null ? entity.getId() : null;
    }

    @Override
    public boolean hasKey(ServerCategory entity) {
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }
}
