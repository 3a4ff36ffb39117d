/*
 * Saves and reads the messages of emergency groups, each keyed by its server msgid, with each
 * attachment held in its own table under that same msgid. insertSosMsg writes the content,
 * picture, voice, video and monitor rows and the doctor list before the message row, and update
 * simply repeats that save. Paging reads messages newest first below a given msgid, then rebuilds
 * each message by loading its msgid from every attachment table.
 */
package com.galsadex.mworkstation.database.manager;

import com.galsadex.mworkstation.MyApplication;
import com.galsadex.mworkstation.entity.chat.SosMsg;
import com.galsadex.mworkstation.entity.dao.SosMsgDao;

import java.util.List;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.query.QueryBuilder;

/**
 * 急救群组里已发送成功的消息，以服务器的 msgid 为主键；内容、图片、语音、视频、监护数据和医生列表
 * 各存一张表，以 msgid 关联
 */
public class SosMsgManager {

    private static DBManager<SosMsg, Long> sosMsgDao;

    public static DBManager<SosMsg, Long> getSosMsgDao() {
        if (sosMsgDao == null) {
            sosMsgDao = new DBManager<SosMsg, Long>() {
                @Override
                public AbstractDao<SosMsg, Long> getAbstractDao() {
                    return MyApplication.getDaoSession().getSosMsgDao();
                }
            };
        }
        return sosMsgDao;
    }

    /**
     * 保存（或覆盖）消息和它的附件；没有 msgid 的消息不保存
     */
    public static Boolean insertSosMsg(SosMsg sosMsg) {
        Long msgid = sosMsg.getMsgid();
        // Without a msgid the attachments would have no key to link to, so nothing at all is
        // written.
        if (msgid == null) return false;
        if (sosMsg.getContent() != null) {
            // The attachment is keyed by msgid so that querySosMsgsByLimitePosition can load it
            // back with the same id.
            sosMsg.getContent().setSosMsgId(msgid);
            ContentManager.getContentDao().insertOrReplace(sosMsg.getContent());
        }
        if (sosMsg.getPicture() != null) {
            sosMsg.getPicture().setSosMsgId(msgid);
            PictureManager.getpictureDao().insertOrReplace(sosMsg.getPicture());
        }
        if (sosMsg.getMp3() != null) {
            sosMsg.getMp3().setSosMsgId(msgid);
            Mp3Manager.getmp3Dao().insertOrReplace(sosMsg.getMp3());
        }
        if (sosMsg.getMp4() != null) {
            sosMsg.getMp4().setSosMsgId(msgid);
            Mp4Manager.getmp4Dao().insertOrReplace(sosMsg.getMp4());
        }
        if (sosMsg.getMonitor() != null) {
            sosMsg.getMonitor().setSosMsgId(msgid);
            MonitorManager.getMonitorDao().insertOrReplace(sosMsg.getMonitor());
        }
        DoctorManager.insertDoctors(sosMsg.getDoclst(), sosMsg);
        // The results of the attachment and doctor writes are discarded; only the message row's
        // result is returned.
        return getSosMsgDao().insertOrReplace(sosMsg);
    }

    public static Boolean update(SosMsg sosMsg) {
        // This works as an update because the message and its attachments are written with
        // insertOrReplace keyed by msgid.
        return insertSosMsg(sosMsg);
    }

    /**
     * 该急救最新一条消息的 msgid，没有消息时为 0
     */
    public static Long queryNewestSosMsgId(Long emergencyId) {
        // Sorting by msgid descending with limit 1 picks the largest msgid, which is treated as
        // the newest.
        List<SosMsg> newest = getSosMsgDao().queryBuilder().where(SosMsgDao.Properties.Meid.eq(emergencyId))
                .orderDesc(SosMsgDao.Properties.Msgid).limit(1).list();
        return newest.isEmpty() ? 0L : newest.get(0).getMsgid();
    }

    /**
     * 该急救 msgid 不大于 startId（excludeStart 时小于 startId）的最新 num 条消息，新的在前，附件一并取出
     */
    public static List<SosMsg> querySosMsgsByLimitePosition(Long emergencyId, Long startId, int num, boolean excludeStart) {
        QueryBuilder<SosMsg> builder = getSosMsgDao().queryBuilder();
        // Example: startId 100 with num 20 returns ids up to 100, and with excludeStart only ids
        // below 100. Passing the oldest shown msgid with excludeStart therefore fetches the next
        // older page without repeating it.
        builder.where(SosMsgDao.Properties.Meid.eq(emergencyId),
                excludeStart ? SosMsgDao.Properties.Msgid.lt(startId) : SosMsgDao.Properties.Msgid.le(startId));
        // At the start of the history, fewer than num rows may come back.
        List<SosMsg> sosMsgs = builder.orderDesc(SosMsgDao.Properties.Msgid).limit(num).list();
        for (SosMsg sosMsg : sosMsgs) {
            Long msgid = sosMsg.getMsgid();
            // Each table is looked up by msgid, and load returns null when there is no such
            // attachment, which leaves that field null.
            sosMsg.setContent(ContentManager.getContentDao().load(msgid));
            sosMsg.setPicture(PictureManager.getpictureDao().load(msgid));
            sosMsg.setMp3(Mp3Manager.getmp3Dao().load(msgid));
            sosMsg.setMp4(Mp4Manager.getmp4Dao().load(msgid));
            sosMsg.setMonitor(MonitorManager.getMonitorDao().load(msgid));
            // Six lookups run per message, so a page of num messages costs 6 × num extra queries.
            sosMsg.setDoclst(DoctorManager.queryDoctors(sosMsg.getMeid(), msgid));
        }
        return sosMsgs;
    }
}
