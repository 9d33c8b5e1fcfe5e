/*
 * Static access layer over one greenDAO session on a local SQLite database of templates, user
 * works, themes, server categories and app settings. init opens the database and stores one DAO
 * per table in static fields, and the other methods wrap inserts, updates, soft or hard deletes
 * and filtered queries on those DAOs. Until init has run the DAO fields are null, and the methods
 * then skip the write or return an empty list, null, zero, false or a fresh unsaved bean, so init
 * must come first. Two single-row tables, app info and user properties, are cached in static
 * fields after the first read and written back by the no-argument update methods. Many lookups
 * catch failures or detect duplicate rows and send them to the crash reporter instead of throwing.
 */
package com.obtetro.coloringbynumber.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.tencent.bugly.crashreport.CrashReport;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;

import org.jetbrains.annotations.Nullable;

import org.greenrobot.greendao.query.QueryBuilder;

import app.config2.LogUtils;

import constants.SaleType;

/**
 * All state is static, so the DAOs and the two cached beans are shared by every caller in the
 * process.
 */
public class GreenDaoUtils {

    /**
     * DAO handles stay null until init assigns them; the methods below test their own DAO for null
     * before using it.
     */
    private static ImgInfoDao sImgInfoDao;
    private static UserWorkDao sUserWorkDao;
    private static PainByNumberInfoBeanDao sAppInfoBeanDao;
    private static UserPropertyBeanDao sUserPropertyBeanDao;
    private static PushAppBeanDao sPushAppBeanDao;
    private static CalendarThemeBeanDao sCalendarThemeBeanDao;
    private static UserWorkThemeBeanDao sUserWorkThemeDao;
    private static StashPicDao sStashPicDao;
    private static ServerCategoryDao sServerCategoryDao;
    private static ServerRelationDao sServerRelationDao;
    private static ServerLanguageDao sServerLanguageDao;

    /**
     * Cached app-info row. queryAppInfoBean fills it lazily and updateAppInfoBean writes it back.
     */
    private static PainByNumberInfoBean sAppInfoBean;

    /**
     * Cached user-property row. insertUserPropertyInfo or queryUserPropertyBean sets it, and
     * updateUserPropertyBean persists it.
     */
    private static UserPropertyBean sUserPropertyBean;

    public static void init(Context context) {

        MySQLiteOpenHelper helper = new MySQLiteOpenHelper(context, "dream-china", null);
        // Opening the writable database runs any create or upgrade work of the helper before
        // returning, so init blocks until the schema is ready.
        SQLiteDatabase sqLiteDatabase = helper.getWritableDatabase();
        DaoMaster daoMaster = new DaoMaster(sqLiteDatabase);
        // Only the DAOs are kept from this session; the session and master objects are not stored
        // anywhere.
        DaoSession daoSession = daoMaster.newSession();

        sImgInfoDao = daoSession.getImgInfoDao();
        sUserWorkDao = daoSession.getUserWorkDao();
        sAppInfoBeanDao = daoSession.getPainByNumberInfoBeanDao();
        sUserPropertyBeanDao = daoSession.getUserPropertyBeanDao();
        sPushAppBeanDao = daoSession.getPushAppBeanDao();
        sCalendarThemeBeanDao = daoSession.getCalendarThemeBeanDao();
        sUserWorkThemeDao = daoSession.getUserWorkThemeBeanDao();
        sStashPicDao = daoSession.getStashPicDao();
        sServerCategoryDao = daoSession.getServerCategoryDao();
        sServerRelationDao = daoSession.getServerRelationDao();
        sServerLanguageDao = daoSession.getServerLanguageDao();
    }


    /////////////////////////////////////////////////////增加/////////////////////////////////////////////////////

    public static void insertBonusData(List<ImgInfo> bonusList) {
        // Bonus images share the template table, so they get the same replace-on-primary-key
        // behavior as insertTemplate.
        checkMainThread("insertBonusData");
        insertTemplate(bonusList);
    }

    /**
     * If the data  already exists, it will be replaced
     *
     * @param templateList 需要新增的img数据
     */
    public static void insertTemplate(List<ImgInfo> templateList) {
        checkMainThread("insertTemplate");
        if (sImgInfoDao != null) {
            // A null or empty list is ignored. Otherwise all rows are written in one transaction,
            // and each one replaces any stored row with the same primary key.
            if (templateList != null && templateList.size() > 0) {
                sImgInfoDao.insertOrReplaceInTx(templateList);
            }
        }
    }

    public static void insertTemplate(ImgInfo templateData) {
        checkMainThread("insertTemplate");
        if (sImgInfoDao != null) {
            // Inserts a new row or overwrites the stored row whose primary key matches.
            sImgInfoDao.insertOrReplace(templateData);
        }
    }

    public static void insertAppInfoBean(PainByNumberInfoBean bean) {
        checkMainThread("insertAppInfoBean");
        if (sAppInfoBeanDao != null) {
            sAppInfoBeanDao.insertOrReplace(bean);
        }
    }

    public static void insertUserPropertyInfo(UserPropertyBean bean) {
        checkMainThread("insertUserPropertyInfo");
        if (sUserPropertyBeanDao != null) {
            // The cache is set before the write, so queryUserPropertyBean returns this same object
            // afterwards without re-reading the table. When the DAO is null the cache keeps its
            // old value.
            sUserPropertyBean = bean;
            sUserPropertyBeanDao.insertOrReplace(sUserPropertyBean);
        }
    }

    public static void insertOrReplacePushAppBean(PushAppBean pushAppBean) {
        checkMainThread("insertOrReplacePushAppBean");
        if (sPushAppBeanDao != null) {
            sPushAppBeanDao.insertOrReplace(pushAppBean);
        }
    }

