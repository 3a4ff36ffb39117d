/*
 * Central greenDAO entry point for the schema. createAllTables issues one CREATE TABLE per entity;
 * the constructor registers each DAO class so its DaoConfig is placed in daoConfigMap; and
 * newSession builds DaoSession objects from that map over the same database. OpenHelper ties this
 * to Android's database lifecycle by creating every table when the database file is first made.
 * Both lists name the same eighteen DAOs in the same order, and a DAO added to one must be added
 * to the other.
 */
package com.galsadex.mworkstation.entity.dao;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import org.greenrobot.greendao.AbstractDaoMaster;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseOpenHelper;
import org.greenrobot.greendao.database.StandardDatabase;
import org.greenrobot.greendao.identityscope.IdentityScopeType;

/**
 * Master of DAO (schema version 2): knows all DAOs.
 */
public class DaoMaster extends AbstractDaoMaster {
    /**
     * Each version above 1 lists the tables it added in res/xml/increase_update.xml, which
     * IncreaseUpdateHelper creates on upgrade.
     */
    public static final int SCHEMA_VERSION = 2;

    /** Creates underlying database table using DAOs. */
    public static void createAllTables(Database db, boolean ifNotExists) {
        // A table left out of this list is never created on a fresh install, so a DAO registered
        // below without its table fails on its first query.
        ContentDao.createTable(db, ifNotExists);
        DoctorDao.createTable(db, ifNotExists);
        FailSosMsgDao.createTable(db, ifNotExists);
        MonitorDao.createTable(db, ifNotExists);
        Mp3Dao.createTable(db, ifNotExists);
        Mp4Dao.createTable(db, ifNotExists);
        PictureDao.createTable(db, ifNotExists);
        SosMsgDao.createTable(db, ifNotExists);
        UnReadMessagesDao.createTable(db, ifNotExists);
        CreateTypeItemEntityDao.createTable(db, ifNotExists);
        DeviceBindToEmergencyEntityDao.createTable(db, ifNotExists);
        EmergencyDao.createTable(db, ifNotExists);
        ManualInputEntityDao.createTable(db, ifNotExists);
        OfflineMedicalEntityDao.createTable(db, ifNotExists);
        OfflineMedicalPathEntityDao.createTable(db, ifNotExists);
        OurDoctorDao.createTable(db, ifNotExists);
        PersonalInfoDao.createTable(db, ifNotExists);
        ScanHistoryEntityDao.createTable(db, ifNotExists);
    }

    public DaoMaster(SQLiteDatabase db) {
        // StandardDatabase wraps the platform SQLiteDatabase so everything else works against
        // greenDAO's Database interface.
        this(new StandardDatabase(db));
    }

    public DaoMaster(Database db) {
        // Hands SCHEMA_VERSION to the base class, which stores it as the version this code
        // expects.
        super(db, SCHEMA_VERSION);
        // Each registration puts a DaoConfig keyed by DAO class into daoConfigMap; sessions can
        // only build DAOs that were registered here.
        registerDaoClass(ContentDao.class);
        registerDaoClass(DoctorDao.class);
        registerDaoClass(FailSosMsgDao.class);
        registerDaoClass(MonitorDao.class);
        registerDaoClass(Mp3Dao.class);
        registerDaoClass(Mp4Dao.class);
        registerDaoClass(PictureDao.class);
        registerDaoClass(SosMsgDao.class);
        registerDaoClass(UnReadMessagesDao.class);
        registerDaoClass(CreateTypeItemEntityDao.class);
        registerDaoClass(DeviceBindToEmergencyEntityDao.class);
        registerDaoClass(EmergencyDao.class);
        registerDaoClass(ManualInputEntityDao.class);
        registerDaoClass(OfflineMedicalEntityDao.class);
        registerDaoClass(OfflineMedicalPathEntityDao.class);
        registerDaoClass(OurDoctorDao.class);
        registerDaoClass(PersonalInfoDao.class);
        registerDaoClass(ScanHistoryEntityDao.class);
    }

    public DaoSession newSession() {
        // Session scope caches loaded entities per session, so loading the same key twice within
        // one session returns the same object.
        return new DaoSession(db, IdentityScopeType.Session, daoConfigMap);
    }

    public DaoSession newSession(IdentityScopeType type) {
        // Lets callers choose another scope, e.g. IdentityScopeType.None to skip the entity cache.
        return new DaoSession(db, type, daoConfigMap);
    }

    /**
     * Calls {@link #createAllTables(Database, boolean)} in {@link #onCreate(Database)} -
     */
    public static abstract class OpenHelper extends DatabaseOpenHelper {
        public OpenHelper(Context context, String name, SQLiteDatabase.CursorFactory factory) {
            // Passes SCHEMA_VERSION to the platform helper, so opening a database stored with a
            // lower version triggers the upgrade callback.
            super(context, name, factory, SCHEMA_VERSION);
        }

        @Override
        public void onCreate(Database db) {
            // false is used because onCreate runs only for a brand-new database with no tables; a
            // plain CREATE TABLE would fail only if a table already existed.
            createAllTables(db, false);
        }
    }
}
