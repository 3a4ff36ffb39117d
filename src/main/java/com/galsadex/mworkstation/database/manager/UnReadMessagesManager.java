/*
 * Tracks, for each emergency, the sequence number of the last message read, through a DBManager
 * built on first use. updateSingleMsgNum overwrites that number. insertUnReadMessages turns it
 * into an unread count against the emergency's latest sequence number and records the count in the
 * caller's map.
 */
package com.galsadex.mworkstation.database.manager;

import com.galsadex.mworkstation.MyApplication;
import com.galsadex.mworkstation.entity.chat.UnReadMessages;

import java.util.HashMap;

import org.greenrobot.greendao.AbstractDao;

/**
 * 每个急救一行，numberOfUnRead 记的是已读到的最后一条消息的序号（seqno）；未读数 = 急救的最后一条
 * 消息序号 - 已读序号
 */
public class UnReadMessagesManager {

    private static DBManager<UnReadMessages, Long> unReadMessagesDao;

    public static DBManager<UnReadMessages, Long> getUnReadMessagesDao() {
        if (unReadMessagesDao == null) {
            unReadMessagesDao = new DBManager<UnReadMessages, Long>() {
                @Override
                public AbstractDao<UnReadMessages, Long> getAbstractDao() {
                    return MyApplication.getDaoSession().getUnReadMessagesDao();
                }
            };
        }
        return unReadMessagesDao;
    }

    /**
     * 记下该急救已读到 seqno 这条消息
     */
    public static void updateSingleMsgNum(Long emergencyId, Long seqno) {
        // If either value is null, nothing is written.
        if (emergencyId == null || seqno == null) return;
        // The emergency id is the key read back by load below, so insertOrReplace keeps one row
        // per emergency.
        getUnReadMessagesDao().insertOrReplace(new UnReadMessages(emergencyId, seqno));
    }

    /**
     * 把该急救的未读数放进 notReadNumList；还没有记录的急救全部消息未读，返回它的新记录（已读序号 0）
     * 由调用者保存，已有记录的返回 null
     */
    public static UnReadMessages insertUnReadMessages(HashMap<Long, Long> notReadNumList, Long emergencyId, Long lastSeqno) {
        // A null latest sequence number counts as 0.
        long last = lastSeqno == null ? 0 : lastSeqno;
        UnReadMessages read = getUnReadMessagesDao().load(emergencyId);
        if (read == null) {
            // With no record, nothing counts as read, so everything up to last is unread; for
            // example, last 12 gives 12.
            notReadNumList.put(emergencyId, last);
            return new UnReadMessages(emergencyId, 0L);
        }
        // Example: last 12 with messages read up to 9 gives 3; a read number above last is clamped
        // to 0.
        notReadNumList.put(emergencyId, Math.max(0, last - read.getNumberOfUnRead()));
        return null;
    }
}
