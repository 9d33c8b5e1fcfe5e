/*
 * Maps UserPropertyBean to the USER_PROPERTY_BEAN SQLite table for greenDAO. createTable and
 * dropTable manage the schema, the bindValues overloads write an entity into an insert or update
 * statement, and readKey and readEntity rebuild it from a cursor row. The Properties ordinals, the
 * column order in createTable, the bind indices and the cursor offsets all follow one order, so a
 * new column must go at the same place in each of them.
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
 * DAO for table "USER_PROPERTY_BEAN", written by hand in the form greenDAO's generator gives.
 */
public class UserPropertyBeanDao extends AbstractDao<UserPropertyBean, Long> {

    public static final String TABLENAME = "USER_PROPERTY_BEAN";

    /**
     * Each Property gives ordinal, Java type, field name, primary-key flag and column name; the
     * ordinal is the cursor column read in readEntity and one less than the bind index, e.g.
     * Pic_taped is ordinal 4, bound at 5 and read at offset + 4.
     */
    public static class Properties {
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property Hint_acquired = new Property(1, int.class, "hint_acquired", false, "HINT_ACQUIRED");
        public final static Property Reward_watched = new Property(2, int.class, "reward_watched", false, "REWARD_WATCHED");
        public final static Property Pic_finished = new Property(3, int.class, "pic_finished", false, "PIC_FINISHED");
        public final static Property Pic_taped = new Property(4, int.class, "pic_taped", false, "PIC_TAPED");
        public final static Property Open_date = new Property(5, String.class, "open_date", false, "OPEN_DATE");
        public final static Property Open_day = new Property(6, int.class, "open_day", false, "OPEN_DAY");
        public final static Property Kouzhao_activity_state = new Property(7, int.class, "kouzhao_activity_state", false, "KOUZHAO_ACTIVITY_STATE");
    }

    public UserPropertyBeanDao(DaoConfig config) {
        super(config);
    }

    public UserPropertyBeanDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists true the statement becomes CREATE TABLE IF NOT EXISTS, so calling it on
        // an existing schema does nothing instead of failing.
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        db.execSQL("CREATE TABLE " + constraint + "\"USER_PROPERTY_BEAN\" (" +
                "\"_id\" INTEGER PRIMARY KEY," +
                "\"HINT_ACQUIRED\" INTEGER NOT NULL," +
                "\"REWARD_WATCHED\" INTEGER NOT NULL," +
                "\"PIC_FINISHED\" INTEGER NOT NULL," +
                "\"PIC_TAPED\" INTEGER NOT NULL," +
                "\"OPEN_DATE\" TEXT," +
                "\"OPEN_DAY\" INTEGER NOT NULL," +
                "\"KOUZHAO_ACTIVITY_STATE\" INTEGER NOT NULL);");
    }

    public static void dropTable(Database db, boolean ifExists) {
        db.execSQL("DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"USER_PROPERTY_BEAN\"");
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, UserPropertyBean entity) {
        // greenDAO reuses statements, so clearing first is what makes a skipped null id or
        // OPEN_DATE bind as NULL rather than keep the previous entity's value.
        stmt.clearBindings();
        Long id = entity.getId();
        // A null id leaves the primary key unbound, and SQLite then assigns the next row id on
        // insert.
        if (id != null) {
            stmt.bindLong(1, id);
        }
        stmt.bindLong(2, entity.getHint_acquired());
        stmt.bindLong(3, entity.getReward_watched());
        stmt.bindLong(4, entity.getPic_finished());
        stmt.bindLong(5, entity.getPic_taped());
        String open_date = entity.getOpen_date();
        if (open_date != null) {
            stmt.bindString(6, open_date);
        }
        stmt.bindLong(7, entity.getOpen_day());
        stmt.bindLong(8, entity.getKouzhao_activity_state());
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, UserPropertyBean entity) {
        stmt.clearBindings();
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
        stmt.bindLong(2, entity.getHint_acquired());
        stmt.bindLong(3, entity.getReward_watched());
        stmt.bindLong(4, entity.getPic_finished());
        stmt.bindLong(5, entity.getPic_taped());
        String open_date = entity.getOpen_date();
        if (open_date != null) {
            stmt.bindString(6, open_date);
        }
        stmt.bindLong(7, entity.getOpen_day());
        stmt.bindLong(8, entity.getKouzhao_activity_state());
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    public UserPropertyBean readEntity(Cursor cursor, int offset) {
        UserPropertyBean entity = new UserPropertyBean();
        readEntity(cursor, entity, offset);
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, UserPropertyBean entity, int offset) {
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setHint_acquired(cursor.getInt(offset + 1));
        entity.setReward_watched(cursor.getInt(offset + 2));
        entity.setPic_finished(cursor.getInt(offset + 3));
        entity.setPic_taped(cursor.getInt(offset + 4));
        entity.setOpen_date(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setOpen_day(cursor.getInt(offset + 6));
        entity.setKouzhao_activity_state(cursor.getInt(offset + 7));
    }

    @Override
    protected final Long updateKeyAfterInsert(UserPropertyBean entity, long rowId) {
        // Called after insert with SQLite's row id, so an entity inserted with a null id carries
        // its assigned key afterwards.
        entity.setId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(UserPropertyBean entity) {
        return entity != null ? entity.getId() : null;
    }

    @Override
    public boolean hasKey(UserPropertyBean entity) {
        // Unlike getKey, this dereferences the entity and so needs a non-null argument.
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }
}
