/*
 * Gives access to stored Monitor rows through a DBManager wrapper over the session's Monitor DAO,
 * created on first request and then reused.
 */
package com.galsadex.mworkstation.database.manager;

import com.galsadex.mworkstation.MyApplication;
import com.galsadex.mworkstation.entity.chat.Monitor;

import org.greenrobot.greendao.AbstractDao;

public class MonitorManager {
    private static final String TAG = MonitorManager.class.getSimpleName();
    private static DBManager<Monitor, Long> monitorDao;

    public static DBManager<Monitor, Long> getMonitorDao() {
        if (monitorDao == null) {
            monitorDao = new DBManager<Monitor, Long>() {
                @Override
                public AbstractDao<Monitor, Long> getAbstractDao() {
                    // The DAO is fetched from MyApplication's session on every call rather than
                    // held.
                    return MyApplication.getDaoSession().getMonitorDao();
                }
            };
        }
        return monitorDao;
    }

}
