/*
 * Runs SosMsgManager, UnReadMessagesManager and CreateTypeItemManager against a real greenDAO
 * database and checks an upgrade of an old schema through IncreaseUpdateHelper. openDatabase
 * empties every table through the session's DAOs before each test, so rows left by another test
 * cannot change counts or paging results. msg builds messages whose seqno equals their msgid, with
 * one picture and any number of doctors, letting the paging test recognise rows by id and check
 * the attachments read back with them.
 */
package com.galsadex.mworkstation.database.manager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.galsadex.mworkstation.database.util.DaoManager;
import com.galsadex.mworkstation.database.util.IncreaseUpdateHelper;
import com.galsadex.mworkstation.entity.CreateTypeItemEntity;
import com.galsadex.mworkstation.entity.OfflineMedicalEntity;
import com.galsadex.mworkstation.entity.chat.Doctor;
import com.galsadex.mworkstation.entity.chat.Picture;
import com.galsadex.mworkstation.entity.chat.SosMsg;
import com.galsadex.mworkstation.entity.chat.UnReadMessages;
import com.galsadex.mworkstation.entity.dao.DaoMaster;
import com.galsadex.mworkstation.entity.dao.DaoSession;
import com.galsadex.mworkstation.entity.dao.OfflineMedicalEntityDao;
import com.galsadex.mworkstation.entity.dao.OfflineMedicalPathEntityDao;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

import org.greenrobot.greendao.database.StandardDatabase;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * The managers on a real database, reached the way the app reaches it (MyApplication.getDaoSession
 * hands out DaoManager's session, opened here on the test's context).
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class) // the unit alone, without the app's services
public class DataLayerTest {

    @Before
    public void openDatabase() {
        DaoSession session = DaoManager.getInstance().getDaoSession(RuntimeEnvironment.getApplication());
        for (org.greenrobot.greendao.AbstractDao<?, ?> dao : session.getAllDaos()) {
            dao.deleteAll();
        }
    }

    /**
     * Every message gets type 102 and seqno equal to msgid; in the paging test meid 7 marks the
     * queried set and a message under meid 8 must never show up in its results.
     */
    private static SosMsg msg(long msgid, long meid, String picUrl, String... doctorIds) {
        SosMsg m = new SosMsg();
        m.setMsgid(msgid);
        m.setMeid(meid);
        m.setSeqno(msgid);
        m.setType(102);
        m.setPicture(new Picture(picUrl, "10", "20", "", null));
        List<Doctor> doctors = new ArrayList<>();
        for (String id : doctorIds) {
            doctors.add(new Doctor(null, null, id, "医生" + id, null));
        }
        m.setDoclst(doctors);
        return m;
    }

    @Test
    public void pagesOneEmergencysMessagesNewestFirstWithTheirAttachments() {
        for (long id = 1; id <= 5; id++) {
            // insertSosMsg reports true for a filled message, while an empty SosMsg is rejected
            // with false.
            assertTrue(SosMsgManager.insertSosMsg(msg(id, 7, "p" + id)));
        }
        SosMsgManager.insertSosMsg(msg(6, 8, "other", "3"));
        SosMsgManager.insertSosMsg(msg(9, 7, "p9", "3", "4"));
        assertEquals(false, SosMsgManager.insertSosMsg(new SosMsg()));

        // queryNewestSosMsgId returns the largest msgid stored for the meid, 9 here, and 0 rather
        // than null for an meid with no messages.
        assertEquals(9L, (long) SosMsgManager.queryNewestSosMsgId(7L));
        assertEquals(0L, (long) SosMsgManager.queryNewestSosMsgId(99L));

        // first load: the newest ones up to and including the start id
        List<SosMsg> page = SosMsgManager.querySosMsgsByLimitePosition(7L, 9L, 3, false);
        // For meid 7 the ids at or below start 9 are 9, 5, 4, 3, 2, 1; a limit of 3 with older
        // false keeps the newest three, and msg 6 under meid 8 never appears.
        assertEquals(List.of(9L, 5L, 4L), ids(page));
        // The picture and the doctor list, in insertion order, come back with the message.
        assertEquals("p9", page.get(0).getPicture().getUrl());
        assertEquals("4", page.get(0).getDoclst().get(1).getDocid());
        // loading older ones: strictly before the oldest shown
        assertEquals(List.of(3L, 2L, 1L), ids(SosMsgManager.querySosMsgsByLimitePosition(7L, 4L, 20, true)));

        // update writes the changed attachment back
        SosMsg first = page.get(2);
        // page.get(2) is msg 4, the oldest on the first page; its picture gets a local path that
        // update must store along with the message.
        first.getPicture().setLocalPath("/sd/p4.jpg");
        SosMsgManager.update(first);
        // Clearing the session drops its cached entities, so the next query reads the rows from
        // the database instead of returning the object just changed in memory.
        DaoManager.getInstance().getDaoSession(RuntimeEnvironment.getApplication()).clear();
        // Start 4, limit 1 and older false return msg 4 itself, showing this mode includes the
        // start id.
        assertEquals("/sd/p4.jpg", SosMsgManager.querySosMsgsByLimitePosition(7L, 4L, 1, false).get(0).getPicture().getLocalPath());
    }

