/*
 * Holds one database connection together with one DAO for each stored entity type, nine from the
 * chat package and nine others, and hands them out through getters. The constructor copies each
 * DAO's config from a shared map and gives each copy the requested identity scope. It then builds
 * the DAO on that copy with this session and registers it under its entity class, so the inherited
 * session methods can route an entity to its DAO. The configs are kept as fields because clear()
 * empties every per-type identity scope through them.
 */
package com.galsadex.mworkstation.entity.dao;

import com.galsadex.mworkstation.entity.CreateTypeItemEntity;
import com.galsadex.mworkstation.entity.DeviceBindToEmergencyEntity;
import com.galsadex.mworkstation.entity.Emergency;
import com.galsadex.mworkstation.entity.ManualInputEntity;
import com.galsadex.mworkstation.entity.OfflineMedicalEntity;
import com.galsadex.mworkstation.entity.OfflineMedicalPathEntity;
import com.galsadex.mworkstation.entity.OurDoctor;
import com.galsadex.mworkstation.entity.PersonalInfo;
import com.galsadex.mworkstation.entity.ScanHistoryEntity;
import com.galsadex.mworkstation.entity.chat.Content;
import com.galsadex.mworkstation.entity.chat.Doctor;
import com.galsadex.mworkstation.entity.chat.FailSosMsg;
import com.galsadex.mworkstation.entity.chat.Monitor;
import com.galsadex.mworkstation.entity.chat.Mp3;
import com.galsadex.mworkstation.entity.chat.Mp4;
import com.galsadex.mworkstation.entity.chat.Picture;
import com.galsadex.mworkstation.entity.chat.SosMsg;
import com.galsadex.mworkstation.entity.chat.UnReadMessages;

import java.util.Map;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.AbstractDaoSession;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.identityscope.IdentityScopeType;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * {@inheritDoc}
 *
 * @see AbstractDaoSession
 */
public class DaoSession extends AbstractDaoSession {

    /**
     * Per-session copies of each DAO's configuration. Each one owns that type's identity scope, so
     * clear() works through these fields rather than through the DAOs.
     */
    private final DaoConfig contentDaoConfig;
    private final DaoConfig doctorDaoConfig;
    private final DaoConfig failSosMsgDaoConfig;
    private final DaoConfig monitorDaoConfig;
    private final DaoConfig mp3DaoConfig;
    private final DaoConfig mp4DaoConfig;
    private final DaoConfig pictureDaoConfig;
    private final DaoConfig sosMsgDaoConfig;
    private final DaoConfig unReadMessagesDaoConfig;
    private final DaoConfig createTypeItemEntityDaoConfig;
    private final DaoConfig deviceBindToEmergencyEntityDaoConfig;
    private final DaoConfig emergencyDaoConfig;
    private final DaoConfig manualInputEntityDaoConfig;
    private final DaoConfig offlineMedicalEntityDaoConfig;
    private final DaoConfig offlineMedicalPathEntityDaoConfig;
    private final DaoConfig ourDoctorDaoConfig;
    private final DaoConfig personalInfoDaoConfig;
    private final DaoConfig scanHistoryEntityDaoConfig;

    /**
     * One DAO per entity type, built once in the constructor and shared by every caller of this
     * session. The getters below return these same instances.
     */
    private final ContentDao contentDao;
    private final DoctorDao doctorDao;
    private final FailSosMsgDao failSosMsgDao;
    private final MonitorDao monitorDao;
    private final Mp3Dao mp3Dao;
    private final Mp4Dao mp4Dao;
    private final PictureDao pictureDao;
    private final SosMsgDao sosMsgDao;
    private final UnReadMessagesDao unReadMessagesDao;
    private final CreateTypeItemEntityDao createTypeItemEntityDao;
    private final DeviceBindToEmergencyEntityDao deviceBindToEmergencyEntityDao;
    private final EmergencyDao emergencyDao;
    private final ManualInputEntityDao manualInputEntityDao;
    private final OfflineMedicalEntityDao offlineMedicalEntityDao;
    private final OfflineMedicalPathEntityDao offlineMedicalPathEntityDao;
    private final OurDoctorDao ourDoctorDao;
    private final PersonalInfoDao personalInfoDao;
    private final ScanHistoryEntityDao scanHistoryEntityDao;