    public static void insertCalendarTheme(List<CalendarThemeBean> themeBeans) {
        checkMainThread("insertCalendarTheme");
        if (sCalendarThemeBeanDao != null) {
            // As with templates, a null or empty list is ignored, and otherwise the whole list is
            // written in one transaction.
            if (themeBeans != null && themeBeans.size() > 0) {
                sCalendarThemeBeanDao.insertOrReplaceInTx(themeBeans);
            }
        }
    }

    public static void insertUserWorkTheme(UserWorkThemeBean bean) {
        checkMainThread("insertUserWorkTheme");
        if (sUserWorkThemeDao != null) {
            if (bean != null) {
                sUserWorkThemeDao.insertOrReplace(bean);
            }
        }
    }

    public static void insertUserWork(UserWork userWork) {
        checkMainThread("insertUserWork");
        if (sUserWorkDao != null) {
            if (userWork != null) {
                sUserWorkDao.insertOrReplace(userWork);
            }
        }
    }

    public static void insertStashPic(List<StashPic> stashPicList) {
        checkMainThread("insertStashPic");
        if (sStashPicDao != null) {
            sStashPicDao.insertOrReplaceInTx(stashPicList);
        }
    }

    /**
     * Varargs lets callers pass one category or several, all written in a single transaction.
     */
    public static void insertCategory(ServerCategory... category) {
        checkMainThread("insertCategory");
        if (sServerCategoryDao != null) {
            sServerCategoryDao.insertOrReplaceInTx(category);
        }
    }

    /**
     * One or more relation rows are written in a single transaction, replacing rows with the same
     * key.
     */
    public static void insertRelation(ServerRelation... relation) {
        checkMainThread("insertRelation");
        if (sServerRelationDao != null) {
            sServerRelationDao.insertOrReplaceInTx(relation);
        }
    }

    /**
     * One or more translation rows are written in a single transaction, replacing rows with the
     * same key.
     */
    public static void insertLanguage(ServerLanguage... language) {
        checkMainThread("insertLanguage");
        if (sServerLanguageDao != null) {
            sServerLanguageDao.insertOrReplaceInTx(language);
        }
    }

    /////////////////////////////////////////////////////增加/////////////////////////////////////////////////////

    /////////////////////////////////////////////////////赋予新的内容/////////////////////////////////////////////////////

    public static void insertThemeToTemplate(List<ImgInfo> themeTempleList) {
        checkMainThread("insertThemeToTemplate");
        if (sImgInfoDao != null) {
            // A null list does nothing. Elements are then merged one at a time, and each write is
            // its own transaction.
            if (themeTempleList == null) {
                return;
            }
            for (int i = 0; i < themeTempleList.size(); i++) {
                // Looks for a stored template with the same name in type "type_theme". If several
                // match, queryTemplate returns the first one and reports the duplicates.
                ImgInfo old = queryTemplate(themeTempleList.get(i).getName(), "type_theme");
                if (old != null) {
                    LogUtils.log("DBG==img", old.getId() + "==" + old.getName());
                    // A name match whose id differs from the incoming id is reported but still
                    // merged. The stored row keeps its own id.
                    if (!old.getId().equals(themeTempleList.get(i).getId())) {
                        CrashReport.postCatchedException(new RuntimeException(old.getName() + "==" + themeTempleList.get(i).getName() + "==" + old.getId() + "==" + themeTempleList.get(i).getId()));
                    }

                    // The server-side fields are copied onto the stored row instead of replacing
                    // it. Local fields not listed here, such as painted state, paint progress and
                    // subscription use, therefore survive the merge.
                    old.setThemeId(themeTempleList.get(i).getThemeId());
                    old.setAndroid_saleType(themeTempleList.get(i).getAndroid_saleType());
                    old.setSaleType(themeTempleList.get(i).getSaleType());
                    old.setName(themeTempleList.get(i).getName());
                    old.setThumbnailUrl(themeTempleList.get(i).getThumbnailUrl());
                    old.setContentUrl(themeTempleList.get(i).getContentUrl());
                    old.setActiveTime(themeTempleList.get(i).getActiveTime());
                    old.setTitle(themeTempleList.get(i).getTitle());
                    old.setSub_title(themeTempleList.get(i).getSub_title());
                    old.setIntroduce(themeTempleList.get(i).getIntroduce());
                    old.setShape(themeTempleList.get(i).getShape());
                    old.setTemplateType(themeTempleList.get(i).getTemplateType());
                    old.setAudio1(themeTempleList.get(i).getAudio1());
                    old.setAudio2(themeTempleList.get(i).getAudio2());
                    old.setProportion(themeTempleList.get(i).getProportion());
                    old.setAudioDomain(themeTempleList.get(i).getAudioDomain());
                    old.setAudios(themeTempleList.get(i).getAudios());
                    old.setRelation(themeTempleList.get(i).getRelation());
                    // isNew can only be cleared here. Example: stored 1 with incoming 0 gives 0,
                    // while stored 0 with incoming 1 stays 0.
                    if (themeTempleList.get(i).getIsNew() == 0) {
                        old.setIsNew(0);
                    }
                    sImgInfoDao.insertOrReplaceInTx(old);
                } else {
                    // With no stored match, the incoming row is inserted as is, keeping whatever
                    // typeId it carries.
                    sImgInfoDao.insertOrReplaceInTx(themeTempleList.get(i));
                }
            }
        }
    }

    public static void updateTemplate(ImgInfo templateData) {
        checkMainThread("updateTemplate");
        if (sImgInfoDao != null) {
            if (templateData != null) {
                // Writes every column of the entity to the row with the same primary key.
                sImgInfoDao.update(templateData);
            }
        }
    }

