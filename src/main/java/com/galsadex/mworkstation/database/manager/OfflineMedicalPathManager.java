/*
 * Keeps one record per hospital, holding the path and version of a downloaded offline medical
 * snapshot, keyed by the hospital id in SharedPreferencesHelper. getEntity is the shared lookup.
 * getPath and getLocalOfflineMedicalVersion return null when it finds nothing, and save updates
 * the row it finds or inserts a new one.
 */
package com.galsadex.mworkstation.database.manager;

import android.util.Log;

import com.galsadex.mworkstation.MyApplication;
import com.galsadex.mworkstation.entity.OfflineMedicalPathEntity;
import com.galsadex.mworkstation.entity.dao.OfflineMedicalPathEntityDao;
import com.galsadex.mworkstation.utils.SharedPreferencesHelper;

import org.greenrobot.greendao.AbstractDao;

public class OfflineMedicalPathManager {

    private static final String TAG = OfflineMedicalPathManager.class.getSimpleName();

    private static DBManager<OfflineMedicalPathEntity, Long> manager;

    public static DBManager<OfflineMedicalPathEntity, Long> getManager() {
        if (manager == null) {
            manager = new DBManager<OfflineMedicalPathEntity, Long>() {
                @Override
                public AbstractDao<OfflineMedicalPathEntity, Long> getAbstractDao() {
                    return MyApplication.getDaoSession().getOfflineMedicalPathEntityDao();
                }
            };
        }
        return manager;
    }

    public static String getLocalOfflineMedicalVersion(){
        OfflineMedicalPathEntity entity = getEntity();
        if (entity == null){
            return null;
        }
        return entity.getVersion();
    }

    public static boolean save(String snapshotJsonPath, String version){
        OfflineMedicalPathEntity queryEntity = getEntity();
        boolean insertOrUpdate;
        if (queryEntity != null){
            // 如果不为 null 更新
            queryEntity.setPath(snapshotJsonPath);
            queryEntity.setVersion(version);
            insertOrUpdate = getManager().update(queryEntity);
        }else{
            // 为 null 插入
            Long hospitalId;
            try {
                // The stored hospital id must parse as a Long. A null or non-numeric value throws
                // NumberFormatException, which is logged and returns false with nothing written.
                hospitalId = Long.parseLong(SharedPreferencesHelper.getInstance().getHospitalId());
            }catch (NumberFormatException e){
                Log.e(TAG, "save: "+e.toString());
                return false;
            }
            OfflineMedicalPathEntity snapshotPath = new OfflineMedicalPathEntity(hospitalId, snapshotJsonPath, version);
            insertOrUpdate = getManager().insert(snapshotPath);
        }
        return insertOrUpdate;
    }

    public static String getPath(){
        OfflineMedicalPathEntity entity = getEntity();
        return entity != null ? entity.getPath() : null;
    }

    public static OfflineMedicalPathEntity getEntity(){
        String hospitalId = SharedPreferencesHelper.getInstance().getHospitalId();
        // unique() throws if two rows share the hospital id. save keeps this to one by updating
        // the row it finds instead of inserting.
        return getManager().queryBuilder()
                .where(OfflineMedicalPathEntityDao.Properties.HospitalId.eq(hospitalId))
                .build().unique();
    }

}