    /**
     * The map must hold an entry for every one of the eighteen DAO classes. A missing entry makes
     * get return null, and the clone call then throws NullPointerException before the session
     * exists. The type argument decides whether loaded entities are cached by key for the life of
     * this session.
     */
    public DaoSession(Database db, IdentityScopeType type, Map<Class<? extends AbstractDao<?, ?>>, DaoConfig>
            daoConfigMap) {
        // Handing db to the superclass lets the inherited session methods, such as insert, update,
        // delete and runInTx, work on this connection.
        super(db);

        // Cloning leaves the shared map's template untouched. Two sessions built from the same map
        // therefore get separate identity scopes and never see each other's cached entities.
        contentDaoConfig = daoConfigMap.get(ContentDao.class).clone();
        // This must run before the DAO is constructed on this config, because the DAO takes its
        // identity scope from the config when it is built. The same clone-then-init pair repeats
        // below for every type.
        contentDaoConfig.initIdentityScope(type);

        doctorDaoConfig = daoConfigMap.get(DoctorDao.class).clone();
        doctorDaoConfig.initIdentityScope(type);

        failSosMsgDaoConfig = daoConfigMap.get(FailSosMsgDao.class).clone();
        failSosMsgDaoConfig.initIdentityScope(type);

        monitorDaoConfig = daoConfigMap.get(MonitorDao.class).clone();
        monitorDaoConfig.initIdentityScope(type);

        mp3DaoConfig = daoConfigMap.get(Mp3Dao.class).clone();
        mp3DaoConfig.initIdentityScope(type);

        mp4DaoConfig = daoConfigMap.get(Mp4Dao.class).clone();
        mp4DaoConfig.initIdentityScope(type);

        pictureDaoConfig = daoConfigMap.get(PictureDao.class).clone();
        pictureDaoConfig.initIdentityScope(type);

        sosMsgDaoConfig = daoConfigMap.get(SosMsgDao.class).clone();
        sosMsgDaoConfig.initIdentityScope(type);

        unReadMessagesDaoConfig = daoConfigMap.get(UnReadMessagesDao.class).clone();
        unReadMessagesDaoConfig.initIdentityScope(type);

        createTypeItemEntityDaoConfig = daoConfigMap.get(CreateTypeItemEntityDao.class).clone();
        createTypeItemEntityDaoConfig.initIdentityScope(type);

        deviceBindToEmergencyEntityDaoConfig = daoConfigMap.get(DeviceBindToEmergencyEntityDao.class).clone();
        deviceBindToEmergencyEntityDaoConfig.initIdentityScope(type);

        emergencyDaoConfig = daoConfigMap.get(EmergencyDao.class).clone();
        emergencyDaoConfig.initIdentityScope(type);

        manualInputEntityDaoConfig = daoConfigMap.get(ManualInputEntityDao.class).clone();
        manualInputEntityDaoConfig.initIdentityScope(type);

        offlineMedicalEntityDaoConfig = daoConfigMap.get(OfflineMedicalEntityDao.class).clone();
        offlineMedicalEntityDaoConfig.initIdentityScope(type);

        offlineMedicalPathEntityDaoConfig = daoConfigMap.get(OfflineMedicalPathEntityDao.class).clone();
        offlineMedicalPathEntityDaoConfig.initIdentityScope(type);

        ourDoctorDaoConfig = daoConfigMap.get(OurDoctorDao.class).clone();
        ourDoctorDaoConfig.initIdentityScope(type);

        personalInfoDaoConfig = daoConfigMap.get(PersonalInfoDao.class).clone();
        personalInfoDaoConfig.initIdentityScope(type);

        scanHistoryEntityDaoConfig = daoConfigMap.get(ScanHistoryEntityDao.class).clone();
        scanHistoryEntityDaoConfig.initIdentityScope(type);

        // Each DAO gets its own cloned config and this session. Construction has to follow the
        // init calls above, or a DAO would pick up a config without its scope.
        contentDao = new ContentDao(contentDaoConfig, this);
        doctorDao = new DoctorDao(doctorDaoConfig, this);
        failSosMsgDao = new FailSosMsgDao(failSosMsgDaoConfig, this);
        monitorDao = new MonitorDao(monitorDaoConfig, this);
        mp3Dao = new Mp3Dao(mp3DaoConfig, this);
        mp4Dao = new Mp4Dao(mp4DaoConfig, this);
        pictureDao = new PictureDao(pictureDaoConfig, this);
        sosMsgDao = new SosMsgDao(sosMsgDaoConfig, this);
        unReadMessagesDao = new UnReadMessagesDao(unReadMessagesDaoConfig, this);
        createTypeItemEntityDao = new CreateTypeItemEntityDao(createTypeItemEntityDaoConfig, this);
        deviceBindToEmergencyEntityDao = new DeviceBindToEmergencyEntityDao(deviceBindToEmergencyEntityDaoConfig, this);
        emergencyDao = new EmergencyDao(emergencyDaoConfig, this);
        manualInputEntityDao = new ManualInputEntityDao(manualInputEntityDaoConfig, this);
        offlineMedicalEntityDao = new OfflineMedicalEntityDao(offlineMedicalEntityDaoConfig, this);
        offlineMedicalPathEntityDao = new OfflineMedicalPathEntityDao(offlineMedicalPathEntityDaoConfig, this);
        ourDoctorDao = new OurDoctorDao(ourDoctorDaoConfig, this);
        personalInfoDao = new PersonalInfoDao(personalInfoDaoConfig, this);
        scanHistoryEntityDao = new ScanHistoryEntityDao(scanHistoryEntityDaoConfig, this);

        // Registration maps each entity class to its DAO. Without an entry here, the inherited
        // session methods cannot find a DAO for that class and fail at runtime when given such an
        // entity.
        registerDao(Content.class, contentDao);
        registerDao(Doctor.class, doctorDao);
        registerDao(FailSosMsg.class, failSosMsgDao);
        registerDao(Monitor.class, monitorDao);
        registerDao(Mp3.class, mp3Dao);
        registerDao(Mp4.class, mp4Dao);
        registerDao(Picture.class, pictureDao);
        registerDao(SosMsg.class, sosMsgDao);
        registerDao(UnReadMessages.class, unReadMessagesDao);
        registerDao(CreateTypeItemEntity.class, createTypeItemEntityDao);
        registerDao(DeviceBindToEmergencyEntity.class, deviceBindToEmergencyEntityDao);
        registerDao(Emergency.class, emergencyDao);
        registerDao(ManualInputEntity.class, manualInputEntityDao);
        registerDao(OfflineMedicalEntity.class, offlineMedicalEntityDao);
        registerDao(OfflineMedicalPathEntity.class, offlineMedicalPathEntityDao);
        registerDao(OurDoctor.class, ourDoctorDao);
        registerDao(PersonalInfo.class, personalInfoDao);
        registerDao(ScanHistoryEntity.class, scanHistoryEntityDao);
    }
    
