/*
 * Stores and looks up Doctor rows tied to an emergency message, through a DBManager wrapper over
 * the session's Doctor DAO that is built on first use. insertDoctors stamps each doctor with the
 * message's emergency id and message id, then passes it to insertDocror. insertDocror refuses
 * incomplete records and any record that queryDoctor already finds on all four key fields.
 * queryDoctors reads back every doctor stored for one emergency and message pair.
 */
package com.galsadex.mworkstation.database.manager;

import android.util.Log;

import com.galsadex.mworkstation.MyApplication;
import com.galsadex.mworkstation.entity.chat.Doctor;
import com.galsadex.mworkstation.entity.chat.SosMsg;
import com.galsadex.mworkstation.entity.dao.DoctorDao;

import java.util.List;

import org.greenrobot.greendao.AbstractDao;

public class DoctorManager {

    private static final String TAG = DoctorManager.class.getSimpleName();
    private static DBManager<Doctor, Long> doctorDao;


    /**
     * The wrapper is created on the first call and reused afterwards, and its getAbstractDao
     * fetches the DAO from MyApplication's DaoSession on every call.
     */
    public static DBManager<Doctor, Long> getDoctorDao() {
        if (doctorDao == null) {
            doctorDao = new DBManager<Doctor, Long>() {
                @Override
                public AbstractDao<Doctor, Long> getAbstractDao() {
                    return MyApplication.getDaoSession().getDoctorDao();
                }
            };
        }
        return doctorDao;
    }


    /**
     * Returns true once the loop finishes, even if some doctors were skipped as incomplete or
     * duplicate. A null msg or any thrown exception is logged and gives false.
     */
    public static Boolean insertDoctors(List<Doctor> doctors, SosMsg msg) {
        if (doctors == null) return false;
        try {
            Doctor doctor;
            for (int i = 0; i < doctors.size(); i++) {
                doctor = doctors.get(i);
                // 医生记录关联到所属的急救消息
                doctor.setEmergencyId(msg.getMeid());
                doctor.setSosMsgId(msg.getMsgid());
                insertDocror(doctor);
            }
            return true;
        } catch (Exception e) {
            Log.e(TAG, e.toString());
        }

        return false;

    }

    public static Boolean insertDocror(Doctor doctor) {
        if (doctor.getSosMsgId() == null || doctor.getEmergencyId() == null
                || doctor.getDocid() == null || doctor.getDocname() == null) return false;
        // 已存在相同记录时不再插入
        if (queryDoctor(doctor) != null) return false;
        return getDoctorDao().insert(doctor);
    }

    public static Doctor queryDoctor(Doctor doctor) {
        Long emergencyId = doctor.getEmergencyId(), msgId = doctor.getSosMsgId();
        String docid = doctor.getDocid(), docName = doctor.getDocname();
        // unique() gives null when no row matches. The duplicate check in insertDocror keeps this
        // to at most one matching row.
        return getDoctorDao().queryBuilder().where(DoctorDao.Properties.EmergencyId.eq(emergencyId),
                DoctorDao.Properties.SosMsgId.eq(msgId),
                DoctorDao.Properties.Docid.eq(docid),
                DoctorDao.Properties.Docname.eq(docName)).build().unique();
    }

    public static List<Doctor> queryDoctors(Long emergencyId, Long sosMsgId) {
        return getDoctorDao().queryBuilder().where(DoctorDao.Properties.EmergencyId.eq(emergencyId),
                DoctorDao.Properties.SosMsgId.eq(sosMsgId)).build().list();
    }


}
