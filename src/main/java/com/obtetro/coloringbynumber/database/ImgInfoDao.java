/*
 * Maps ImgInfo objects to rows of the IMG_INFO table and back for greenDAO's AbstractDao, which
 * drives inserts, loads, updates and key handling through the hooks overridden here. The column
 * layout is spelled out in several places that must agree: the Property ordinals, the column list
 * in createTable, the positional binds and the cursor reads. Ordinal n is bound at parameter n+1
 * and read at offset+n. Nullable object fields (the Long id and the Strings) become nullable
 * columns and are skipped when null. Primitive int, float and boolean fields become NOT NULL
 * columns and are bound on every insert.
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
 * DAO for table "IMG_INFO", written by hand in the form greenDAO's generator gives.
 */
public class ImgInfoDao extends AbstractDao<ImgInfo, Long> {

    /**
     * Unquoted table name. The SQL strings below repeat it literally in double quotes, so renaming
     * the table means changing those too.
     */
    public static final String TABLENAME = "IMG_INFO";

    /**
     * Column descriptors used when building greenDAO queries. Each Property takes its ordinal,
     * Java type, field name, a primary-key flag and the column name. The ordinal must equal the
     * column's position in createTable, its bind index minus one in bindValues, and its cursor
     * offset in readEntity.
     */
    public static class Properties {
        /**
         * The only primary key. As a Long it can be null before insert, and its column is named
         * _id rather than ID.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property Name = new Property(1, String.class, "name", false, "NAME");
        public final static Property TypeId = new Property(2, String.class, "typeId", false, "TYPE_ID");
        public final static Property Year = new Property(3, String.class, "year", false, "YEAR");
        public final static Property Month = new Property(4, String.class, "month", false, "MONTH");
        public final static Property ActiveTime = new Property(5, String.class, "activeTime", false, "ACTIVE_TIME");
        public final static Property UpdateTime = new Property(6, String.class, "updateTime", false, "UPDATE_TIME");
        /**
         * int-typed properties map to INTEGER NOT NULL columns and are bound on every insert, so
         * the column always holds whatever the field holds and is never NULL.
         */
        public final static Property IsNew = new Property(7, int.class, "isNew", false, "IS_NEW");
        public final static Property Weight = new Property(8, int.class, "weight", false, "WEIGHT");
        public final static Property Sequence = new Property(9, int.class, "sequence", false, "SEQUENCE");
        public final static Property SaleType = new Property(10, int.class, "saleType", false, "SALE_TYPE");
        public final static Property Android_saleType = new Property(11, int.class, "android_saleType", false, "ANDROID_SALE_TYPE");
        public final static Property ContentUrl = new Property(12, String.class, "contentUrl", false, "CONTENT_URL");
        public final static Property ThumbnailUrl = new Property(13, String.class, "thumbnailUrl", false, "THUMBNAIL_URL");
        public final static Property OkUrl = new Property(14, String.class, "okUrl", false, "OK_URL");
        public final static Property FinishPicUrl = new Property(15, String.class, "finishPicUrl", false, "FINISH_PIC_URL");
        /**
         * The only float column. It is stored as REAL, bound through bindDouble and read back with
         * getFloat.
         */
        public final static Property PaintProgress = new Property(16, float.class, "paintProgress", false, "PAINT_PROGRESS");
        public final static Property IsPainted = new Property(17, int.class, "isPainted", false, "IS_PAINTED");
        public final static Property IsSubscriptionUsed = new Property(18, int.class, "isSubscriptionUsed", false, "IS_SUBSCRIPTION_USED");
        public final static Property ToolGiftCount = new Property(19, int.class, "toolGiftCount", false, "TOOL_GIFT_COUNT");
        public final static Property EnterLocation = new Property(20, String.class, "enterLocation", false, "ENTER_LOCATION");
        /**
         * boolean properties become INTEGER NOT NULL columns holding 1 or 0.
         */
        public final static Property IsHide = new Property(21, boolean.class, "isHide", false, "IS_HIDE");
        public final static Property IsShare = new Property(22, boolean.class, "isShare", false, "IS_SHARE");
        public final static Property IsNewbiePic = new Property(23, boolean.class, "isNewbiePic", false, "IS_NEWBIE_PIC");
        public final static Property Category = new Property(24, String.class, "category", false, "CATEGORY");
        public final static Property CountryExclude = new Property(25, String.class, "countryExclude", false, "COUNTRY_EXCLUDE");
        public final static Property Tag = new Property(26, String.class, "tag", false, "TAG");
        public final static Property Shape = new Property(27, String.class, "shape", false, "SHAPE");
        public final static Property Proportion = new Property(28, String.class, "proportion", false, "PROPORTION");
        public final static Property Title = new Property(29, String.class, "title", false, "TITLE");
        public final static Property Sub_title = new Property(30, String.class, "sub_title", false, "SUB_TITLE");
        public final static Property Introduce = new Property(31, String.class, "introduce", false, "INTRODUCE");
        public final static Property IsShowIntroduce = new Property(32, boolean.class, "isShowIntroduce", false, "IS_SHOW_INTRODUCE");
        public final static Property ThemeId = new Property(33, String.class, "themeId", false, "THEME_ID");
        public final static Property TemplateType = new Property(34, String.class, "templateType", false, "TEMPLATE_TYPE");
        public final static Property Relation = new Property(35, String.class, "relation", false, "RELATION");
        public final static Property Audio1 = new Property(36, String.class, "audio1", false, "AUDIO1");
        public final static Property Audio2 = new Property(37, String.class, "audio2", false, "AUDIO2");
        public final static Property Audios = new Property(38, String.class, "audios", false, "AUDIOS");
        public final static Property AudioDomain = new Property(39, String.class, "audioDomain", false, "AUDIO_DOMAIN");
        public final static Property ContentColor = new Property(40, String.class, "contentColor", false, "CONTENT_COLOR");
        public final static Property IntroduceBg_top = new Property(41, String.class, "introduceBg_top", false, "INTRODUCE_BG_TOP");
        public final static Property IntroduceBg_bottom = new Property(42, String.class, "introduceBg_bottom", false, "INTRODUCE_BG_BOTTOM");
        public final static Property IntroduceBg_color = new Property(43, String.class, "introduceBg_color", false, "INTRODUCE_BG_COLOR");
        public final static Property Continue_btn_color = new Property(44, String.class, "continue_btn_color", false, "CONTINUE_BTN_COLOR");
        /**
         * The last ordinal is 45, so a row has 46 columns and the highest bind index in bindValues
         * is 46.
         */
        public final static Property BonusId = new Property(45, int.class, "bonusId", false, "BONUS_ID");
    }