    public static void updateTemplate(List<ImgInfo> templateDataList) {
        checkMainThread("updateTemplateList");
        if (sImgInfoDao != null) {
            if (templateDataList != null && templateDataList.size() > 0) {
                try {
                    // The batch runs in one transaction. If it fails, the error is reported and
                    // swallowed, so the caller gets no signal that the rows were not written.
                    sImgInfoDao.updateInTx(templateDataList);
                } catch (Exception e) {
                    CrashReport.postCatchedException(e);
                }
            }
        }
    }

    /**
     * Persists the cached app-info bean. It does nothing until queryAppInfoBean has filled the
     * cache, so callers change the object returned by that method and then call this.
     */
    public static void updateAppInfoBean() {
        checkMainThread("updateAppInfoBean");
        if (sAppInfoBeanDao != null) {
            if (sAppInfoBean != null) {
                sAppInfoBeanDao.update(sAppInfoBean);
            }
        }
    }

    /**
     * Persists the cached user-property bean. It does nothing until insertUserPropertyInfo or
     * queryUserPropertyBean has set the cache.
     */
    public static void updateUserPropertyBean() {
        checkMainThread("updateUserPropertyBean");
        if (sUserPropertyBeanDao != null) {
            if (sUserPropertyBean != null) {
                sUserPropertyBeanDao.update(sUserPropertyBean);
            }
        }
    }

    public static void updatePushAppBean(PushAppBean pushAppBean) {
        checkMainThread("updatePushAppBean");
        if (sPushAppBeanDao != null) {
            sPushAppBeanDao.update(pushAppBean);
        }
    }

    public static void updateCalendarTheme(List<CalendarThemeBean> themeBeans) {
        checkMainThread("updateCalendarTheme");
        if (sCalendarThemeBeanDao != null) {
            if (themeBeans != null && themeBeans.size() > 0) {
                sCalendarThemeBeanDao.updateInTx(themeBeans);
            }
        }
    }

    public static void updateUserWork(UserWork userWork) {
        checkMainThread("updateUserWork");
        // Errors from the update are reported together with the work's file name instead of being
        // thrown.
        try {
            if (sUserWorkDao != null) {
                if (userWork != null) {
                    sUserWorkDao.update(userWork);
                }
            }
        } catch (Exception e) {
            CrashReport.postCatchedException(new RuntimeException(userWork.getSvgFileName() + "==" + e.getMessage()));
        }
    }

    /**
     * Looks up each incoming work's stored row by file name, copies only needSave onto it, and
     * updates all found rows in one transaction. Works with no stored match are skipped. Example:
     * three works where one name is unknown update two rows.
     */
    public static void updateProducts(List<UserWork> works) {
        checkMainThread("updateProducts");
        if (sUserWorkDao != null) {
            List<UserWork> temp = new ArrayList<>(works.size());
            for (UserWork w : works) {
                UserWork work = queryUserWorkByName(w.getSvgFileName());
                if (work != null) {
                    work.needSave = w.needSave;
                    temp.add(work);
                }
            }
            sUserWorkDao.updateInTx(temp);
        }
    }

    public static void updateThemeBean(List<UserWorkThemeBean> themeBeans) {
        checkMainThread("updateThemeBean");
        if (sUserWorkThemeDao != null) {
            sUserWorkThemeDao.updateInTx(themeBeans);
        }
    }

    /////////////////////////////////////////////////////赋予新的内容/////////////////////////////////////////////////////

    /////////////////////////////////////////////////////删除/////////////////////////////////////////////////////

    public static void deleteTemplate(ImgInfo templateData) {
        checkMainThread("deleteTemplate");
        if (sImgInfoDao != null) {
            if (templateData != null) {
                sImgInfoDao.delete(templateData);
            }
        }
    }

    public static void deleteUserWork(UserWork userWork) {
        checkMainThread("deleteUserWork");
        if (sUserWorkDao != null) {
            if (userWork != null) {
                // Soft delete: the row stays but is marked deleted, its paint path is emptied and
                // its progress set to -1. needSave is set so queryChangeProduct picks up the
                // change, and queryUserWork and queryUserWorkCount stop returning the row because
                // they require isDelete 0.
                userWork.isRemotePic = false;
                userWork.needSave = true;
                userWork.setPaintPathJson("");
                userWork.isDelete = 1;
                userWork.setPaintProgress(-1f);
                sUserWorkDao.update(userWork);
            }
        }
    }

    public static void deleteStashPic(StashPic stashPic) {
        checkMainThread("deleteStashPic");
        if (sStashPicDao != null) {
            sStashPicDao.delete(stashPic);
        }
    }

    public static void deleteCategory(ServerCategory category) {
        checkMainThread("deleteCategory");
        if (sServerCategoryDao != null) {
            sServerCategoryDao.delete(category);
        }
    }

    public static void deleteRelation(ServerRelation relation) {
        checkMainThread("deleteRelation");
        if (sServerRelationDao != null) {
            sServerRelationDao.delete(relation);
        }
    }

    public static void deleteLanguage(ServerLanguage language) {
        checkMainThread("deleteLanguage");
        if (sServerLanguageDao != null) {
            sServerLanguageDao.delete(language);
        }
    }

    /////////////////////////////////////////////////////删除/////////////////////////////////////////////////////

    /////////////////////////////////////////////////////查询/////////////////////////////////////////////////////

    /**
     * Query all template info
     *
     * @return Return all img information
     */
    public static List<ImgInfo> queryAllTemplate() {
        // Returns every template row with no filter. Unlike most methods here, it does not call
        // the thread hook.
        if (sImgInfoDao != null) {
            return sImgInfoDao.queryBuilder().list();
        }
        return new ArrayList<>();
    }

