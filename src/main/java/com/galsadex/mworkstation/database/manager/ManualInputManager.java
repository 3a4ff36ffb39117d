/*
 * Records devices bound by the current doctor, both in the database and in the bind list held by
 * MyApplication. insertOrUpdate fills in defaults and the doctor id, then moves the entity to the
 * front of the in-memory list. It then inserts a row, or updates the single row matching the
 * device number and doctor id. queryByDocId lists a doctor's devices, most recently operated
 * first.
 */
package com.galsadex.mworkstation.database.manager;

import android.text.TextUtils;

import com.galsadex.mworkstation.MyApplication;
import com.galsadex.mworkstation.entity.ManualInputEntity;
import com.galsadex.mworkstation.entity.dao.ManualInputEntityDao;
import com.galsadex.mworkstation.utils.SharedPreferencesHelper;

import java.util.Iterator;
import java.util.List;

import org.greenrobot.greendao.AbstractDao;

public class ManualInputManager {

    private static final String TAG = ManualInputManager.class.getSimpleName();

    private static DBManager<ManualInputEntity, Long> manualInputDao;


    public static DBManager<ManualInputEntity, Long> getManualInputDao() {
        if (manualInputDao == null) {
            manualInputDao = new DBManager<ManualInputEntity, Long>() {
                @Override
                public AbstractDao<ManualInputEntity, Long> getAbstractDao() {
                    return MyApplication.getDaoSession().getManualInputEntityDao();
                }
            };
        }
        return manualInputDao;
    }

    /**
     * unique() throws if more than one row shares the device number and doctor id. insertOrUpdate
     * keeps this to one by updating an existing match instead of inserting.
     */
    public static ManualInputEntity query(ManualInputEntity m) {
        return getManualInputDao().queryBuilder()
                .where(ManualInputEntityDao.Properties.DeviceNumber.eq(m.getDeviceNumber()),
                        ManualInputEntityDao.Properties.DocId.eq(m.getDocId())).build().unique();
    }

    /**
     * The in-memory list is updated before the database is touched, whatever the write's outcome.
     * Returns false without writing when the stored name and time already equal the new ones.
     */
    public static boolean insertOrUpdate(ManualInputEntity m) {
        if (TextUtils.isEmpty(m.getDeviceName())) {
            m.setDeviceName("扁鹊飞救");
        }
        m.setLastOperateTime(System.currentTimeMillis());

        m.setDocId(SharedPreferencesHelper.getInstance().getDocid());
        insertOrUpdateEntityToList(m);
        ManualInputEntity e = query(m);
        boolean result;
        if (e != null) {
            // deviceName 一样 time 相同 就没必要update了
            if (e.getDeviceName().equals(m.getDeviceName()) && e.getLastOperateTime() == m.getLastOperateTime()) {
                result = false;
            } else {
                // Only the name and time are copied onto the stored row; other fields of m are not
                // written for a device already stored.
                e.setDeviceName(m.getDeviceName());
                e.setLastOperateTime(m.getLastOperateTime());
                result = getManualInputDao().update(e);
            }
        } else {
            result = getManualInputDao().insert(m);
        }

        return result;
    }


    /**
     * 根据 当前登录账号 查询所有连接上的设备
     *
     * @param docId
     * @return
     */
    public static List<ManualInputEntity> queryByDocId(String docId) {
        return getManualInputDao().queryBuilder().where(ManualInputEntityDao.Properties.DocId.eq(docId))
                .orderDesc(ManualInputEntityDao.Properties.LastOperateTime).build().list();
    }


    /**
     * Synchronized on the class so concurrent callers do not interleave edits to the shared list.
     * Every entry with the same device number is removed before the entity goes in at index 0, so
     * each device appears once, latest first.
     */
    private synchronized static void insertOrUpdateEntityToList(ManualInputEntity entity) {
        List<ManualInputEntity> bindList = MyApplication.getInstance().getBindDeviceList();

        for (Iterator<ManualInputEntity> iterator = bindList.iterator(); iterator.hasNext(); ) {
            ManualInputEntity mie = iterator.next();
            if (mie.getDeviceNumber().equals(entity.getDeviceNumber())) {
                iterator.remove();
            }
        }
        bindList.add(0, entity);

    }
}
