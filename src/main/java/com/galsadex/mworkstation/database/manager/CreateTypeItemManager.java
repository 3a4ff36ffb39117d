/*
 * Stores create-type module rows per doctor in the local greenDAO database, treating the pair of
 * doctor id and module id as the logical key. An upsert looks up a stored row by that pair, then
 * either updates it under its primary key or inserts a new row; the list version applies these in
 * order. Reads match by doctor, by doctor and module id, or by doctor and module name, and
 * deletion removes every row of one doctor. All calls go through one lazily created DBManager
 * wrapper.
 */
package com.galsadex.mworkstation.database.manager;

import com.galsadex.mworkstation.MyApplication;
import com.galsadex.mworkstation.entity.CreateTypeItemEntity;
import com.galsadex.mworkstation.entity.dao.CreateTypeItemEntityDao;

import java.util.List;

import org.greenrobot.greendao.AbstractDao;

/**
 * 按医生保存创建类型模块
 */
public class CreateTypeItemManager {
    private static final String TAG = CreateTypeItemManager.class.getSimpleName();

    private static DBManager<CreateTypeItemEntity, Long> createTypeItemDao;

    public static DBManager<CreateTypeItemEntity, Long> getCreateTypeItemDao() {
        if (createTypeItemDao == null) {
            createTypeItemDao = new DBManager<CreateTypeItemEntity, Long>() {
                @Override
                public AbstractDao<CreateTypeItemEntity, Long> getAbstractDao() {
                    return MyApplication.getDaoSession().getCreateTypeItemEntityDao();
                }
            };
        }
        return createTypeItemDao;
    }

    /**
     * Returns false for a null or empty list, and stops at the first item that fails, leaving
     * earlier items written; it returns true only when every item succeeded.
     */
    public static Boolean insertOrUpDateCreateTypes(List<CreateTypeItemEntity> createTypeItemEntityList) {
        boolean flag = false;
        if (createTypeItemEntityList != null && createTypeItemEntityList.size() > 0) {
            for (CreateTypeItemEntity createTypeItemEntity : createTypeItemEntityList) {
                if (!insertOrUpDateCreateType(createTypeItemEntity)) {
                    return false;
                }
            }
            flag = true;
        }
        return flag;
    }

    public static Boolean insertOrUpDateCreateType(CreateTypeItemEntity createTypeItemEntity) {
        Boolean isSuccess;
        String docId = createTypeItemEntity.getDocid();
        int mouleId = createTypeItemEntity.getModuleid();
        // A null doctor id returns false at once, with no query, insert or update.
        if (docId == null) {
            isSuccess = false;
        } else {
            CreateTypeItemEntity storedEntity = queryCreateType(docId, mouleId);
            if (storedEntity != null) {
                // Copying the stored primary key makes update() write to the row found for this
                // doctor and module rather than adding a second row for the same pair.
                createTypeItemEntity.setPrimaryKeyId(storedEntity.getPrimaryKeyId());
                isSuccess = updateCreateType(createTypeItemEntity);
            } else {
                isSuccess = getCreateTypeItemDao().insert(createTypeItemEntity);
            }
        }
        return isSuccess;
    }

    public static CreateTypeItemEntity queryCreateType(String docId, int mouleId) {
        CreateTypeItemEntity createType = null;
        // greenDAO's unique() returns null when no row matches and throws DaoException when more
        // than one does, so a duplicated pair fails here.
        createType = getCreateTypeItemDao().queryBuilder().where(
                CreateTypeItemEntityDao.Properties.Docid.eq(docId),
                CreateTypeItemEntityDao.Properties.Moduleid.eq(mouleId))
                .unique();
        return createType;
    }
    /**
     * Returns null, not an empty list, when docId is null.
     */
    public static List<CreateTypeItemEntity> queryAllCreateType(String docId) {
        List<CreateTypeItemEntity> createTypes = null;
        if (docId == null) {
            createTypes = null;
        } else {
            createTypes = getCreateTypeItemDao().queryBuilder()
                    .where(CreateTypeItemEntityDao.Properties.Docid.eq(docId)).build().list();
        }
        return createTypes;
    }

    private static Boolean updateCreateType(CreateTypeItemEntity createTypeItemEntity) {

        return getCreateTypeItemDao().update(createTypeItemEntity);
    }

    /**
     * Returns false when docId is null or the doctor has no rows. It also returns false if any
     * delete throws, and rows deleted before that stay deleted.
     */
    public static Boolean deleteCreateType(String docId) {
        boolean flag = false;
        List<CreateTypeItemEntity> createTypes = queryAllCreateType(docId);
        if (createTypes != null && createTypes.size() > 0) {
            try {
                for (CreateTypeItemEntity cateType : createTypes) {
                    getCreateTypeItemDao().delete(cateType);
                }
                flag = true;
            } catch (Exception e) {

            }
        }
        return flag;
    }

    /**
     * Finds by module name instead of module id; as in queryCreateType, unique() yields null for
     * no match and throws for several.
     */
    public static CreateTypeItemEntity queryModelId(String docId, String modelName) {
        CreateTypeItemEntity createType = null;
        createType = getCreateTypeItemDao().queryBuilder().where(
                CreateTypeItemEntityDao.Properties.Docid.eq(docId),
                CreateTypeItemEntityDao.Properties.Modulename.eq(modelName))
                .unique();
        return createType;
    }
}