    public static PainByNumberInfoBean queryAppInfoBean() {
        checkMainThread("queryAppInfoBean");
        // Lazy load. The first call takes the first stored row, or a new bean that is never
        // inserted when the table is empty or the DAO is missing. Later calls return that same
        // cached object.
        if (sAppInfoBean == null) {
            if (sAppInfoBeanDao != null) {
                List<PainByNumberInfoBean> list = sAppInfoBeanDao.loadAll();
                if (list != null && list.size() > 0) {
                    sAppInfoBean = list.get(0);
                } else {
                    sAppInfoBean = new PainByNumberInfoBean();
                }
            } else {
                sAppInfoBean = new PainByNumberInfoBean();
            }
        }
        return sAppInfoBean;
    }

    public static UserPropertyBean queryUserPropertyBean() {
        checkMainThread("queryUserPropertyBean");
        // Same lazy pattern as queryAppInfoBean. A bean already set by insertUserPropertyInfo is
        // returned without reading the table.
        if (sUserPropertyBean == null) {
            if (sUserPropertyBeanDao != null) {
                List<UserPropertyBean> list = sUserPropertyBeanDao.loadAll();
                if (list != null && list.size() > 0) {
                    sUserPropertyBean = list.get(0);
                } else {
                    sUserPropertyBean = new UserPropertyBean();
                }
            } else {
                sUserPropertyBean = new UserPropertyBean();
            }
        }
        return sUserPropertyBean;
    }

    @Nullable
    public static UserWork queryUserWorkByName(String picName) {
        checkMainThread("queryUserWorkByName");
        UserWork userWork = null;
        if (sUserWorkDao != null) {
            try {
                // unique() throws when more than one work has this file name. That case is
                // reported and null is returned, the same as when no work matches.
                userWork = sUserWorkDao
                        .queryBuilder()
                        .where(
                                UserWorkDao.Properties.SvgFileName.eq(picName)
                        )
                        .unique();
            } catch (Exception e) {
                CrashReport.postCatchedException(new RuntimeException(picName + "==" + e.getMessage()));
            }
        }
        return userWork;
    }

    public static List<UserWork> queryUserWork(int tag, int limit, int isFinished) {
        checkMainThread("queryUserWork");
        if (sUserWorkDao != null) {
            // Returns a page of visible, not-deleted works with the given finished flag, newest
            // paintTime first, where tag is the row offset. Example: tag 20 and limit 20 return
            // rows 21 to 40.
            return sUserWorkDao
                    .queryBuilder()
                    .where(UserWorkDao.Properties.IsFinished.eq(isFinished),
                            UserWorkDao.Properties.IsHide.eq(false),
                            UserWorkDao.Properties.IsDelete.eq(0))
                    .orderDesc(UserWorkDao.Properties.PaintTime)
                    .offset(tag)
                    .limit(limit)
                    .list();
        }
        return new ArrayList<>();
    }

    public static long queryUserWorkCount(int isFinished) {
        checkMainThread("queryUserWorkCount");
        if (sUserWorkDao != null) {
            // Uses the same filter as queryUserWork, so the count covers all of its pages.
            return sUserWorkDao
                    .queryBuilder()
                    .where(UserWorkDao.Properties.IsFinished.eq(isFinished),
                            UserWorkDao.Properties.IsHide.eq(false),
                            UserWorkDao.Properties.IsDelete.eq(0))
                    .count();
        }
        return 0;
    }

    public static UserWork queryUserWorkByTemplateId(long templateId) {
        checkMainThread("queryUserWorkByTemplateId");
        if (sUserWorkDao != null) {
            try {
                // Looks up a work by template id. Several matches make unique() throw, which is
                // reported and yields null.
                return sUserWorkDao
                        .queryBuilder()
                        .where(
                                UserWorkDao.Properties.ImgInfoId.eq(templateId)
                        )
                        .unique();
            } catch (Exception e) {
                CrashReport.postCatchedException(new RuntimeException(templateId + "==" + e.getMessage()));
            }
        }
        return null;
    }

    public static UserWork queryProductByImgInfo(ImgInfo imgInfo) {
        checkMainThread("queryProductByImgInfo");
        if (sUserWorkDao != null) {
            try {
                // Matches a work by either the template id or the file name. If the two conditions
                // hit different rows, unique() throws and the method reports the error and returns
                // null.
                return sUserWorkDao
                        .queryBuilder()
                        .whereOr(
                                UserWorkDao.Properties.ImgInfoId.eq(imgInfo.getId()),
                                UserWorkDao.Properties.SvgFileName.eq(imgInfo.getName())
                        )
                        .unique();
            } catch (Exception e) {
                // A null name is replaced with the empty string on the caller's object before the
                // report message is built.
                if (imgInfo.getName() == null) {
                    imgInfo.setName("");
                }
                CrashReport.postCatchedException(new RuntimeException(imgInfo.getName() + "==" + imgInfo.getId() + "==" + e.getMessage()));
            }
        }
        return null;
    }


    public static List<CalendarThemeBean> queryAllCalendarTheme() {
        checkMainThread("queryAllCalendarTheme");
        if (sCalendarThemeBeanDao != null) {
            return sCalendarThemeBeanDao.queryBuilder().list();
        }
        return new ArrayList<>();
    }

    public static List<ImgInfo> queryBonusImg(int tag, int limit, String typeId, boolean b) {
        checkMainThread("queryBonusImg");
        try {
            if (sImgInfoDao != null) {
                QueryBuilder<ImgInfo> builder = sImgInfoDao.queryBuilder();
                // When b is true, rows with isPainted 2 are left out. In this class 2 marks a
                // finished picture, as checkAllStoryPicFinish and queryStoryTemplateById show.
                if (b) {
                    builder.where(ImgInfoDao.Properties.IsHide.eq(false), ImgInfoDao.Properties.IsPainted.notEq(2), ImgInfoDao.Properties.TypeId.eq(typeId));
                } else {
                    builder.where(ImgInfoDao.Properties.IsHide.eq(false), ImgInfoDao.Properties.TypeId.eq(typeId));
                }
                // Newest update time comes first. Any failure is reported and gives an empty list.
                builder.orderCustom(ImgInfoDao.Properties.UpdateTime, "DESC");
                return builder.offset(tag).limit(limit).list();
            }
        } catch (Exception e) {
            CrashReport.postCatchedException(e);
        }
        return new ArrayList<>();
    }

