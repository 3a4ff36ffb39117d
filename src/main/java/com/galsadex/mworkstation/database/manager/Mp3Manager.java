/*
 * Gives access to stored Mp3 rows through a DBManager wrapper over the session's Mp3 DAO, created
 * on first request and then reused.
 */
package com.galsadex.mworkstation.database.manager;

import com.galsadex.mworkstation.MyApplication;
import com.galsadex.mworkstation.entity.chat.Mp3;

import org.greenrobot.greendao.AbstractDao;

public class Mp3Manager {

    private static final String TAG = Mp3Manager.class.getSimpleName();

    private static DBManager<Mp3, Long> mp3Dao;


    public static DBManager<Mp3, Long> getmp3Dao() {
        if (mp3Dao == null) {
            mp3Dao = new DBManager<Mp3, Long>() {
                @Override
                public AbstractDao<Mp3, Long> getAbstractDao() {
                    // The DAO is fetched from MyApplication's session on every call rather than
                    // held.
                    return MyApplication.getDaoSession().getMp3Dao();
                }
            };
        }
        return mp3Dao;
    }
}
