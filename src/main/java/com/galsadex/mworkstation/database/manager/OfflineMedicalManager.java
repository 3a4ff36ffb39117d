/*
 * Saves and lists offline medical records for the doctor id stored in SharedPreferencesHelper,
 * through a DBManager held in a nested holder class. save stamps the update time, then updates or
 * inserts depending on whether the entity already has an id. The list methods return the current
 * doctor's records, newest update first, either as entities or each wrapped in its own Emergency.
 */
package com.galsadex.mworkstation.database.manager;

import android.text.TextUtils;

import com.galsadex.mworkstation.MyApplication;
import com.galsadex.mworkstation.entity.Emergency;
import com.galsadex.mworkstation.entity.OfflineMedicalEntity;
import com.galsadex.mworkstation.entity.dao.OfflineMedicalEntityDao;
import com.galsadex.mworkstation.utils.SharedPreferencesHelper;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.greendao.AbstractDao;

public class OfflineMedicalManager {
    private static final String TAG = "OfflineMedicalManager";


    public static DBManager<OfflineMedicalEntity, Long> getManager() {
        // InstanceHolder is initialized by the class loader on the first call, so the wrapper is
        // built once without explicit locking.
        return InstanceHolder.INSTANCE;
    }

    private static OfflineMedicalEntity getOfflineMedicalById(Long id) {
        return getManager().queryBuilder().where(OfflineMedicalEntityDao.Properties.Id.eq(id)).build().unique();
    }

    public static boolean save(OfflineMedicalEntity snapshotEntity){
        snapshotEntity.setUpdateTime(System.currentTimeMillis());
        boolean insertOrUpdate;
        if (snapshotEntity.getId() != null){
            insertOrUpdate = getManager().update(snapshotEntity);
        }else{
            insertOrUpdate = getManager().insert(snapshotEntity);
        }
        return insertOrUpdate;
    }

    public static List<OfflineMedicalEntity> getAllOfflineMedicalByDocid(){
        String docid = SharedPreferencesHelper.getInstance().getDocid();
        List<OfflineMedicalEntity> data;
        // With no stored doctor id this returns an empty list, never null, so the Emergency
        // wrapper below can iterate it without a null check.
        if (TextUtils.isEmpty(docid)){
            data = new ArrayList<>();
        }else{
            data = getManager().queryBuilder().where(
                    OfflineMedicalEntityDao.Properties.Docid.eq(docid))
                    .orderDesc(OfflineMedicalEntityDao.Properties.UpdateTime).build().list();
        }
        return data;
    }

    public static List<Emergency> getAllOfflineMedicalByDocidInEmergency() {
        List<OfflineMedicalEntity> data = getAllOfflineMedicalByDocid();
        List<Emergency> emergencies = new ArrayList<>();
        for (OfflineMedicalEntity e :
                data) {
            // Each Emergency is empty apart from the attached entity, and the wrappers keep the
            // list's order.
            Emergency emergency = new Emergency();
            emergency.setOfflineMedicalEntity(e);
            emergencies.add(emergency);
        }
        return emergencies;
    }

    public static boolean deleteOfflineMedicalById(Long id){
        return getManager().deleteByKey(id);
    }

    // 延迟初始化的单例持有类
    private static class InstanceHolder {
        private static final DBManager<OfflineMedicalEntity, Long> INSTANCE = new DBManager<OfflineMedicalEntity, Long>() {
            @Override
            public AbstractDao<OfflineMedicalEntity, Long> getAbstractDao() {
                return MyApplication.getDaoSession().getOfflineMedicalEntityDao();
            }
        };
    }

}