    @Nullable
    public static ImgInfo queryTemplate(String picName) {
        checkMainThread("queryTemplate");
        ImgInfo imgInfo = null;
        if (sImgInfoDao != null) {
            try {
                // Name lookup across all types. Duplicate names make unique() throw, which is
                // reported and yields null.
                imgInfo = sImgInfoDao
                        .queryBuilder()
                        .where(
                                ImgInfoDao.Properties.Name.eq(picName)
                        )
                        .unique();
            } catch (Exception e) {
                CrashReport.postCatchedException(new RuntimeException(picName + "==" + e.getMessage()));
            }
        }
        return imgInfo;
    }

    @Nullable
    public static ImgInfo queryTemplate(String picName, String typeId) {
        checkMainThread("queryTemplate");
        ImgInfo imgInfo = null;
        if (sImgInfoDao != null) {
            // list() is used instead of unique(), so duplicates do not throw. The first row is
            // returned, and all matches are reported as name==id pairs.
            List<ImgInfo> lists = new ArrayList<>(sImgInfoDao
                    .queryBuilder()
                    .where(
                            ImgInfoDao.Properties.Name.eq(picName),
                            ImgInfoDao.Properties.TypeId.eq(typeId)
                    )
                    .list());
            if (lists.size() > 0) {
                imgInfo = lists.get(0);
                if (lists.size() > 1) {
                    StringBuilder sb = new StringBuilder();
                    for (ImgInfo info : lists) {
                        sb.append(info.getName()).append("==").append(info.getId());
                    }
                    CrashReport.postCatchedException(new Exception(sb.toString()));
                }
            }
        }
        return imgInfo;
    }


    /**
     * Queries one page of templates, either of the given category or of type "type_0"
     *
     * @return List<ImgInfo>
     */
    public static List<ImgInfo> queryServerImg(int tab, int limit, String categoryId, boolean loadCategory, boolean b) {
        checkMainThread("queryServerImg");
        if (sImgInfoDao != null) {
            // With loadCategory false, the page holds visible templates linked to categoryId
            // through the relation table, ordered by newest activeTime and then lowest weight.
            if (!loadCategory) {
                QueryBuilder<ImgInfo> builder = sImgInfoDao
                        .queryBuilder().where(ImgInfoDao.Properties.IsHide.eq(false));
                builder.orderDesc(ImgInfoDao.Properties.ActiveTime);
                builder.orderAsc(ImgInfoDao.Properties.Weight);
                // Joins ImgInfo.id to ServerRelation.templateId, and the where on the join keeps
                // only relations of this category.
                builder.join(ImgInfoDao.Properties.Id, ServerRelation.class, ServerRelationDao.Properties.TemplateId).where(ServerRelationDao.Properties.CategoryId.eq(categoryId));
                List<ImgInfo> list = new LinkedList<>();
                if (b) {
                    // With b true, finished rows (isPainted 2) are excluded. The extra condition
                    // is added to the same builder before paging.
                    list.addAll(builder.where(ImgInfoDao.Properties.IsPainted.notEq(2)).offset(tab).limit(limit).list());
                } else {
                    list.addAll(builder.offset(tab).limit(limit).list());
                }
                // A short page is topped up from queryTemplateList, which filters on the
                // template's own category column with the same offset and limit. The result can
                // therefore be longer than limit. Example: limit 20 with 12 joined rows appends up
                // to 20 more, for at most 32 rows.
                if (list.size() < limit) {
                    list.addAll(queryTemplateList(tab, limit, categoryId, b));
                }
                return list;
            } else {
                try {
                    QueryBuilder<ImgInfo> builder = sImgInfoDao
                            .queryBuilder();
                    // With loadCategory true, categoryId is ignored and the method pages through
                    // type_0 templates with the same ordering. Errors are only logged and give an
                    // empty list.
                    if (b) {
                        builder.where(ImgInfoDao.Properties.IsHide.eq(false), ImgInfoDao.Properties.IsPainted.notEq(2), ImgInfoDao.Properties.TypeId.eq("type_0"));
                    } else {
                        builder.where(ImgInfoDao.Properties.IsHide.eq(false), ImgInfoDao.Properties.TypeId.eq("type_0"));
                    }
                    builder.orderDesc(ImgInfoDao.Properties.ActiveTime);
                    builder.orderAsc(ImgInfoDao.Properties.Weight);
                    return builder.offset(tab).limit(limit).list();
                } catch (Exception e) {
                    LogUtils.log("DBG==updateCategoryQuery", e.getMessage());
                }
            }
        }
        return new ArrayList<>();
    }

    public static List<ImgInfo> queryTemplateList(int tag, int limit, String category, boolean isNew) {
        try {
            checkMainThread("queryTemplateList");
            if (sImgInfoDao != null) {
                QueryBuilder<ImgInfo> builder = sImgInfoDao.queryBuilder();
                // isNew true drops finished rows (isPainted 2), as b does in the methods above.
                if (isNew) {
                    builder.where(ImgInfoDao.Properties.IsHide.eq(false), ImgInfoDao.Properties.IsPainted.notEq(2), ImgInfoDao.Properties.Category.eq(category));
                } else {
                    builder.where(ImgInfoDao.Properties.IsHide.eq(false), ImgInfoDao.Properties.Category.eq(category));
                }
                builder.orderDesc(ImgInfoDao.Properties.ActiveTime);
                builder.orderAsc(ImgInfoDao.Properties.Weight);
                // Failures are reported and give an empty list instead of being thrown.
                return builder.offset(tag).limit(limit).list();
            }
        } catch (Exception e) {
            CrashReport.postCatchedException(e);
        }
        return new ArrayList<>();
    }

