/*
 * Maps UserWork to the USER_WORK table for greenDAO: bindValues writes an entity into an insert or
 * update statement, readEntity rebuilds it from a cursor row, and the key methods read the _id
 * primary key and copy SQLite's row id back after insert. Property ordinals, createTable column
 * order, bind indices (ordinal + 1) and cursor offsets (offset + ordinal) share one order, so a
 * new column has to be placed identically in each. Booleans are stored as 1 or 0 and read back as
 * nonzero, and the float progress goes through a REAL column.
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
 * DAO for table "USER_WORK", written by hand in the form greenDAO's generator gives.
 */
public class UserWorkDao extends AbstractDao<UserWork, Long> {

    public static final String TABLENAME = "USER_WORK";

    /**
     * Ordinal, Java type, field name, key flag and column name per column; e.g. IsHide is ordinal
     * 7, bound at index 8 and read from offset + 7.
     */
    public static class Properties {
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property SvgFileName = new Property(1, String.class, "svgFileName", false, "SVG_FILE_NAME");
        public final static Property ImgInfoId = new Property(2, Long.class, "imgInfoId", false, "IMG_INFO_ID");
        public final static Property PaintPathJson = new Property(3, String.class, "paintPathJson", false, "PAINT_PATH_JSON");
        public final static Property PaintProgress = new Property(4, float.class, "paintProgress", false, "PAINT_PROGRESS");
        public final static Property IsFinished = new Property(5, int.class, "isFinished", false, "IS_FINISHED");
        public final static Property PaintTime = new Property(6, long.class, "paintTime", false, "PAINT_TIME");
        public final static Property IsHide = new Property(7, boolean.class, "isHide", false, "IS_HIDE");
        public final static Property IsDelete = new Property(8, int.class, "isDelete", false, "IS_DELETE");
        public final static Property NeedSave = new Property(9, boolean.class, "needSave", false, "NEED_SAVE");
        public final static Property IsRemotePic = new Property(10, boolean.class, "isRemotePic", false, "IS_REMOTE_PIC");
        public final static Property ThumbnailUrl = new Property(11, String.class, "thumbnailUrl", false, "THUMBNAIL_URL");
        public final static Property FinishPicUrl = new Property(12, String.class, "finishPicUrl", false, "FINISH_PIC_URL");
    }

    public UserWorkDao(DaoConfig config) {
        super(config);
    }

    public UserWorkDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    public static void createTable(Database db, boolean ifNotExists) {
        // ifNotExists adds IF NOT EXISTS so the call tolerates an existing table.
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        // SVG_FILE_NAME is UNIQUE, so a plain insert of a second work with the same non-null file
        // name fails in SQLite, while several NULL names are allowed; nullable columns back the
        // object-typed fields and NOT NULL ones the primitives.
        db.execSQL("CREATE TABLE " + constraint + "\"USER_WORK\" (" +
                "\"_id\" INTEGER PRIMARY KEY," +
                "\"SVG_FILE_NAME\" TEXT UNIQUE," +
                "\"IMG_INFO_ID\" INTEGER," +
                "\"PAINT_PATH_JSON\" TEXT," +
                "\"PAINT_PROGRESS\" REAL NOT NULL," +
                "\"IS_FINISHED\" INTEGER NOT NULL," +
                "\"PAINT_TIME\" INTEGER NOT NULL," +
                "\"IS_HIDE\" INTEGER NOT NULL," +
                "\"IS_DELETE\" INTEGER NOT NULL," +
                "\"NEED_SAVE\" INTEGER NOT NULL," +
                "\"IS_REMOTE_PIC\" INTEGER NOT NULL," +
                "\"THUMBNAIL_URL\" TEXT," +
                "\"FINISH_PIC_URL\" TEXT);");
    }

