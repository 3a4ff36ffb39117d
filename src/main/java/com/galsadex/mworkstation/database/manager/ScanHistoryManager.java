/*
 * Keeps the devices the logged-in doctor added by scanning, and tags each row with the doctor id
 * read from SharedPreferencesHelper at the time of the call. An insert skips a device id the
 * doctor already has. It marks the new row as default only when the doctor has no default of the
 * same device type yet. Queries and deletes likewise touch only the current doctor's rows.
 */
package com.galsadex.mworkstation.database.manager;

import com.galsadex.mworkstation.MyApplication;
import com.galsadex.mworkstation.entity.ScanHistoryEntity;
import com.galsadex.mworkstation.entity.dao.ScanHistoryEntityDao;
import com.galsadex.mworkstation.utils.SharedPreferencesHelper;

import java.util.Collections;
import java.util.List;

import org.greenrobot.greendao.AbstractDao;

/**
 * 当前登录医生扫描添加的设备；每种设备类型第一个添加的设备为默认设备
 */
public class ScanHistoryManager {

    private static DBManager<ScanHistoryEntity, Long> scanHistoryDao;

    public static DBManager<ScanHistoryEntity, Long> getScanHistoryDao() {
        if (scanHistoryDao == null) {
            scanHistoryDao = new DBManager<ScanHistoryEntity, Long>() {
                @Override
                public AbstractDao<ScanHistoryEntity, Long> getAbstractDao() {
                    return MyApplication.getDaoSession().getScanHistoryEntityDao();
                }
            };
        }
        return scanHistoryDao;
    }

    /**
     * 设备已存在时返回 false
     */
    public static boolean insertScanHistory(ScanHistoryEntity entity) {
        String docid = SharedPreferencesHelper.getInstance().getDocid();
        // The duplicate check is per doctor, so another doctor may hold the same device id.
        if (!queryByDeviceId(docid, entity.getDeivceId()).isEmpty()) {
            return false;
        }
        entity.setDocid(docid);
        // Example: if the doctor has no default row of this type, the count is 0 and the new
        // device becomes default; a second device of that type then gets false.
        entity.setIsDefault(getScanHistoryDao().queryBuilder().where(ScanHistoryEntityDao.Properties.Docid.eq(docid),
                ScanHistoryEntityDao.Properties.DeviceType.eq(entity.getDeviceType()),
                ScanHistoryEntityDao.Properties.IsDefault.eq(true)).count() == 0);
        return getScanHistoryDao().insert(entity);
    }

    /**
     * 按设备类型排列，同类型里默认设备在前
     */
    public static List<ScanHistoryEntity> queryScanHistorys() {
        List<ScanHistoryEntity> list = getScanHistoryDao().queryBuilder()
                .where(ScanHistoryEntityDao.Properties.Docid.eq(SharedPreferencesHelper.getInstance().getDocid())).list();
        // Ordering happens in memory through the entity's own natural order, not in the query.
        Collections.sort(list);
        return list;
    }

    /**
     * Pass true to get the current doctor's default devices and false to get the others.
     */
    public static List<ScanHistoryEntity> queryScanHistoryByDefault(boolean isDefault) {
        return getScanHistoryDao().queryBuilder()
                .where(ScanHistoryEntityDao.Properties.Docid.eq(SharedPreferencesHelper.getInstance().getDocid()),
                        ScanHistoryEntityDao.Properties.IsDefault.eq(isDefault)).list();
    }

    public static Boolean deleteByDeviceId(String deviceId) {
        // Removes every row of that device for the current doctor in one transaction; no other
        // device of the type is made default here.
        return getScanHistoryDao().deleteInTx(queryByDeviceId(SharedPreferencesHelper.getInstance().getDocid(), deviceId));
    }

    /**
     * Takes the doctor id as a parameter, so insertScanHistory can reuse the id it has already
     * read.
     */
    private static List<ScanHistoryEntity> queryByDeviceId(String docid, String deviceId) {
        return getScanHistoryDao().queryBuilder().where(ScanHistoryEntityDao.Properties.Docid.eq(docid),
                ScanHistoryEntityDao.Properties.DeivceId.eq(deviceId)).list();
    }
}