    /**
     * Checks whether every picture of a theme has been painted
     *
     * @param themeId theme id
     * @return true if all pictures of the theme are finished
     */
    public static boolean checkAllStoryPicFinish(String themeId) {
        checkMainThread("checkAllStoryPicFinish");
        if (sImgInfoDao != null) {
            List<ImgInfo> list = sImgInfoDao
                    .queryBuilder()
                    .where(ImgInfoDao.Properties.ThemeId.eq(themeId))
                    .list();
            // Returns true only if every row of the theme has isPainted 2. A theme with no rows
            // also gives true, because the loop never runs.
            for (ImgInfo p : list) {
                if (p.getIsPainted() != 2) {
                    return false;
                }
            }
            return true;
        }
        return false;
    }

    public static List<UserWorkThemeBean> queryUserWorkTheme() {
        checkMainThread("queryUserWorkTheme");
        if (sUserWorkThemeDao != null) {
            QueryBuilder<UserWorkThemeBean> builder = sUserWorkThemeDao
                    .queryBuilder();
            // Returns all theme beans, the most recently inserted first.
            builder.orderDesc(UserWorkThemeBeanDao.Properties.InsertTime);
            return builder.list();
        }
        return new ArrayList<>();
    }

    public static PushAppBean queryPushAppBean(String appId) {
        checkMainThread("queryPushAppBean");
        if (sPushAppBeanDao != null) {
            QueryBuilder<PushAppBean> builder = sPushAppBeanDao
                    .queryBuilder();
            builder.where(PushAppBeanDao.Properties.AppId.eq(appId));
            // Unlike the template lookups, an exception from unique() here reaches the caller.
            return builder.unique();
        }
        return null;
    }

    public static List<PushAppBean> queryPushAppBeanAll() {
        checkMainThread("queryPushAppBeanAll");
        if (sPushAppBeanDao != null) {
            QueryBuilder<PushAppBean> builder = sPushAppBeanDao
                    .queryBuilder();
            return builder.list();
        }
        return new ArrayList<>();
    }

    public static List<ImgInfo> queryHasProgressTemplateCalendarList(String typeId) {
        checkMainThread("queryHasProgressTemplateCalendarList");
        if (sImgInfoDao != null) {
            QueryBuilder<ImgInfo> builder = sImgInfoDao.queryBuilder();
            // Returns visible, finished (isPainted 2) rows of one type, newest activeTime first.
            builder.where(ImgInfoDao.Properties.IsHide.eq(false),
                    ImgInfoDao.Properties.TypeId.eq(typeId),
                    ImgInfoDao.Properties.IsPainted.eq(2));
            builder.orderCustom(ImgInfoDao.Properties.ActiveTime, "DESC");
            return builder.list();
        }
        return new ArrayList<>();
    }

    public static List<ImgInfo> queryHasProgressTemplateCalendarList(String typeId, String year, String month) {
        checkMainThread("queryHasProgressTemplateCalendarList==3param");
        if (sImgInfoDao != null) {
            QueryBuilder<ImgInfo> builder = sImgInfoDao.queryBuilder();
            // Same as the one-argument overload but narrowed to one year and month, which are
            // compared as strings.
            builder.where(ImgInfoDao.Properties.IsHide.eq(false),
                    ImgInfoDao.Properties.TypeId.eq(typeId),
                    ImgInfoDao.Properties.IsPainted.eq(2),
                    ImgInfoDao.Properties.Year.eq(year),
                    ImgInfoDao.Properties.Month.eq(month));
            builder.orderCustom(ImgInfoDao.Properties.ActiveTime, "DESC");
            return builder.list();
        }
        return new ArrayList<>();
    }

    public static List<ImgInfo> queryTemplateCalendarList(String typeId, String year, String month) {
        checkMainThread("queryHasProgressTemplateCalendarList==4");
        if (sImgInfoDao != null) {
            QueryBuilder<ImgInfo> builder = sImgInfoDao.queryBuilder();
            // Like the overload above but without the isPainted filter, so unfinished rows are
            // included.
            builder.where(ImgInfoDao.Properties.IsHide.eq(false),
                    ImgInfoDao.Properties.TypeId.eq(typeId),
                    ImgInfoDao.Properties.Year.eq(year),
                    ImgInfoDao.Properties.Month.eq(month));
            builder.orderCustom(ImgInfoDao.Properties.ActiveTime, "DESC");
            return builder.list();
        }
        return new ArrayList<>();
    }

    public static CalendarThemeBean queryCalendarTheme(String year, String month) {
        checkMainThread("queryCalendarTheme");
        if (sCalendarThemeBeanDao != null) {
            List<CalendarThemeBean> list = new ArrayList<>(sCalendarThemeBeanDao
                    .queryBuilder()
                    .where(
                            CalendarThemeBeanDao.Properties.Year.eq(year),
                            CalendarThemeBeanDao.Properties.Month.eq(month)
                    )
                    .list());
            // Returns the first theme for the year and month. Extra rows are reported using the
            // first row's year and month.
            if (list.size() > 0) {
                if (list.size() > 1) {
                    CrashReport.postCatchedException(new Exception(list.get(0).getYear() + "==" + list.get(0).getMonth()));
                }
                return list.get(0);
            }
        }
        return null;
    }

