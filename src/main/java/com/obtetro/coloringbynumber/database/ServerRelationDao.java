/*
 * Maps ServerRelation to the SERVER_RELATION table for greenDAO. createTable and dropTable manage
 * the schema, bindValues writes the three stored fields, and readEntity reads them back. A
 * column's Properties ordinal, its position in CREATE TABLE, its bind index minus one and its
 * cursor offset must stay equal. handle is not stored. After an insert, the entity's id is set
 * from the rowid that _id aliases.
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
 * DAO for table "SERVER_RELATION", written by hand in the form greenDAO's generator gives.
 */
public class ServerRelationDao extends AbstractDao<ServerRelation, Long> {

    public static final String TABLENAME = "SERVER_RELATION";

    /**
     * Columns by position: 0 is _id (the key), 1 is TEMPLATE_ID, 2 is CATEGORY_ID. handle has no
     * property.
     */
    public static class Properties {
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property TemplateId = new Property(1, Long.class, "templateId", false, "TEMPLATE_ID");
        public final static Property CategoryId = new Property(2, String.class, "categoryId", false, "CATEGORY_ID");
    }

    public ServerRelationDao(DaoConfig config) {
        super(config);
    }

    public ServerRelationDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        // TEMPLATE_ID is INTEGER and CATEGORY_ID is TEXT, matching the Long and String fields.
        // Both may be NULL, and nothing enforces a unique pair.
        db.execSQL("CREATE TABLE " + constraint + "\"SERVER_RELATION\" (" +
                "\"_id\" INTEGER PRIMARY KEY," +
                "\"TEMPLATE_ID\" INTEGER," +
                "\"CATEGORY_ID\" TEXT);");
    }

    public static void dropTable(Database db, boolean ifExists) {
        db.execSQL("DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"SERVER_RELATION\"");
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, ServerRelation entity) {
        // Clearing first keeps a reused statement from holding the previous entity's values. A
        // null templateId or categoryId skips its bind and stores NULL.
        stmt.clearBindings();
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
        Long templateId = entity.getTemplateId();
        if (templateId != null) {
            stmt.bindLong(2, templateId);
        }
        String categoryId = entity.getCategoryId();
        if (categoryId != null) {
            stmt.bindString(3, categoryId);
        }
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, ServerRelation entity) {
        stmt.clearBindings();
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
        Long templateId = entity.getTemplateId();
        if (templateId != null) {
            stmt.bindLong(2, templateId);
        }
        String categoryId = entity.getCategoryId();
        if (categoryId != null) {
            stmt.bindString(3, categoryId);
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    public ServerRelation readEntity(Cursor cursor, int offset) {
        ServerRelation entity = new ServerRelation();
        readEntity(cursor, entity, offset);
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, ServerRelation entity, int offset) {
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        // TEMPLATE_ID goes into a Long, so a NULL column gives null rather than 0.
        entity.setTemplateId(cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1));
        entity.setCategoryId(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
    }

    @Override
    protected final Long updateKeyAfterInsert(ServerRelation entity, long rowId) {
        // greenDAO passes the rowid of the new row here, and _id aliases it, so the entity's id
        // matches its row after an insert.
        entity.setId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(ServerRelation entity) {
        // Returns null for a null entity. hasKey needs a non-null entity.
        return entity != null ? entity.getId() : null;
    }

    @Override
    public boolean hasKey(ServerRelation entity) {
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        // true lets greenDAO write keys back through updateKeyAfterInsert after inserts.
        return true;
    }
}