    /**
     * Config-only constructor; no session is handed to the base class.
     */
    public ImgInfoDao(DaoConfig config) {
        super(config);
    }

    /**
     * Session-aware constructor; the session is passed to AbstractDao unchanged.
     */
    public ImgInfoDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /**
     * Issues CREATE TABLE for all 46 columns. When ifNotExists is true, an existing table is left
     * as it is, so a table created earlier with fewer columns is not altered by this call.
     */
    public static void createTable(Database db, boolean ifNotExists) {
        // The trailing space keeps the keyword apart from the quoted name. True gives CREATE TABLE
        // IF NOT EXISTS "IMG_INFO" (, and false gives CREATE TABLE "IMG_INFO" (.
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        // The column order here is the positional contract for bindValues and readEntity.
        // Declaring _id as INTEGER PRIMARY KEY makes it SQLite's rowid alias, so inserting NULL
        // there lets SQLite pick the next id.
        db.execSQL("CREATE TABLE " + constraint + "\"IMG_INFO\" (" +
                "\"_id\" INTEGER PRIMARY KEY," +
                "\"NAME\" TEXT," +
                "\"TYPE_ID\" TEXT," +
                "\"YEAR\" TEXT," +
                "\"MONTH\" TEXT," +
                "\"ACTIVE_TIME\" TEXT," +
                "\"UPDATE_TIME\" TEXT," +
                "\"IS_NEW\" INTEGER NOT NULL," +
                "\"WEIGHT\" INTEGER NOT NULL," +
                "\"SEQUENCE\" INTEGER NOT NULL," +
                "\"SALE_TYPE\" INTEGER NOT NULL," +
                "\"ANDROID_SALE_TYPE\" INTEGER NOT NULL," +
                "\"CONTENT_URL\" TEXT," +
                "\"THUMBNAIL_URL\" TEXT," +
                "\"OK_URL\" TEXT," +
                "\"FINISH_PIC_URL\" TEXT," +
                "\"PAINT_PROGRESS\" REAL NOT NULL," +
                "\"IS_PAINTED\" INTEGER NOT NULL," +
                "\"IS_SUBSCRIPTION_USED\" INTEGER NOT NULL," +
                "\"TOOL_GIFT_COUNT\" INTEGER NOT NULL," +
                "\"ENTER_LOCATION\" TEXT," +
                "\"IS_HIDE\" INTEGER NOT NULL," +
                "\"IS_SHARE\" INTEGER NOT NULL," +
                "\"IS_NEWBIE_PIC\" INTEGER NOT NULL," +
                "\"CATEGORY\" TEXT," +
                "\"COUNTRY_EXCLUDE\" TEXT," +
                "\"TAG\" TEXT," +
                "\"SHAPE\" TEXT," +
                "\"PROPORTION\" TEXT," +
                "\"TITLE\" TEXT," +
                "\"SUB_TITLE\" TEXT," +
                "\"INTRODUCE\" TEXT," +
                "\"IS_SHOW_INTRODUCE\" INTEGER NOT NULL," +
                "\"THEME_ID\" TEXT," +
                "\"TEMPLATE_TYPE\" TEXT," +
                "\"RELATION\" TEXT," +
                "\"AUDIO1\" TEXT," +
                "\"AUDIO2\" TEXT," +
                "\"AUDIOS\" TEXT," +
                "\"AUDIO_DOMAIN\" TEXT," +
                "\"CONTENT_COLOR\" TEXT," +
                "\"INTRODUCE_BG_TOP\" TEXT," +
                "\"INTRODUCE_BG_BOTTOM\" TEXT," +
                "\"INTRODUCE_BG_COLOR\" TEXT," +
                "\"CONTINUE_BTN_COLOR\" TEXT," +
                "\"BONUS_ID\" INTEGER NOT NULL);");
    }