    public static void dropTable(Database db, boolean ifExists) {
        db.execSQL("DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"USER_WORK\"");
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, UserWork entity) {
        // Cleared first because greenDAO reuses the statement; each null field below is skipped
        // and so binds as NULL instead of the previous entity's value.
        stmt.clearBindings();
        Long id = entity.getId();
        // An unbound id lets SQLite pick the row id on insert.
        if (id != null) {
            stmt.bindLong(1, id);
        }
        String svgFileName = entity.getSvgFileName();
        if (svgFileName != null) {
            stmt.bindString(2, svgFileName);
        }
        Long imgInfoId = entity.getImgInfoId();
        if (imgInfoId != null) {
            stmt.bindLong(3, imgInfoId);
        }
        String paintPathJson = entity.getPaintPathJson();
        if (paintPathJson != null) {
            stmt.bindString(4, paintPathJson);
        }
        // The float widens to double for the REAL column; readEntity narrows it back with
        // getFloat.
        stmt.bindDouble(5, entity.getPaintProgress());
        stmt.bindLong(6, entity.getIsFinished());
        stmt.bindLong(7, entity.getPaintTime());
        // Booleans become 1 or 0, while isDelete and isFinished are ints and are bound unchanged.
        stmt.bindLong(8, entity.getIsHide() ? 1L : 0L);
        stmt.bindLong(9, entity.getIsDelete());
        stmt.bindLong(10, entity.getNeedSave() ? 1L : 0L);
        stmt.bindLong(11, entity.getIsRemotePic() ? 1L : 0L);
        String thumbnailUrl = entity.getThumbnailUrl();
        if (thumbnailUrl != null) {
            stmt.bindString(12, thumbnailUrl);
        }
        String finishPicUrl = entity.getFinishPicUrl();
        if (finishPicUrl != null) {
            stmt.bindString(13, finishPicUrl);
        }
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, UserWork entity) {
        stmt.clearBindings();
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
        String svgFileName = entity.getSvgFileName();
        if (svgFileName != null) {
            stmt.bindString(2, svgFileName);
        }
        Long imgInfoId = entity.getImgInfoId();
        if (imgInfoId != null) {
            stmt.bindLong(3, imgInfoId);
        }
        String paintPathJson = entity.getPaintPathJson();
        if (paintPathJson != null) {
            stmt.bindString(4, paintPathJson);
        }
        stmt.bindDouble(5, entity.getPaintProgress());
        stmt.bindLong(6, entity.getIsFinished());
        stmt.bindLong(7, entity.getPaintTime());
        stmt.bindLong(8, entity.getIsHide() ? 1L : 0L);
        stmt.bindLong(9, entity.getIsDelete());
        stmt.bindLong(10, entity.getNeedSave() ? 1L : 0L);
        stmt.bindLong(11, entity.getIsRemotePic() ? 1L : 0L);
        String thumbnailUrl = entity.getThumbnailUrl();
        if (thumbnailUrl != null) {
            stmt.bindString(12, thumbnailUrl);
        }
        String finishPicUrl = entity.getFinishPicUrl();
        if (finishPicUrl != null) {
            stmt.bindString(13, finishPicUrl);
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    public UserWork readEntity(Cursor cursor, int offset) {
        UserWork entity = new UserWork();
        readEntity(cursor, entity, offset);
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, UserWork entity, int offset) {
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setSvgFileName(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setImgInfoId(cursor.isNull(offset + 2) ? null : cursor.getLong(offset + 2));
        entity.setPaintPathJson(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setPaintProgress(cursor.getFloat(offset + 4));
        entity.setIsFinished(cursor.getInt(offset + 5));
        entity.setPaintTime(cursor.getLong(offset + 6));
        // Any nonzero stored value reads back as true, matching the 1 or 0 written by bindValues.
        entity.setIsHide(cursor.getShort(offset + 7) != 0);
        entity.setIsDelete(cursor.getInt(offset + 8));
        entity.setNeedSave(cursor.getShort(offset + 9) != 0);
        entity.setIsRemotePic(cursor.getShort(offset + 10) != 0);
        entity.setThumbnailUrl(cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11));
        entity.setFinishPicUrl(cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12));
    }

    @Override
    protected final Long updateKeyAfterInsert(UserWork entity, long rowId) {
        // Writes SQLite's row id into an entity inserted with a null id, so it can be updated or
        // deleted by key afterwards.
        entity.setId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(UserWork entity) {
        return entity != null ? entity.getId() : null;
    }

    @Override
    public boolean hasKey(UserWork entity) {
        // Dereferences entity, so unlike getKey it needs a non-null argument.
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        // Returning true lets greenDAO run updates for this entity.
        return true;
    }
}
