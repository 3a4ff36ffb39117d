/*
 * Persists chat messages that failed to send, through a DBManager wrapper over the session's
 * FailSosMsg DAO that is built on first use. Rows are looked up by emergency id, packet id and the
 * doctor id stored in SharedPreferencesHelper. Lookups by emergency or by packet are limited to
 * the current doctor, while queryAllFailSosMsgs and deleteAllFailSosMsg cover every doctor's rows.
 * deleteFailSosMsg finds its target through queryFailSosMsg before deleting.
 */
package com.galsadex.mworkstation.database.manager;

import android.util.Log;

import com.galsadex.mworkstation.MyApplication;
import com.galsadex.mworkstation.entity.chat.FailSosMsg;
import com.galsadex.mworkstation.entity.dao.FailSosMsgDao;
import com.galsadex.mworkstation.utils.SharedPreferencesHelper;

import java.util.List;

import org.greenrobot.greendao.AbstractDao;

public class FailSosMsgManager {

    private static final String TAG = FailSosMsgManager.class.getSimpleName();

    private static DBManager<FailSosMsg, Long> failSosMsgDao;

    public static DBManager<FailSosMsg, Long> getFailSosMsgDao() {
        if (failSosMsgDao == null) {
            failSosMsgDao = new DBManager<FailSosMsg, Long>() {
                @Override
                public AbstractDao<FailSosMsg, Long> getAbstractDao() {
                    return MyApplication.getDaoSession().getFailSosMsgDao();
                }
            };
        }
        return failSosMsgDao;
    }


    public static Boolean insertFailSosMsgs(List<FailSosMsg> failSosMsgList) {
        // A null or empty list returns false without touching the database. Rows whose key already
        // exists are replaced in one transaction, and an exception is logged and gives false.
        if (failSosMsgList == null || failSosMsgList.size() <= 0) return false;

        try {
            getFailSosMsgDao().insertOrReplaceInTx(failSosMsgList);

            return true;
        } catch (Exception e) {
            Log.e(TAG, e.toString());
        }
        return false;
    }

    public static Boolean insertFailSosMsg(FailSosMsg failSosMsg) {
        return getFailSosMsgDao().insert(failSosMsg);
    }

    public static Boolean deleteFailSosMsgs(List<FailSosMsg> failSosMsgList) {
        // An empty list still returns true; only null or an exception gives false.
        if (failSosMsgList == null) return false;
        try {
            getFailSosMsgDao().deleteInTx(failSosMsgList);
            return true;
        } catch (Exception e) {
            Log.e(TAG, e.toString());
        }
        return false;
    }

    public static void deleteFailSosMsg(FailSosMsg failSosMsg) {
        // Deletes the stored row found by emergency id, packet id and current doctor, so the
        // argument need not carry that row's primary key.
        Long meid = failSosMsg.getMeid(), packetId = failSosMsg.getPacketid();
        FailSosMsg sosMsg = queryFailSosMsg(meid, packetId);
        getFailSosMsgDao().delete(sosMsg);
    }


    /**
     * 根据当前登录账号的Id 和 急救消息Id 查询 急救消息所发的 未发送成功的消息
     *
     * @param emergencyId
     * @return
     */
    public static List<FailSosMsg> queryAllFailSosMsgByMeId(Long emergencyId) {
        String docid = SharedPreferencesHelper.getInstance().getDocid();
        List<FailSosMsg> failSosMsgList = getFailSosMsgDao().queryBuilder()
                .where(FailSosMsgDao.Properties.Meid.eq(emergencyId), FailSosMsgDao.Properties.Docid.eq(docid)).list();
        return failSosMsgList;
    }

    /**
     * 根据急救消息Id 和 packetId 查询 急救消息发送失败后的   fail消息
     *
     * @param emergencyId
     * @return
     */
    public static FailSosMsg queryFailSosMsg(Long emergencyId, Long packetId) {
        String docid = SharedPreferencesHelper.getInstance().getDocid();
        // limit(1) makes unique() return the first match instead of throwing when several rows
        // share the three keys. It returns null when none match.
        FailSosMsg failSosMsg = getFailSosMsgDao().queryBuilder().where(FailSosMsgDao.Properties.Meid.eq(emergencyId),
                FailSosMsgDao.Properties.Packetid.eq(packetId),
                FailSosMsgDao.Properties.Docid.eq(docid)).limit(1).unique();
        return failSosMsg;
    }

    /**
     * 查询所有FailSosMsg
     *
     * @return
     */
    public static List<FailSosMsg> queryAllFailSosMsgs() {
        // Rows are not filtered by doctor here.
        List<FailSosMsg> failSosMsgList = getFailSosMsgDao().loadAll();
        return failSosMsgList;
    }

    /**
     * 清除所有记录
     *
     * @return
     */
    public static Boolean deleteAllFailSosMsg() {
        return getFailSosMsgDao().deleteAll();
    }


    private static boolean isEmpty(CharSequence str) {
        boolean cs;
        if (str == null || str.equals("")) cs = true;
        else cs = false;
        return cs;
    }
}
