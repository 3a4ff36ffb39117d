/*
 * Records locally which ids have been marked as bound to an emergency, one row per id stored as
 * the entity's ID. The check looks the id up and reports the row's stored flag, treating a missing
 * row as not bound. Saving inserts a new row with the flag set to true.
 */
package com.galsadex.mworkstation.database.manager;

import com.galsadex.mworkstation.MyApplication;
import com.galsadex.mworkstation.entity.DeviceBindToEmergencyEntity;
import com.galsadex.mworkstation.entity.dao.DeviceBindToEmergencyEntityDao;

import org.greenrobot.greendao.AbstractDao;

/**
 * 本地保存设备绑定到急救的状态
 */
public class DeviceBindToEmergencyManager {

    private static final String TAG = "DeviceBindToEmergencyMa";
    private static DBManager<DeviceBindToEmergencyEntity, Long> mDao;

    public static DBManager<DeviceBindToEmergencyEntity, Long> getDeviceBindToEmergencyDao() {
        if (mDao == null) {
            mDao = new DBManager<DeviceBindToEmergencyEntity, Long>() {
                @Override
                public AbstractDao<DeviceBindToEmergencyEntity, Long> getAbstractDao() {
                    return MyApplication.getDaoSession().getDeviceBindToEmergencyEntityDao();
                }
            };
        }
        return mDao;
    }

    public static boolean isDeviceAlreadBindToEmergency(long meid){
        DeviceBindToEmergencyEntity entity = getDeviceBindToEmergencyDao().queryBuilder()
                .where(DeviceBindToEmergencyEntityDao.Properties.ID.eq(meid)).build().unique();
        if (entity != null){
            // A row that exists but holds a false flag also reports not bound.
            return entity.isAlreadyBind();
        }
        return false;
    }

    public static boolean saveBindState(long meid){
        // The id goes into the same ID property the lookup above filters on, so a saved id is
        // found by the next check.
        DeviceBindToEmergencyEntity entity = new DeviceBindToEmergencyEntity(meid,true);
        return getDeviceBindToEmergencyDao().insert(entity);
    }
}
