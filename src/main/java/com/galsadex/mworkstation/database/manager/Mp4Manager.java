/*
 * Gives access to stored Mp4 rows through a DBManager wrapper over the session's Mp4 DAO, created
 * on first request and then reused.
 */
package com.galsadex.mworkstation.database.manager;

import com.galsadex.mworkstation.MyApplication;
import com.galsadex.mworkstation.entity.chat.Mp4;

import org.greenrobot.greendao.AbstractDao;

public class Mp4Manager {

    private static final String TAG = Mp4Manager.class.getSimpleName();

    private static DBManager<Mp4, Long> mp4Dao;


    public static DBManager<Mp4, Long> getmp4Dao() {
        if (mp4Dao == null) {
            mp4Dao = new DBManager<Mp4, Long>() {
                @Override
                public AbstractDao<Mp4, Long> getAbstractDao() {
                    // The DAO is fetched from MyApplication's session on every call rather than
                    // held.
                    return MyApplication.getDaoSession().getMp4Dao();
                }
            };
        }
        return mp4Dao;
    }
}
