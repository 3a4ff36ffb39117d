/*
 * Stores which doctors belong to each emergency, one row per doctor and emergency pair, through a
 * DBManager created on first use. Inserts look up the existing row for the pair and reuse its id,
 * so insertOrReplace overwrites that row instead of adding a duplicate. Deletes either remove all
 * rows of an emergency in one transaction or remove given doctors one by one after looking each
 * one up.
 */
package com.galsadex.mworkstation.database.manager;

import com.galsadex.mworkstation.MyApplication;
import com.galsadex.mworkstation.entity.OurDoctor;
import com.galsadex.mworkstation.entity.dao.OurDoctorDao;

import java.util.List;

import org.greenrobot.greendao.AbstractDao;

/**
 * 各急救群组的医生，一个急救里每个医生一行（急救 id + 医生 id）
 */
public class OurDoctorManager {

    private static DBManager<OurDoctor, Long> ourDoctorDao;

    /**
     * Built on the first call and reused afterwards; the DAO itself is taken from the session on
     * each operation.
     */
    public static DBManager<OurDoctor, Long> getOurDoctorDao() {
        if (ourDoctorDao == null) {
            ourDoctorDao = new DBManager<OurDoctor, Long>() {
                @Override
                public AbstractDao<OurDoctor, Long> getAbstractDao() {
                    return MyApplication.getDaoSession().getOurDoctorDao();
                }
            };
        }
        return ourDoctorDao;
    }

    public static List<OurDoctor> queryOurDoctors(Long emergencyId) {
        return getOurDoctorDao().queryBuilder().where(OurDoctorDao.Properties.EmergencyId.eq(emergencyId)).build().list();
    }

    public static OurDoctor queryOurDoctor(int docid, Long emergencyId) {
        // limit(1) keeps unique from throwing when the pair has more than one row; the result is
        // null when no row matches.
        return getOurDoctorDao().queryBuilder().where(OurDoctorDao.Properties.Docid.eq(docid),
                OurDoctorDao.Properties.EmergencyId.eq(emergencyId)).limit(1).unique();
    }

    /**
     * 已在该急救里的医生覆盖原来那一行，不重复插入
     */
    public static Boolean insertOurDoctor(OurDoctor doctor) {
        OurDoctor stored = queryOurDoctor(doctor.getDocid(), doctor.getEmergencyId());
        // A null id lets the DAO assign a new key, while a stored id makes insertOrReplace
        // overwrite that row. Example: doctor 7 already in emergency 3 under row id 42 is written
        // with id 42.
        doctor.setId(stored != null ? stored.getId() : null);
        return getOurDoctorDao().insertOrReplace(doctor);
    }

    public static void insertOurDoctors(List<OurDoctor> doctors) {
        // Each doctor gets its own lookup and write rather than one shared transaction, and each
        // result is discarded.
        for (OurDoctor doctor : doctors) {
            insertOurDoctor(doctor);
        }
    }

    public static Boolean deleteAllOurDoctors(Long emergencyId) {
        return getOurDoctorDao().deleteInTx(queryOurDoctors(emergencyId));
    }

    public static void deleteOurDoctors(List<OurDoctor> doctors) {
        for (OurDoctor doctor : doctors) {
            // The passed doctor's own id is ignored; the row to delete is found by doctor id and
            // emergency id.
            OurDoctor stored = queryOurDoctor(doctor.getDocid(), doctor.getEmergencyId());
            if (stored != null) {
                getOurDoctorDao().delete(stored);
            }
        }
    }
}
