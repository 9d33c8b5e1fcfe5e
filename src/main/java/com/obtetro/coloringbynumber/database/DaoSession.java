/*
 * Holds one DAO per entity for a single database connection. For each of the eleven DAO classes,
 * the constructor clones the config that DaoMaster registered, applies this session's identity
 * scope, builds the DAO with a back reference to the session, and registers it under its entity
 * class. That registration lets the generic session methods route an entity to the right DAO. The
 * getters return these same instances for the life of the session.
 */
package com.obtetro.coloringbynumber.database;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.AbstractDaoSession;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.identityscope.IdentityScopeType;
import org.greenrobot.greendao.internal.DaoConfig;

import java.util.Map;

/**
 * Holds one DAO per entity over one database. Written by hand in the form greenDAO's generator
 * gives.
 */
public class DaoSession extends AbstractDaoSession {

    private final ImgInfoDao imgInfoDao;
    private final UserWorkDao userWorkDao;
    private final PainByNumberInfoBeanDao painByNumberInfoBeanDao;
    private final UserPropertyBeanDao userPropertyBeanDao;
    private final PushAppBeanDao pushAppBeanDao;
    private final CalendarThemeBeanDao calendarThemeBeanDao;
    private final UserWorkThemeBeanDao userWorkThemeBeanDao;
    private final StashPicDao stashPicDao;
    private final ServerCategoryDao serverCategoryDao;
    private final ServerRelationDao serverRelationDao;
    private final ServerLanguageDao serverLanguageDao;

    /**
     * daoConfigMap must come from a DaoMaster that registered every DAO class used below; a
     * missing entry makes get return null, and the clone call then throws NullPointerException.
     */
    public DaoSession(Database db, IdentityScopeType type, Map<Class<? extends AbstractDao<?, ?>>, DaoConfig>
            daoConfigMap) {
        super(db);

        // Cloning keeps the shared config in the map unchanged, because initIdentityScope modifies
        // the config it is called on; each session then gets its own entity cache.
        DaoConfig imgInfoDaoConfig = daoConfigMap.get(ImgInfoDao.class).clone();
        // With Session scope, entities are cached by key for this session only; the None scope
        // turns the cache off.
        imgInfoDaoConfig.initIdentityScope(type);
        // Passing this gives the DAO its session, which greenDAO uses for entity-to-session links.
        imgInfoDao = new ImgInfoDao(imgInfoDaoConfig, this);
        // Maps the entity class to its DAO, so AbstractDaoSession methods such as insert(entity)
        // or load(class, key) find the right table.
        registerDao(ImgInfo.class, imgInfoDao);

        DaoConfig userWorkDaoConfig = daoConfigMap.get(UserWorkDao.class).clone();
        userWorkDaoConfig.initIdentityScope(type);
        userWorkDao = new UserWorkDao(userWorkDaoConfig, this);
        registerDao(UserWork.class, userWorkDao);

        DaoConfig painByNumberInfoBeanDaoConfig = daoConfigMap.get(PainByNumberInfoBeanDao.class).clone();
        painByNumberInfoBeanDaoConfig.initIdentityScope(type);
        painByNumberInfoBeanDao = new PainByNumberInfoBeanDao(painByNumberInfoBeanDaoConfig, this);
        registerDao(PainByNumberInfoBean.class, painByNumberInfoBeanDao);

        DaoConfig userPropertyBeanDaoConfig = daoConfigMap.get(UserPropertyBeanDao.class).clone();
        userPropertyBeanDaoConfig.initIdentityScope(type);
        userPropertyBeanDao = new UserPropertyBeanDao(userPropertyBeanDaoConfig, this);
        registerDao(UserPropertyBean.class, userPropertyBeanDao);

        DaoConfig pushAppBeanDaoConfig = daoConfigMap.get(PushAppBeanDao.class).clone();
        pushAppBeanDaoConfig.initIdentityScope(type);
        pushAppBeanDao = new PushAppBeanDao(pushAppBeanDaoConfig, this);
        registerDao(PushAppBean.class, pushAppBeanDao);

        DaoConfig calendarThemeBeanDaoConfig = daoConfigMap.get(CalendarThemeBeanDao.class).clone();
        calendarThemeBeanDaoConfig.initIdentityScope(type);
        calendarThemeBeanDao = new CalendarThemeBeanDao(calendarThemeBeanDaoConfig, this);
        registerDao(CalendarThemeBean.class, calendarThemeBeanDao);

        DaoConfig userWorkThemeBeanDaoConfig = daoConfigMap.get(UserWorkThemeBeanDao.class).clone();
        userWorkThemeBeanDaoConfig.initIdentityScope(type);
        userWorkThemeBeanDao = new UserWorkThemeBeanDao(userWorkThemeBeanDaoConfig, this);
        registerDao(UserWorkThemeBean.class, userWorkThemeBeanDao);

        DaoConfig stashPicDaoConfig = daoConfigMap.get(StashPicDao.class).clone();
        stashPicDaoConfig.initIdentityScope(type);
        stashPicDao = new StashPicDao(stashPicDaoConfig, this);
        registerDao(StashPic.class, stashPicDao);

        DaoConfig serverCategoryDaoConfig = daoConfigMap.get(ServerCategoryDao.class).clone();
        serverCategoryDaoConfig.initIdentityScope(type);
        serverCategoryDao = new ServerCategoryDao(serverCategoryDaoConfig, this);
        registerDao(ServerCategory.class, serverCategoryDao);

        DaoConfig serverRelationDaoConfig = daoConfigMap.get(ServerRelationDao.class).clone();
        serverRelationDaoConfig.initIdentityScope(type);
        serverRelationDao = new ServerRelationDao(serverRelationDaoConfig, this);
        registerDao(ServerRelation.class, serverRelationDao);

        DaoConfig serverLanguageDaoConfig = daoConfigMap.get(ServerLanguageDao.class).clone();
        serverLanguageDaoConfig.initIdentityScope(type);
        serverLanguageDao = new ServerLanguageDao(serverLanguageDaoConfig, this);
        registerDao(ServerLanguage.class, serverLanguageDao);
    }

    /**
     * Each getter returns the one DAO built in the constructor, so callers in the same session
     * share its identity cache.
     */
    public ImgInfoDao getImgInfoDao() {
        return imgInfoDao;
    }

    public UserWorkDao getUserWorkDao() {
        return userWorkDao;
    }

    public PainByNumberInfoBeanDao getPainByNumberInfoBeanDao() {
        return painByNumberInfoBeanDao;
    }

    public UserPropertyBeanDao getUserPropertyBeanDao() {
        return userPropertyBeanDao;
    }

    public PushAppBeanDao getPushAppBeanDao() {
        return pushAppBeanDao;
    }

    public CalendarThemeBeanDao getCalendarThemeBeanDao() {
        return calendarThemeBeanDao;
    }

    public UserWorkThemeBeanDao getUserWorkThemeBeanDao() {
        return userWorkThemeBeanDao;
    }

    public StashPicDao getStashPicDao() {
        return stashPicDao;
    }

    public ServerCategoryDao getServerCategoryDao() {
        return serverCategoryDao;
    }

    public ServerRelationDao getServerRelationDao() {
        return serverRelationDao;
    }

    public ServerLanguageDao getServerLanguageDao() {
        return serverLanguageDao;
    }
}
