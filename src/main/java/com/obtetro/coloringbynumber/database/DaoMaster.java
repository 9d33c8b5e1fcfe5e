/*
 * Owns schema version 1 over one database. The constructor registers eleven DAO classes, which
 * fills the config map that newSession hands to DaoSession. createAllTables and dropAllTables run
 * each DAO's static table SQL. OpenHelper creates every table when the database file is first
 * made. A new entity must be added here in all three lists and also to DaoSession, or its table or
 * its config will be missing.
 */
package com.obtetro.coloringbynumber.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import org.greenrobot.greendao.AbstractDaoMaster;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseOpenHelper;
import org.greenrobot.greendao.database.StandardDatabase;
import org.greenrobot.greendao.identityscope.IdentityScopeType;

/**
 * Master of DAO (schema version 1): knows all DAOs, creates and drops their tables. Written by
 * hand in the form greenDAO's generator gives.
 */
public class DaoMaster extends AbstractDaoMaster {
    /**
     * Passed to both AbstractDaoMaster and OpenHelper; raising it makes the open helper run its
     * upgrade path on existing databases.
     */
    public static final int SCHEMA_VERSION = 1;

    public static void createAllTables(Database db, boolean ifNotExists) {
        ImgInfoDao.createTable(db, ifNotExists);
        UserWorkDao.createTable(db, ifNotExists);
        PainByNumberInfoBeanDao.createTable(db, ifNotExists);
        UserPropertyBeanDao.createTable(db, ifNotExists);
        PushAppBeanDao.createTable(db, ifNotExists);
        CalendarThemeBeanDao.createTable(db, ifNotExists);
        UserWorkThemeBeanDao.createTable(db, ifNotExists);
        StashPicDao.createTable(db, ifNotExists);
        ServerCategoryDao.createTable(db, ifNotExists);
        ServerRelationDao.createTable(db, ifNotExists);
        ServerLanguageDao.createTable(db, ifNotExists);
    }

    public static void dropAllTables(Database db, boolean ifExists) {
        ImgInfoDao.dropTable(db, ifExists);
        UserWorkDao.dropTable(db, ifExists);
        PainByNumberInfoBeanDao.dropTable(db, ifExists);
        UserPropertyBeanDao.dropTable(db, ifExists);
        PushAppBeanDao.dropTable(db, ifExists);
        CalendarThemeBeanDao.dropTable(db, ifExists);
        UserWorkThemeBeanDao.dropTable(db, ifExists);
        StashPicDao.dropTable(db, ifExists);
        ServerCategoryDao.dropTable(db, ifExists);
        ServerRelationDao.dropTable(db, ifExists);
        ServerLanguageDao.dropTable(db, ifExists);
    }

    public DaoMaster(SQLiteDatabase db) {
        // Wraps the raw Android database in greenDAO's StandardDatabase so the rest of the code
        // works through the Database interface.
        this(new StandardDatabase(db));
    }

    public DaoMaster(Database db) {
        super(db, SCHEMA_VERSION);
        // Each registration builds a DaoConfig keyed by the DAO class; DaoSession looks these up
        // by class, and an unregistered class would make its lookup return null there.
        registerDaoClass(ImgInfoDao.class);
        registerDaoClass(UserWorkDao.class);
        registerDaoClass(PainByNumberInfoBeanDao.class);
        registerDaoClass(UserPropertyBeanDao.class);
        registerDaoClass(PushAppBeanDao.class);
        registerDaoClass(CalendarThemeBeanDao.class);
        registerDaoClass(UserWorkThemeBeanDao.class);
        registerDaoClass(StashPicDao.class);
        registerDaoClass(ServerCategoryDao.class);
        registerDaoClass(ServerRelationDao.class);
        registerDaoClass(ServerLanguageDao.class);
    }

    public DaoSession newSession() {
        // The default Session scope caches entities by key, so loading the same row twice in one
        // session returns the same object.
        return new DaoSession(db, IdentityScopeType.Session, daoConfigMap);
    }

    public DaoSession newSession(IdentityScopeType type) {
        return new DaoSession(db, type, daoConfigMap);
    }

    /** Creates all tables when the database is first made; subclasses say what an upgrade does. */
    public static abstract class OpenHelper extends DatabaseOpenHelper {
        public OpenHelper(Context context, String name, SQLiteDatabase.CursorFactory factory) {
            super(context, name, factory, SCHEMA_VERSION);
        }

        @Override
        public void onCreate(Database db) {
            // Passes false because a newly created database has no tables; if one already existed,
            // the CREATE would fail rather than be silently skipped.
            createAllTables(db, false);
        }
    }
}