    /**
     * Drops every cached entity in all eighteen identity scopes, so later loads read rows afresh
     * from the database. Entity objects that callers already hold stay as they are, and nothing is
     * written to the database. When the session was built with no identity scope, each call has
     * nothing to clear.
     */
    public void clear() {
        contentDaoConfig.clearIdentityScope();
        doctorDaoConfig.clearIdentityScope();
        failSosMsgDaoConfig.clearIdentityScope();
        monitorDaoConfig.clearIdentityScope();
        mp3DaoConfig.clearIdentityScope();
        mp4DaoConfig.clearIdentityScope();
        pictureDaoConfig.clearIdentityScope();
        sosMsgDaoConfig.clearIdentityScope();
        unReadMessagesDaoConfig.clearIdentityScope();
        createTypeItemEntityDaoConfig.clearIdentityScope();
        deviceBindToEmergencyEntityDaoConfig.clearIdentityScope();
        emergencyDaoConfig.clearIdentityScope();
        manualInputEntityDaoConfig.clearIdentityScope();
        offlineMedicalEntityDaoConfig.clearIdentityScope();
        offlineMedicalPathEntityDaoConfig.clearIdentityScope();
        ourDoctorDaoConfig.clearIdentityScope();
        personalInfoDaoConfig.clearIdentityScope();
        scanHistoryEntityDaoConfig.clearIdentityScope();
    }

    /**
     * Returns the same DAO instance on every call, with no lookup; each getter below works the
     * same way.
     */
    public ContentDao getContentDao() {
        return contentDao;
    }

    public DoctorDao getDoctorDao() {
        return doctorDao;
    }

    public FailSosMsgDao getFailSosMsgDao() {
        return failSosMsgDao;
    }

    public MonitorDao getMonitorDao() {
        return monitorDao;
    }

    public Mp3Dao getMp3Dao() {
        return mp3Dao;
    }

    public Mp4Dao getMp4Dao() {
        return mp4Dao;
    }

    public PictureDao getPictureDao() {
        return pictureDao;
    }

    public SosMsgDao getSosMsgDao() {
        return sosMsgDao;
    }

    public UnReadMessagesDao getUnReadMessagesDao() {
        return unReadMessagesDao;
    }

    public CreateTypeItemEntityDao getCreateTypeItemEntityDao() {
        return createTypeItemEntityDao;
    }

    public DeviceBindToEmergencyEntityDao getDeviceBindToEmergencyEntityDao() {
        return deviceBindToEmergencyEntityDao;
    }

    public EmergencyDao getEmergencyDao() {
        return emergencyDao;
    }

    public ManualInputEntityDao getManualInputEntityDao() {
        return manualInputEntityDao;
    }

    public OfflineMedicalEntityDao getOfflineMedicalEntityDao() {
        return offlineMedicalEntityDao;
    }

    public OfflineMedicalPathEntityDao getOfflineMedicalPathEntityDao() {
        return offlineMedicalPathEntityDao;
    }

    public OurDoctorDao getOurDoctorDao() {
        return ourDoctorDao;
    }

    public PersonalInfoDao getPersonalInfoDao() {
        return personalInfoDao;
    }

    /**
     * Like the other getters, this hands out the instance fixed in the constructor, so every
     * caller shares its identity scope and statements.
     */
    public ScanHistoryEntityDao getScanHistoryEntityDao() {
        return scanHistoryEntityDao;
    }

}