    /**
     * Drops the table with all its rows. When ifExists is false, SQLite raises an error if the
     * table does not exist.
     */
    public static void dropTable(Database db, boolean ifExists) {
        db.execSQL("DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"IMG_INFO\"");
    }

    /**
     * Fills greenDAO's wrapped statement for an insert, with parameters 1 to 46 in column order.
     * Object-typed fields are bound only when non-null, while primitives are always bound. This
     * must stay identical to the SQLiteStatement overload below.
     */
    @Override
    protected final void bindValues(DatabaseStatement stmt, ImgInfo entity) {
        // Clearing first resets every parameter to NULL. A null field skipped below therefore
        // stores NULL rather than a value left over from the entity previously bound to this
        // statement.
        stmt.clearBindings();
        Long id = entity.getId();
        // When id is null nothing is bound, so _id is inserted as NULL and SQLite assigns a rowid.
        // updateKeyAfterInsert later copies that rowid back into the entity.
        if (id != null) {
            stmt.bindLong(1, id);
        }
        // Every String field follows this pattern. A null leaves its parameter NULL from
        // clearBindings, while an empty string is stored as an empty TEXT value.
        String name = entity.getName();
        if (name != null) {
            stmt.bindString(2, name);
        }
        String typeId = entity.getTypeId();
        if (typeId != null) {
            stmt.bindString(3, typeId);
        }
        String year = entity.getYear();
        if (year != null) {
            stmt.bindString(4, year);
        }
        String month = entity.getMonth();
        if (month != null) {
            stmt.bindString(5, month);
        }
        String activeTime = entity.getActiveTime();
        if (activeTime != null) {
            stmt.bindString(6, activeTime);
        }
        String updateTime = entity.getUpdateTime();
        if (updateTime != null) {
            stmt.bindString(7, updateTime);
        }
        // int fields widen to long for bindLong and need no null check, since primitives cannot be
        // null.
        stmt.bindLong(8, entity.getIsNew());
        stmt.bindLong(9, entity.getWeight());
        stmt.bindLong(10, entity.getSequence());
        stmt.bindLong(11, entity.getSaleType());
        stmt.bindLong(12, entity.getAndroid_saleType());
        String contentUrl = entity.getContentUrl();
        if (contentUrl != null) {
            stmt.bindString(13, contentUrl);
        }
        String thumbnailUrl = entity.getThumbnailUrl();
        if (thumbnailUrl != null) {
            stmt.bindString(14, thumbnailUrl);
        }
        String okUrl = entity.getOkUrl();
        if (okUrl != null) {
            stmt.bindString(15, okUrl);
        }
        String finishPicUrl = entity.getFinishPicUrl();
        if (finishPicUrl != null) {
            stmt.bindString(16, finishPicUrl);
        }
        // The float widens to double before binding; for example, 0.75f is stored as REAL 0.75.
        stmt.bindDouble(17, entity.getPaintProgress());
        stmt.bindLong(18, entity.getIsPainted());
        stmt.bindLong(19, entity.getIsSubscriptionUsed());
        stmt.bindLong(20, entity.getToolGiftCount());
        String enterLocation = entity.getEnterLocation();
        if (enterLocation != null) {
            stmt.bindString(21, enterLocation);
        }
        // Booleans are stored as 1L for true and 0L for false. readEntity restores them by testing
        // for non-zero.
        stmt.bindLong(22, entity.getIsHide() ? 1L : 0L);
        stmt.bindLong(23, entity.getIsShare() ? 1L : 0L);
        stmt.bindLong(24, entity.getIsNewbiePic() ? 1L : 0L);
        String category = entity.getCategory();
        if (category != null) {
            stmt.bindString(25, category);
        }
        String countryExclude = entity.getCountryExclude();
        if (countryExclude != null) {
            stmt.bindString(26, countryExclude);
        }
        String tag = entity.getTag();
        if (tag != null) {
            stmt.bindString(27, tag);
        }
        String shape = entity.getShape();
        if (shape != null) {
            stmt.bindString(28, shape);
        }
        String proportion = entity.getProportion();
        if (proportion != null) {
            stmt.bindString(29, proportion);
        }
        String title = entity.getTitle();
        if (title != null) {
            stmt.bindString(30, title);
        }
        String sub_title = entity.getSub_title();
        if (sub_title != null) {
            stmt.bindString(31, sub_title);
        }
        String introduce = entity.getIntroduce();
        if (introduce != null) {
            stmt.bindString(32, introduce);
        }
        // The same 1/0 encoding, for the flag at index 33 that sits between String columns.
        stmt.bindLong(33, entity.getIsShowIntroduce() ? 1L : 0L);
        String themeId = entity.getThemeId();
        if (themeId != null) {
            stmt.bindString(34, themeId);
        }
        String templateType = entity.getTemplateType();
        if (templateType != null) {
            stmt.bindString(35, templateType);
        }
        String relation = entity.getRelation();
        if (relation != null) {
            stmt.bindString(36, relation);
        }
        String audio1 = entity.getAudio1();
        if (audio1 != null) {
            stmt.bindString(37, audio1);
        }
        String audio2 = entity.getAudio2();
        if (audio2 != null) {
            stmt.bindString(38, audio2);
        }
        String audios = entity.getAudios();
        if (audios != null) {
            stmt.bindString(39, audios);
        }
        String audioDomain = entity.getAudioDomain();
        if (audioDomain != null) {
            stmt.bindString(40, audioDomain);
        }
        String contentColor = entity.getContentColor();
        if (contentColor != null) {
            stmt.bindString(41, contentColor);
        }
        String introduceBg_top = entity.getIntroduceBg_top();
        if (introduceBg_top != null) {
            stmt.bindString(42, introduceBg_top);
        }
        String introduceBg_bottom = entity.getIntroduceBg_bottom();
        if (introduceBg_bottom != null) {
            stmt.bindString(43, introduceBg_bottom);
        }
        String introduceBg_color = entity.getIntroduceBg_color();
        if (introduceBg_color != null) {
            stmt.bindString(44, introduceBg_color);
        }
        String continue_btn_color = entity.getContinue_btn_color();
        if (continue_btn_color != null) {
            stmt.bindString(45, continue_btn_color);
        }
        // Parameter 46 corresponds to ordinal 45, the final column.
        stmt.bindLong(46, entity.getBonusId());
    }