    public static List<ServerCategory> queryCategory() {
        checkMainThread("queryCategory");
        // Language code of the device's default locale, used to choose category translations.
        String language = Locale.getDefault().getLanguage();
        LogUtils.log("DBG==category", language);
        if (sServerCategoryDao != null) {
            // Categories come in ascending sequence order, and each stored name serves as the code
            // looked up in the language table.
            List<ServerCategory> categories = sServerCategoryDao
                    .queryBuilder()
                    .orderAsc(ServerCategoryDao.Properties.Sequence)
                    .list();
            for (ServerCategory category : categories) {
                if (sServerLanguageDao != null) {
                    String text = null;
                    try {
                        // With no translation row, unique() returns null and getText throws. The
                        // exception is swallowed, text stays null, and the stored name is kept.
                        // Empty text also keeps it.
                        text = sServerLanguageDao
                                .queryBuilder()
                                .where(ServerLanguageDao.Properties.Code.eq(category.getName()), ServerLanguageDao.Properties.Language.eq(language))
                                .unique().getText();
                    } catch (Exception e) {
                    }
                    if (!TextUtils.isEmpty(text)) {
                        // setName changes only the entity object. This method never calls update.
                        category.setName(text);
                    }
                }
            }
            return categories;
        }
        return new ArrayList<>();
    }

    @Nullable
    public static List<StashPic> queryStashPic() {
        checkMainThread("queryStashPic");
        if (sStashPicDao != null) {
            // When the DAO is missing this returns null, not an empty list.
            return sStashPicDao.queryBuilder().list();
        }
        return null;
    }

    public static ImgInfo queryTemplateById(long id) {
        checkMainThread("queryTemplateById");
        if (sImgInfoDao != null) {
            try {
                // Primary-key lookup through a query. Errors are reported and yield null.
                return sImgInfoDao
                        .queryBuilder()
                        .where(
                                ImgInfoDao.Properties.Id.eq(id)
                        )
                        .unique();
            } catch (Exception e) {
                CrashReport.postCatchedException(new RuntimeException(id + "==" + e.getMessage()));
            }
        }
        return null;
    }

    public static ImgInfo queryStoryTemplateById(long id) {
        checkMainThread("queryStoryTemplateById");
        if (sImgInfoDao != null) {
            try {
                // Only a visible type_theme row with this id matches. With no match, imgInfo is
                // null, the getName call below throws, and the catch logs the error and returns
                // null.
                ImgInfo imgInfo = sImgInfoDao
                        .queryBuilder()
                        .where(
                                ImgInfoDao.Properties.IsHide.eq(false),
                                ImgInfoDao.Properties.TypeId.eq("type_theme"),
                                ImgInfoDao.Properties.Id.eq(id)
                        )
                        .unique();
                UserWork work = queryUserWorkByName(imgInfo.getName());
                if (work != null) {
                    // A finished work marks the template as painted (2). If the template's
                    // relation names another template that is a subscription item not yet flagged
                    // as used, that template is flagged and saved.
                    if (work.getIsFinished() == 1) {
                        imgInfo.setIsPainted(2);
                        String re = imgInfo.getRelation();
                        if (!TextUtils.isEmpty(re)) {
                            ImgInfo top = queryTemplate(re);
                            if (top != null && top.getSaleType() == SaleType.SUBSCRIPTION && top.getIsSubscriptionUsed() != 1) {
                                top.setIsSubscriptionUsed(1);
                                updateTemplate(top);
                            }
                        }
                    }
                    // The work is linked to this template and takes its thumbnail, while progress
                    // goes the other way, from work to template. Both rows are saved below.
                    work.setImgInfoId(imgInfo.getId());
                    work.thumbnailUrl = imgInfo.getThumbnailUrl();
                    imgInfo.setPaintProgress(work.getPaintProgress());
                    // Subscription use is set whenever a work exists, whatever its finish state.
                    imgInfo.setIsSubscriptionUsed(1);
                    // The finished-picture address is built from the work's file name plus the
                    // suffix "_ok.jpg".
                    imgInfo.setFinishPicUrl("http://api.colorapp.example/resource/paintly/complete/" + work.getSvgFileName() + "_ok.jpg");
                    updateTemplate(imgInfo);
                    updateUserWork(work);
                }
                return imgInfo;
            } catch (Exception e) {
                LogUtils.log("DBG==queryStoryImgById", e.getMessage());
            }
        }
        return null;
    }

    public static ImgInfo queryThemeTemplateById(long id, String activeTime) {
        checkMainThread("queryThemeTemplateById");
        if (sImgInfoDao != null) {
            try {
                ImgInfo imgInfo = sImgInfoDao
                        .queryBuilder()
                        .where(
                                ImgInfoDao.Properties.IsHide.eq(false),
                                ImgInfoDao.Properties.TypeId.eq("type_theme"),
                                ImgInfoDao.Properties.Id.eq(id),
                                ImgInfoDao.Properties.ActiveTime.le(activeTime)
                        )
                        .unique();
                UserWork work = queryUserWorkByName(imgInfo.getName());
                if (work != null) {
                    if (work.getIsFinished() == 1) {
                        imgInfo.setIsPainted(2);
                    }
                    work.setImgInfoId(imgInfo.getId());
                    work.thumbnailUrl = imgInfo.getThumbnailUrl();
                    imgInfo.setPaintProgress(work.getPaintProgress());
                    imgInfo.setIsSubscriptionUsed(1);
                    imgInfo.setFinishPicUrl("http://api.colorapp.example/resource/paintly/complete/" + work.getSvgFileName() + "_ok.jpg");
                    // Unlike queryStoryTemplateById, the template changes are not saved here. Only
                    // the work row is updated, and the returned object carries the progress and
                    // finish state.
                    updateUserWork(work);
                }
                return imgInfo;
            } catch (Exception e) {
                LogUtils.log("DBG==queryThemeTemplateById", e.getMessage());
            }
        }
        return null;
    }

    public static int queryThemeFinishedTemplateSize(String themeId) {
        checkMainThread("queryThemeFinishedTemplateSize");
        if (sImgInfoDao != null) {
            // The count comes from list().size(), which loads every matching row.
            return sImgInfoDao.queryBuilder().where(
                    ImgInfoDao.Properties.ThemeId.eq(themeId),
                    ImgInfoDao.Properties.IsPainted.eq(2))
                    .list().size();
        }
        return 0;
    }

