/*
 * Opens a single local database through greenDAO, shares one master and one session across the
 * app, and can close or wipe it. getInstance hands out one lazily created instance, and every
 * other call goes through it. getDaoSession builds the master on first use through getDaoMaster,
 * then caches one session on top of it. closeDataBase releases the helper, clears the session and
 * drops the master, so the next getDaoSession opens everything again. dropDataBase empties each
 * listed table through its manager and clears state held by the application object.
 */
package com.galsadex.mworkstation.database.util;

import android.content.Context;

import com.galsadex.mworkstation.MyApplication;
import com.galsadex.mworkstation.database.manager.ContentManager;
import com.galsadex.mworkstation.database.manager.DoctorManager;
import com.galsadex.mworkstation.database.manager.EmergencyManager;
import com.galsadex.mworkstation.database.manager.FailSosMsgManager;
import com.galsadex.mworkstation.database.manager.ManualInputManager;
import com.galsadex.mworkstation.database.manager.MonitorManager;
import com.galsadex.mworkstation.database.manager.Mp3Manager;
import com.galsadex.mworkstation.database.manager.Mp4Manager;
import com.galsadex.mworkstation.database.manager.OurDoctorManager;
import com.galsadex.mworkstation.database.manager.PersonalInfoManager;
import com.galsadex.mworkstation.database.manager.PictureManager;
import com.galsadex.mworkstation.database.manager.ScanHistoryManager;
import com.galsadex.mworkstation.database.manager.SosMsgManager;
import com.galsadex.mworkstation.database.manager.UnReadMessagesManager;
import com.galsadex.mworkstation.entity.dao.DaoMaster;
import com.galsadex.mworkstation.entity.dao.DaoSession;

import org.greenrobot.greendao.query.QueryBuilder;

public class DaoManager {
    private static final String TAG = DaoManager.class.getSimpleName();
    private static final String DB_NAME = "Emergency.db";//数据库名称

    /**
     * Marked volatile so the double-checked lock in getInstance never publishes a half-built
     * instance to another thread.
     */
    private static volatile DaoManager mDaoManager;
    //the mDaoMaster
    private static DaoMaster mDaoMaster;
    //the dao Session
    private DaoSession mDaoSession;
    /**
     * Set only when getDaoMaster creates the master, and kept so closeHelper can close the open
     * database later.
     */
    private DaoMaster.OpenHelper mHelper;


    private DaoManager() {
    }


    /**
     * 使用单例模式获得操作数据库的对象
     *
     * @return
     */
    public static DaoManager getInstance() {
        // The outer check skips locking once the instance exists. The inner check stops two
        // threads that both saw null from each creating one.
        if (mDaoManager == null) {
            synchronized (DaoManager.class) {
                if (mDaoManager == null)
                    mDaoManager = new DaoManager();
            }
        }
        return mDaoManager;
    }

    /**
     * 判断是否存在数据库，如果没有则创建数据库
     */
    public DaoMaster getDaoMaster(Context mContext) {
        // Only the context from the first call is used. Later calls return the cached master
        // whatever context they pass. getWritableDatabase opens the database file and creates it
        // if it is absent.
        if (mDaoMaster == null) {
            mHelper = new IncreaseUpdateHelper(mContext, DB_NAME, null);
            mDaoMaster = new DaoMaster(mHelper.getWritableDatabase());
        }
        return mDaoMaster;
    }


    /**
     * 完成对数据库的添加、删除、修改、查询操作
     *
     * @return session
     */
    public DaoSession getDaoSession(Context mContext) {
        if (mDaoSession == null) {
            if (mDaoMaster == null) {
                // Passes the application context so the cached helper does not keep a reference to
                // the caller's context.
                mDaoMaster = getDaoMaster(mContext.getApplicationContext());
            }
            // The session is created once and reused by every caller until clearDaoSession
            // discards it.
            mDaoSession = mDaoMaster.newSession();
        }
        return mDaoSession;
    }

    /**
     * 打开输出日志，默认关闭
     *
     * @param flag
     */
    public void setDebug(boolean flag) {
        // These are static greenDAO flags, so they switch SQL and argument logging on or off for
        // every query builder in the process.
        QueryBuilder.LOG_SQL = flag;
        QueryBuilder.LOG_VALUES = flag;
    }

    /**
     * 关闭所有的操作,数据库开启后，使用完毕要关闭
     */
    public void closeDataBase() {
        // The helper is closed before the session is cleared; the next getDaoSession reopens the
        // database with a fresh master and session.
        closeHelper();
        clearDaoSession();
        // Without this reset, getDaoMaster would keep returning a master bound to the database the
        // helper just closed.
        mDaoMaster = null;
    }

    /**
     * 清空DaoSession
     */
    private void clearDaoSession() {
        if (mDaoSession != null) {
            // clear drops the entities cached in the session before the reference itself is
            // released.
            mDaoSession.clear();
            mDaoSession = null;
        }
    }

    /**
     * 关闭helper
     */
    private void closeHelper() {
        if (mHelper != null) {
            mHelper.close();
            mHelper = null;
        }
    }


    /**
     * 清除数据库
     */
    public void dropDataBase() {
        // Rows are deleted table by table with no enclosing transaction. If a call throws partway,
        // the tables before it are already empty and the table structures remain.
        DoctorManager.getDoctorDao().deleteAll();
        EmergencyManager.getEmergencyDao().deleteAll();
        FailSosMsgManager.getFailSosMsgDao().deleteAll();
        MonitorManager.getMonitorDao().deleteAll();
        Mp3Manager.getmp3Dao().deleteAll();
        Mp4Manager.getmp4Dao().deleteAll();
        OurDoctorManager.getOurDoctorDao().deleteAll();
        ContentManager.getContentDao().deleteAll();
        PictureManager.getpictureDao().deleteAll();
        SosMsgManager.getSosMsgDao().deleteAll();
        UnReadMessagesManager.getUnReadMessagesDao().deleteAll();
        // Runs in the middle of the deletions, so the application-level state is reset before the
        // last tables are emptied.
        MyApplication.getInstance().clearEmergencyNotRead();
        PersonalInfoManager.getPersonalInfoDao().deleteAll();
        //手动输入起来表也需要清空
        ManualInputManager.getManualInputDao().deleteAll();
        //扫码
        ScanHistoryManager.getScanHistoryDao().deleteAll();
        //设备状态
        MyApplication.getInstance().getBindDeviceList().clear();
    }

}