    /**
     * Performs the same binding as the DatabaseStatement overload, but for a raw Android
     * SQLiteStatement. A change to one overload must be made in the other, or the two insert paths
     * will write different rows.
     */
    @Override
    protected final void bindValues(SQLiteStatement stmt, ImgInfo entity) {
        // Resets all parameters to NULL, for the same reason as in the other overload.
        stmt.clearBindings();
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
        String name = entity.getName();
        if (name != null) {
            stmt.bindString(2, name);
        }
        String typeId = entity.getTypeId();
        if (typeId != null) {
            stmt.bindString(3, typeId);
        }
        String year = entity.getYear();
        if (year != null) {
            stmt.bindString(4, year);
        }
        String month = entity.getMonth();
        if (month != null) {
            stmt.bindString(5, month);
        }
        String activeTime = entity.getActiveTime();
        if (activeTime != null) {
            stmt.bindString(6, activeTime);
        }
        String updateTime = entity.getUpdateTime();
        if (updateTime != null) {
            stmt.bindString(7, updateTime);
        }
        stmt.bindLong(8, entity.getIsNew());
        stmt.bindLong(9, entity.getWeight());
        stmt.bindLong(10, entity.getSequence());
        stmt.bindLong(11, entity.getSaleType());
        stmt.bindLong(12, entity.getAndroid_saleType());
        String contentUrl = entity.getContentUrl();
        if (contentUrl != null) {
            stmt.bindString(13, contentUrl);
        }
        String thumbnailUrl = entity.getThumbnailUrl();
        if (thumbnailUrl != null) {
            stmt.bindString(14, thumbnailUrl);
        }
        String okUrl = entity.getOkUrl();
        if (okUrl != null) {
            stmt.bindString(15, okUrl);
        }
        String finishPicUrl = entity.getFinishPicUrl();
        if (finishPicUrl != null) {
            stmt.bindString(16, finishPicUrl);
        }
        // Float to REAL, as in the other overload.
        stmt.bindDouble(17, entity.getPaintProgress());
        stmt.bindLong(18, entity.getIsPainted());
        stmt.bindLong(19, entity.getIsSubscriptionUsed());
        stmt.bindLong(20, entity.getToolGiftCount());
        String enterLocation = entity.getEnterLocation();
        if (enterLocation != null) {
            stmt.bindString(21, enterLocation);
        }
        // Boolean to 1/0, as in the other overload.
        stmt.bindLong(22, entity.getIsHide() ? 1L : 0L);
        stmt.bindLong(23, entity.getIsShare() ? 1L : 0L);
        stmt.bindLong(24, entity.getIsNewbiePic() ? 1L : 0L);
        String category = entity.getCategory();
        if (category != null) {
            stmt.bindString(25, category);
        }
        String countryExclude = entity.getCountryExclude();
        if (countryExclude != null) {
            stmt.bindString(26, countryExclude);
        }
        String tag = entity.getTag();
        if (tag != null) {
            stmt.bindString(27, tag);
        }
        String shape = entity.getShape();
        if (shape != null) {
            stmt.bindString(28, shape);
        }
        String proportion = entity.getProportion();
        if (proportion != null) {
            stmt.bindString(29, proportion);
        }
        String title = entity.getTitle();
        if (title != null) {
            stmt.bindString(30, title);
        }
        String sub_title = entity.getSub_title();
        if (sub_title != null) {
            stmt.bindString(31, sub_title);
        }
        String introduce = entity.getIntroduce();
        if (introduce != null) {
            stmt.bindString(32, introduce);
        }
        stmt.bindLong(33, entity.getIsShowIntroduce() ? 1L : 0L);
        String themeId = entity.getThemeId();
        if (themeId != null) {
            stmt.bindString(34, themeId);
        }
        String templateType = entity.getTemplateType();
        if (templateType != null) {
            stmt.bindString(35, templateType);
        }
        String relation = entity.getRelation();
        if (relation != null) {
            stmt.bindString(36, relation);
        }
        String audio1 = entity.getAudio1();
        if (audio1 != null) {
            stmt.bindString(37, audio1);
        }
        String audio2 = entity.getAudio2();
        if (audio2 != null) {
            stmt.bindString(38, audio2);
        }
        String audios = entity.getAudios();
        if (audios != null) {
            stmt.bindString(39, audios);
        }
        String audioDomain = entity.getAudioDomain();
        if (audioDomain != null) {
            stmt.bindString(40, audioDomain);
        }
        String contentColor = entity.getContentColor();
        if (contentColor != null) {
            stmt.bindString(41, contentColor);
        }
        String introduceBg_top = entity.getIntroduceBg_top();
        if (introduceBg_top != null) {
            stmt.bindString(42, introduceBg_top);
        }
        String introduceBg_bottom = entity.getIntroduceBg_bottom();
        if (introduceBg_bottom != null) {
            stmt.bindString(43, introduceBg_bottom);
        }
        String introduceBg_color = entity.getIntroduceBg_color();
        if (introduceBg_color != null) {
            stmt.bindString(44, introduceBg_color);
        }
        String continue_btn_color = entity.getContinue_btn_color();
        if (continue_btn_color != null) {
            stmt.bindString(45, continue_btn_color);
        }
        stmt.bindLong(46, entity.getBonusId());
    }