    @Nullable
    public static List<UserWork> queryChangeProduct() {
        checkMainThread("queryChangeProduct");
        if (sUserWorkDao != null) {
            // Returns works flagged needSave, including those soft-deleted by deleteUserWork.
            return sUserWorkDao.queryBuilder().where(UserWorkDao.Properties.NeedSave.eq(true)).list();
        }
        return null;
    }

    @Nullable
    public static List<UserWorkThemeBean> queryChangeTheme() {
        checkMainThread("queryChangeTheme");
        if (sUserWorkThemeDao != null) {
            // Theme beans mark pending saves with the integer 1, while works use a boolean.
            return sUserWorkThemeDao.queryBuilder().where(UserWorkThemeBeanDao.Properties.NeedSave.eq(1)).list();
        }
        return null;
    }

    @Nullable
    public static List<UserWork> queryPushServerPicList(List<String> serverImageList) {
        checkMainThread("queryPushServerPicList");
        if (sUserWorkDao != null) {
            // Returns works whose file name is absent from the given list.
            return sUserWorkDao.queryBuilder().where(UserWorkDao.Properties.SvgFileName.notIn(serverImageList)).list();
        }
        return null;
    }

    @Nullable
    public static List<UserWorkThemeBean> queryPushServerThemeBean(List<String> serverThemeList) {
        checkMainThread("queryPushServerThemeBean");
        if (sUserWorkThemeDao != null) {
            // Returns theme beans whose flag is absent from the given list.
            return sUserWorkThemeDao.queryBuilder().where(UserWorkThemeBeanDao.Properties.ThemeFlag.notIn(serverThemeList)).list();
        }
        return null;
    }

    @Nullable
    public static UserWorkThemeBean queryThemeBeanByFlag(String themeFlag) {
        checkMainThread("queryThemeBeanByFlag");
        if (sUserWorkThemeDao != null) {
            return sUserWorkThemeDao.queryBuilder().where(UserWorkThemeBeanDao.Properties.ThemeFlag.eq(themeFlag)).unique();
        }
        return null;
    }

    public static ImgInfo queryImgInfoByProduct(UserWork userWork) {
        checkMainThread("queryImgInfoByProduct");
        if (sImgInfoDao != null) {
            try {
                // Mirrors queryProductByImgInfo: it matches by either id or file name, and a
                // conflict between the two is reported and yields null.
                return sImgInfoDao
                        .queryBuilder()
                        .whereOr(
                                ImgInfoDao.Properties.Id.eq(userWork.getImgInfoId()),
                                ImgInfoDao.Properties.Name.eq(userWork.getSvgFileName())
                        )
                        .unique();
            } catch (Exception e) {

                CrashReport.postCatchedException(new RuntimeException(userWork.getSvgFileName() + "==" + e.getMessage()));
            }
        }
        return null;
    }

    public static List<ImgInfo> queryTemplateOldPic(String startTime, String endTime, int size) {
        if (sImgInfoDao != null) {
            try {
                // Selects unpainted (isPainted 0) type_0 templates whose activeTime lies strictly
                // between the bounds, oldest first.
                List<ImgInfo> list = sImgInfoDao
                        .queryBuilder()
                        .where(
                                ImgInfoDao.Properties.ActiveTime.gt(startTime),
                                ImgInfoDao.Properties.ActiveTime.lt(endTime),
                                ImgInfoDao.Properties.IsPainted.eq(0),
                                ImgInfoDao.Properties.TypeId.eq("type_0")
                        )
                        .orderAsc(ImgInfoDao.Properties.ActiveTime)
                        .list();
                List<ImgInfo> p = new ArrayList<>();
                for (int i = 0; i < list.size(); i++) {
                    // Keeps only names starting with "t" and stops once size are kept. Example:
                    // size 3 over t1, a1, t2, t3, t4 returns t1, t2, t3. With size 0 or less the
                    // break is never reached, so every "t" row is returned.
                    if (list.get(i).getName().startsWith("t")) {
                        p.add(list.get(i));
                        if (size == p.size()) {
                            break;
                        }
                    }
                }
                return p;
            } catch (Exception e) {
                // Any failure, including a row with a null name, gives null instead of a list.
                return null;
            }
        }
        return null;
    }

    public static List<ImgInfo> queryAllBonusImg() {
        checkMainThread("queryAllBonusImg");
        if (sImgInfoDao != null) {
            return sImgInfoDao.queryBuilder().where(ImgInfoDao.Properties.TypeId.eq("type_bonus")).list();
        }
        // When the DAO is missing, an empty LinkedList is returned.
        return new LinkedList<>();
    }

    public static boolean checkExist() {
        checkMainThread("checkExist");
        if (sAppInfoBeanDao != null) {
            // Reads the table, not the cache, so a bean created by queryAppInfoBean but never
            // inserted does not count.
            List<PainByNumberInfoBean> list = sAppInfoBeanDao.loadAll();
            return list != null && list.size() > 0;
        }
        return false;
    }

    public static boolean isBonusExist(ImgInfo imgInfo) {
        checkMainThread("isBonusExist");
        if (sImgInfoDao != null) {
            // Counts rows matching either the id or the name, so a different row that only shares
            // the name also counts as existing.
            long count = sImgInfoDao
                    .queryBuilder()
                    .whereOr(
                            ImgInfoDao.Properties.Id.eq(imgInfo.getId()),
                            ImgInfoDao.Properties.Name.eq(imgInfo.getName())).count();
            return count > 0;
        }
        return false;
    }

    /////////////////////////////////////////////////////查询/////////////////////////////////////////////////////

    // Placeholder hook for thread checks; does nothing.
    private static void checkMainThread(String s) {
    }
}
