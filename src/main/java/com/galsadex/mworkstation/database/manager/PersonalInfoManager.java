/*
 * Gives access to the personal info table through a DBManager that is built on first use, with its
 * DAO taken from the application's session on every operation.
 */
package com.galsadex.mworkstation.database.manager;

import com.galsadex.mworkstation.MyApplication;
import com.galsadex.mworkstation.entity.PersonalInfo;

import org.greenrobot.greendao.AbstractDao;

/**
 * 本地保存的个人信息表
 */
public class PersonalInfoManager {

    private static DBManager<PersonalInfo, Long> personalInfoDao;

    /**
     * The first call builds the wrapper, and every later call returns that same wrapper.
     */
    public static DBManager<PersonalInfo, Long> getPersonalInfoDao() {
        if (personalInfoDao == null) {
            personalInfoDao = new DBManager<PersonalInfo, Long>() {
                @Override
                public AbstractDao<PersonalInfo, Long> getAbstractDao() {
                    return MyApplication.getDaoSession().getPersonalInfoDao();
                }
            };
        }
        return personalInfoDao;
    }
}