    /**
     * Reads only the _id column at offset. Because isNull is checked before getLong, a NULL there
     * yields a null key rather than 0.
     */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    /**
     * Creates a new ImgInfo and fills it through the three-argument overload, which keeps the
     * column mapping in one place.
     */
    @Override
    public ImgInfo readEntity(Cursor cursor, int offset) {
        ImgInfo entity = new ImgInfo();
        readEntity(cursor, entity, offset);
        return entity;
    }

    /**
     * Copies one row into an existing entity. Offset is the cursor index of this table's first
     * column, and each column is read at offset plus its Property ordinal. For example, with
     * offset 10, name comes from column 11 and bonusId from column 55.
     */
    @Override
    public void readEntity(Cursor cursor, ImgInfo entity, int offset) {
        // Nullable columns are checked with isNull first, so a stored NULL becomes a Java null
        // rather than a default value.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setName(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setTypeId(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setYear(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setMonth(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setActiveTime(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setUpdateTime(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        // NOT NULL int columns are read directly with getInt and no null check, since the schema
        // forbids NULL there.
        entity.setIsNew(cursor.getInt(offset + 7));
        entity.setWeight(cursor.getInt(offset + 8));
        entity.setSequence(cursor.getInt(offset + 9));
        entity.setSaleType(cursor.getInt(offset + 10));
        entity.setAndroid_saleType(cursor.getInt(offset + 11));
        entity.setContentUrl(cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12));
        entity.setThumbnailUrl(cursor.isNull(offset + 13) ? null : cursor.getString(offset + 13));
        entity.setOkUrl(cursor.isNull(offset + 14) ? null : cursor.getString(offset + 14));
        entity.setFinishPicUrl(cursor.isNull(offset + 15) ? null : cursor.getString(offset + 15));
        // REAL is read back as a float; for example, 0.75 is read as 0.75f.
        entity.setPaintProgress(cursor.getFloat(offset + 16));
        entity.setIsPainted(cursor.getInt(offset + 17));
        entity.setIsSubscriptionUsed(cursor.getInt(offset + 18));
        entity.setToolGiftCount(cursor.getInt(offset + 19));
        entity.setEnterLocation(cursor.isNull(offset + 20) ? null : cursor.getString(offset + 20));
        // Any non-zero stored value reads as true: 1 gives true and 0 gives false.
        entity.setIsHide(cursor.getShort(offset + 21) != 0);
        entity.setIsShare(cursor.getShort(offset + 22) != 0);
        entity.setIsNewbiePic(cursor.getShort(offset + 23) != 0);
        entity.setCategory(cursor.isNull(offset + 24) ? null : cursor.getString(offset + 24));
        entity.setCountryExclude(cursor.isNull(offset + 25) ? null : cursor.getString(offset + 25));
        entity.setTag(cursor.isNull(offset + 26) ? null : cursor.getString(offset + 26));
        entity.setShape(cursor.isNull(offset + 27) ? null : cursor.getString(offset + 27));
        entity.setProportion(cursor.isNull(offset + 28) ? null : cursor.getString(offset + 28));
        entity.setTitle(cursor.isNull(offset + 29) ? null : cursor.getString(offset + 29));
        entity.setSub_title(cursor.isNull(offset + 30) ? null : cursor.getString(offset + 30));
        entity.setIntroduce(cursor.isNull(offset + 31) ? null : cursor.getString(offset + 31));
        entity.setIsShowIntroduce(cursor.getShort(offset + 32) != 0);
        entity.setThemeId(cursor.isNull(offset + 33) ? null : cursor.getString(offset + 33));
        entity.setTemplateType(cursor.isNull(offset + 34) ? null : cursor.getString(offset + 34));
        entity.setRelation(cursor.isNull(offset + 35) ? null : cursor.getString(offset + 35));
        entity.setAudio1(cursor.isNull(offset + 36) ? null : cursor.getString(offset + 36));
        entity.setAudio2(cursor.isNull(offset + 37) ? null : cursor.getString(offset + 37));
        entity.setAudios(cursor.isNull(offset + 38) ? null : cursor.getString(offset + 38));
        entity.setAudioDomain(cursor.isNull(offset + 39) ? null : cursor.getString(offset + 39));
        entity.setContentColor(cursor.isNull(offset + 40) ? null : cursor.getString(offset + 40));
        entity.setIntroduceBg_top(cursor.isNull(offset + 41) ? null : cursor.getString(offset + 41));
        entity.setIntroduceBg_bottom(cursor.isNull(offset + 42) ? null : cursor.getString(offset + 42));
        entity.setIntroduceBg_color(cursor.isNull(offset + 43) ? null : cursor.getString(offset + 43));
        entity.setContinue_btn_color(cursor.isNull(offset + 44) ? null : cursor.getString(offset + 44));
        // The final column, at offset + 45.
        entity.setBonusId(cursor.getInt(offset + 45));
    }

    /**
     * Called after an insert with the rowid SQLite returned. Because _id aliases the rowid, that
     * value is the primary key, and storing it in the entity lets later updates and deletes find
     * the row.
     */
    @Override
    protected final Long updateKeyAfterInsert(ImgInfo entity, long rowId) {
        entity.setId(rowId);
        return rowId;
    }

    /**
     * Returns null both for a null entity and for an entity that has not been inserted yet.
     */
    @Override
    public Long getKey(ImgInfo entity) {
        return entity != null ? entity.getId() : null;
    }

    /**
     * A null id means the entity has no row yet. Unlike getKey, this dereferences the entity, so
     * the entity must not be null.
     */
    @Override
    public boolean hasKey(ImgInfo entity) {
        return entity.getId() != null;
    }

    /**
     * Returning true tells greenDAO that ImgInfo objects may be changed in place. This is what
     * lets updateKeyAfterInsert store the new id in the inserted entity.
     */
    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }
}
