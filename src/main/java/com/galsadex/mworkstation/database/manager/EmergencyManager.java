/*
 * Keeps emergency records for the doctor whose id is stored in SharedPreferencesHelper, through a
 * DBManager wrapper over the session's Emergency DAO that is built on first use. Writes stamp each
 * record with that doctor id and a history flag, and batch writes also store each record's list
 * position as orderId. Reads filter on the same doctor id, so records saved under one doctor are
 * not seen by another. When no doctor id is stored, the read methods return null rather than an
 * empty list.
 */
package com.galsadex.mworkstation.database.manager;

import android.text.TextUtils;
import android.util.Log;

import com.galsadex.mworkstation.MyApplication;
import com.galsadex.mworkstation.entity.Emergency;
import com.galsadex.mworkstation.entity.dao.EmergencyDao;
import com.galsadex.mworkstation.utils.SharedPreferencesHelper;

import java.util.List;

import org.greenrobot.greendao.AbstractDao;

public class EmergencyManager {

    private static final String TAG = EmergencyManager.class.getSimpleName();

    private static DBManager<Emergency, Long> emergencyDao;

    public static DBManager<Emergency, Long> getEmergencyDao() {
        if (emergencyDao == null) {
            emergencyDao = new DBManager<Emergency, Long>() {
                @Override
                public AbstractDao<Emergency, Long> getAbstractDao() {
                    return MyApplication.getDaoSession().getEmergencyDao();
                }
            };
        }
        return emergencyDao;
    }

    /**
     * A null ID returns false without writing. When isHistory is true the history flag is set;
     * when it is false the record keeps whatever flag it already had, unlike insertEmergencys,
     * which overwrites it. A null isHistory throws on unboxing.
     */
    public static Boolean insertEmergency(Emergency emergency, Boolean isHistory, String docid) {
        if (emergency.getID() == null) return false;
        if (isHistory) emergency.setIsHistorry(true);
        emergency.setCurrentDoctorId(docid);
        return getEmergencyDao().insertOrReplace(emergency);
    }

    /**
     * Each record gets its index in the list as orderId, so the unpaged query returns records in
     * this list's order. Indexes restart at 0 on each call. A null or empty list, or an exception
     * during the batch write, gives false.
     */
    public static Boolean insertEmergencys(List<Emergency> rescues, Boolean isHistory) {
        boolean result = false;
        Emergency emergency;
        String docid = SharedPreferencesHelper.getInstance().getDocid();
        if (rescues != null && rescues.size() > 0) try {

            for (int i = 0; i < rescues.size(); i++) {
                emergency = rescues.get(i);
                // isHistoryType
                emergency.setIsHistorry(isHistory);
                //currentDoctorId
                emergency.setCurrentDoctorId(docid);
                //orderId
                emergency.setOrderId(i);
            }
            getEmergencyDao().insertOrReplaceInTx(rescues);
            result = true;

        } catch (Exception e) {
            Log.e(TAG, e.toString());
        }

        return result;
    }

    /**
     * 根据页数 查询 签收列表(20条为一页) 和 历史消息 列表
     *
     * @param page 页数
     * @return
     */
    public static List<Emergency> queryEmergencys(int page, Boolean isHistory) {
        List<Emergency> emergencies = null;
        String docid = SharedPreferencesHelper.getInstance().getDocid();
        // Pages hold 20 rows, newest CreateTime first, and are counted from 0. Page 0 reads rows 0
        // to 19; page 2 skips 40 rows and reads rows 40 to 59.
        if (!TextUtils.isEmpty(docid))
            emergencies = getEmergencyDao().queryBuilder().where(EmergencyDao.Properties.CurrentDoctorId.eq(docid), EmergencyDao.Properties.IsHistorry.eq(isHistory))
                    .offset(page * 20).limit(20).orderDesc(EmergencyDao.Properties.CreateTime).build().list();
        return emergencies;
    }

    /**
     * 取出所有的消息
     *
     * @return Emergency List
     */
    public static List<Emergency> queryEmergencys(Boolean isHistory) {
        List<Emergency> emergencyList = null;
        String docid = SharedPreferencesHelper.getInstance().getDocid();
        Log.e("myDocid", "docid : " + docid);
        // Results are ordered by orderId ascending, which is their position in the last
        // insertEmergencys batch, not their time.
        if (!TextUtils.isEmpty(docid))
            emergencyList = getEmergencyDao().queryBuilder().where(EmergencyDao.Properties.CurrentDoctorId.eq(docid), EmergencyDao.Properties.IsHistorry.eq(isHistory))
                    // 根据 orderId 排序
                            .orderAsc(EmergencyDao.Properties.OrderId).build().list();
        return emergencyList;
    }

    /**
     * 根据 ID 查询
     *
     * @param emerId 急救信息 ID
     * @return Emergency
     */
    public static Emergency queryEmergency(long emerId) {
        Emergency emergency = null;
        String docid = SharedPreferencesHelper.getInstance().getDocid();
        // The id is matched only among the current doctor's records, so an id saved under another
        // doctor gives null. unique() throws if two rows match.
        if (!TextUtils.isEmpty(docid))
            emergency = getEmergencyDao().queryBuilder().where(
                    EmergencyDao.Properties.CurrentDoctorId.eq(docid),
                    EmergencyDao.Properties.ID.eq(emerId))
                    .build().unique();
        return emergency;
    }


    /**
     * 根据 急救消息Id 查询是否设置了勿扰, 未找到时返回 0
     */
    public static int queryIsDisturb(Long emergencyId) {
        // Loads by primary key without filtering on the current doctor.
        Emergency e = getEmergencyDao().load(emergencyId);
        return e != null ? e.getRemind() : 0;
    }

    public static Boolean deletCurrentSoss(List<Emergency> emergencyList) {
        return getEmergencyDao().deleteInTx(emergencyList);
    }

    public static Boolean delete(Emergency emergency) {
        return getEmergencyDao().delete(emergency);
    }

    public static Boolean deleteAll() {
        return getEmergencyDao().deleteAll();
    }

    public static Boolean update(Emergency sos) {
        return getEmergencyDao().update(sos);
    }

}