    private static List<Long> ids(List<SosMsg> msgs) {
        List<Long> ids = new ArrayList<>();
        for (SosMsg m : msgs) ids.add(m.getMsgid());
        return ids;
    }

    @Test
    public void countsUnreadAsLastSeqnoLessTheLastRead() {
        HashMap<Long, Long> notRead = new HashMap<>();
        // With nothing stored for meid 7, insertUnReadMessages puts 12 unread into notRead and
        // returns a new entity, which the test then saves itself.
        UnReadMessages fresh = UnReadMessagesManager.insertUnReadMessages(notRead, 7L, 12L);
        assertEquals(12L, (long) notRead.get(7L));
        UnReadMessagesManager.getUnReadMessagesDao().insertOrReplaceInTx(Collections.singletonList(fresh));

        // With 9 recorded as the last read for meid 7, the count becomes 12 - 9 = 3, and since a
        // row now exists the call returns null instead of a new entity.
        UnReadMessagesManager.updateSingleMsgNum(7L, 9L);
        assertNull(UnReadMessagesManager.insertUnReadMessages(notRead, 7L, 12L));
        assertEquals(3L, (long) notRead.get(7L));

        // After updateSingleMsgNum with null, a last seqno of 9 yields 0 unread.
        UnReadMessagesManager.updateSingleMsgNum(7L, null);
        UnReadMessagesManager.insertUnReadMessages(notRead, 7L, 9L);
        assertEquals(0L, (long) notRead.get(7L));
    }

    @Test
    public void savingACreateTypeAgainUpdatesItsRow() {
        CreateTypeItemEntity type = new CreateTypeItemEntity(null, 1L, "5", 3, "u1", "", "胸痛", false, "");
        assertTrue(CreateTypeItemManager.insertOrUpDateCreateType(type));
        // A second save of an entity matching the first except for its url and flag replaces the
        // stored row rather than adding one, so the query for "5" finds a single row carrying
        // "u2".
        CreateTypeItemEntity again = new CreateTypeItemEntity(null, 1L, "5", 3, "u2", "", "胸痛", true, "");
        assertTrue(CreateTypeItemManager.insertOrUpDateCreateType(again));
        List<CreateTypeItemEntity> rows = CreateTypeItemManager.queryAllCreateType("5");
        assertEquals(1, rows.size());
        assertEquals("u2", rows.get(0).getModuleurl());
    }

    @Test
    public void upgradeFromVersionOneAddsTheNewTablesAndKeepsTheRows() {
        Context context = RuntimeEnvironment.getApplication();
        // A version 1 file is built by creating all current tables, dropping the two offline
        // medical tables, storing one message and stamping version 1; closing it lets the helper
        // reopen the same file.
        SQLiteDatabase old = SQLiteDatabase.openOrCreateDatabase(context.getDatabasePath("Old.db"), null);
        StandardDatabase oldDb = new StandardDatabase(old);
        DaoMaster.createAllTables(oldDb, false);
        OfflineMedicalEntityDao.dropTable(oldDb, false);
        OfflineMedicalPathEntityDao.dropTable(oldDb, false);
        new DaoMaster(old).newSession().getSosMsgDao().insert(msg(1, 7, "p1"));
        old.setVersion(1);
        old.close();

        // Opening through IncreaseUpdateHelper upgrades the file: the old message is still there
        // and the offline medical table exists again and accepts a row.
        DaoSession session = new DaoMaster(new IncreaseUpdateHelper(context, "Old.db", null).getWritableDatabase()).newSession();
        assertEquals(1, session.getSosMsgDao().count());
        session.getOfflineMedicalEntityDao().insert(new OfflineMedicalEntity(null, "5", "{}", 1L));
        assertEquals(1, session.getOfflineMedicalEntityDao().count());
    }
}
