/*
 * Exercises the emergency chat screen's one-key notice and the long-press menu of its rows end to
 * end. setUp starts a HospitalServer, connects a second doctor's client and builds the chat of
 * emergency 101 for the signed-in user. Each test then acts on the screen and checks the result on
 * several sides: frames the other client received, what the server stored or returns over HTTP,
 * and what the screen, clipboard, audio service or local database show. The helpers text and at
 * find a row's view, menu long-presses that view and taps a popup item chosen by its title, and
 * send types a message and taps send. The server must be up before the client connects and before
 * the chat is built, and tearDown closes them in the reverse order.
 */
package com.galsadex.mworkstation;

import static com.galsadex.mworkstation.ChatMediaJobTest.hinted;
import static com.galsadex.mworkstation.ChatMediaJobTest.stored;
import static com.galsadex.mworkstation.TeamJobsTest.layout;
import static com.galsadex.mworkstation.TeamJobsTest.row;
import static com.galsadex.mworkstation.TeamJobsTest.shows;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.media.AudioManager;
import android.support.v7.widget.RecyclerView;
import android.util.Base64;
import android.view.View;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.galsadex.mworkstation.activity.chat.AidChatActivity;
import com.galsadex.mworkstation.database.manager.FailSosMsgManager;
import com.galsadex.mworkstation.entity.chat.SosMsgCreator;
import com.galsadex.mworkstation.standin.HospitalServer;
import com.galsadex.mworkstation.tcp.XmlProxy;
import com.galsadex.mworkstation.utils.SharedPreferencesHelper;
import com.google.gson.JsonObject;

import java.io.File;
import java.nio.file.Files;
import java.util.function.Supplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

/** Job 5's one-key notice from the chat's function grid and the long-press menu of a chat row (issue 12). */
@RunWith(RobolectricTestRunner.class)
public class ChatMenuJobTest {
    /**
     * A fresh server is started for every test, and tearDown stops it in a finally block, so it is
     * stopped even when closing the client or the screen throws.
     */
    private HospitalServer server;
    /**
     * A second client signed in on the same server; tests read the frames it received and send
     * messages as that doctor.
     */
    private OtherDoctor lina;
    /**
     * The controller is kept so tearDown can drive pause, stop and destroy; chat is only its
     * activity.
     */
    private ActivityController<AidChatActivity> screen;
    private Activity chat;

    @Before
    public void setUp() throws Exception {
        // The server comes first, because both the other doctor's connection and the chat's
        // startup need it.
        server = Start.host(RuntimeEnvironment.getApplication());
        // Granted before the activity is built, so any storage permission check made during setup
        // already passes.
        Shadows.shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.READ_EXTERNAL_STORAGE, android.Manifest.permission.WRITE_EXTERNAL_STORAGE);
        lina = new OtherDoctor(server, "lina");
        // setup() takes the activity through create, start and resume, so its views are ready when
        // the test begins.
        screen = Robolectric.buildActivity(AidChatActivity.class, TeamJobsTest.open(SignIn.main("zhangwei"), 101)).setup();
        chat = screen.get();
    }

    @After
    public void tearDown() throws Exception {
        try {
            lina.close();
            // A test may already have destroyed the screen itself, as failedTextDeleted does, so a
            // second destroy is skipped.
            if (!chat.isDestroyed()) screen.pause().stop().destroy();
            // Runs any work the teardown posted to the main looper before the server goes away.
            ShadowLooper.idleMainLooper();
        } finally {
            Start.stop(server);
        }
    }

    /** The text view of the chat row on screen that shows the text. */
    private View text(String text) {
        // Only rows currently attached as children are searched, so a text with no laid-out row
        // gives null, which menu treats as not ready yet.
        RecyclerView rows = layout(chat.findViewById(R.id.rv_aid_chat));
        for (int i = 0; i < rows.getChildCount(); i++) if (shows(rows.getChildAt(i), text)) return rows.getChildAt(i).findViewById(R.id.dig_txt_lay);
        return null;
    }

    /** The view of the chat row at the position. */
    private View at(int position, int id) {
        // Looks up by adapter position, not by child index; a position with no bound holder makes
        // this throw a NullPointerException.
        return layout(chat.findViewById(R.id.rv_aid_chat)).findViewHolderForAdapterPosition(position).itemView.findViewById(id);
    }

    /** Long-presses the row's view until its menu shows the item (a message waiting for the server's answer has none), then picks it. */
    private static void menu(Supplier<View> pressed, String item) throws InterruptedException {
        // A one-element array lets the lambda hand the match out; found[0] is written only on a
        // match, so once it is set the poll ends on that pass.
        View[] found = new View[1];
        assertTrue(item, Start.until(() -> {
            if (pressed.get() == null) return false;
            // Each pass long-presses again; a popup left by an earlier pass was dismissed, and the
            // isShowing check skips a stale, closed one.
            pressed.get().performLongClick();
            PopupWindow pop = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
            if (pop == null || !pop.isShowing()) return false;
            RecyclerView items = layout(pop.getContentView().findViewById(R.id.rv_pop_menu));
            // Titles are compared exactly; if two items share a title, the last one wins.
            for (int i = 0; i < items.getChildCount(); i++) if (item.equals(((TextView) items.getChildAt(i).findViewById(R.id.tv_title)).getText().toString())) found[0] = items.getChildAt(i);
            // Closing a menu that lacks the item lets the next pass open a fresh one.
            if (found[0] == null) pop.dismiss();
            return found[0] != null;
        }));
        // The click happens after until has returned true, so found[0] is set by then.
        found[0].performClick();
    }

    /**
     * Sets the input field and taps send, the same path a typed message takes.
     */
    private void send(String text) {
        ((EditText) chat.findViewById(R.id.et_input)).setText(text);
        chat.findViewById(R.id.tv_send).performClick();
    }

    @Test
    public void oneKeyNoticeReachesOthersAndTheirList() throws Exception {
        // row finds the bottom grid entry by its label; the confirm dialog's OK is what sends the
        // notice.
        row(chat, R.id.rv_bottom, "一键通知").performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_ok).performClick();
        // The other client must receive a frame that carries both "type":121 and the notice text.
        assertTrue(Start.until(() -> lina.got(48, "\"type\":121", "有疑似胸痛")));
        // The notice is also checked through the server's HTTP list for docid 1002, which must
        // name emergency 101 as its meid.
        String list = SignIn.call(server.httpPort(), "BQMedical/BqSosInfoService.asmx/GetOneKeyNotificationList?docid=1002");
        assertTrue(list, list.contains("\"meid\":101"));
    }

    /** Own sent text: recalled for everyone; another doctor's text: copied to the clipboard and to the input field. */
    @Test
    public void textRecalledAndCopied() throws Exception {
        send("复查肌钙蛋白");
        // The expected payload is the text Base64-encoded without line breaks; getBytes uses the
        // platform charset.
        String sent = Base64.encodeToString("复查肌钙蛋白".getBytes(), Base64.NO_WRAP);
        assertTrue(Start.until(() -> lina.got(48, sent)));
        menu(() -> text("复查肌钙蛋白"), "撤回");
        assertTrue(Start.until(() -> lina.got(48, "\"type\":109")));
        // The server keeps the recalled message with an empty text.
        assertEquals("", stored(server, 109).get("text").getAsString());
        // The recalled row is replaced by the recall notice, so the original text is no longer
        // shown anywhere in the list.
        assertTrue(Start.until(() -> shows(layout(chat.findViewById(R.id.rv_aid_chat)), "您撤回了一条消息")));
        assertFalse(shows(chat.findViewById(R.id.rv_aid_chat), "复查肌钙蛋白"));

        // The message is serialized to XML by the app's own XmlProxy and sent from the other
        // client, so it appears as a received row.
        lina.send(18, XmlProxy.getInstance().msgSerealizeXml(SosMsgCreator.getInstance().createTextSos(1002, 101, "血糖 5.6")));
        menu(() -> text("血糖 5.6"), "复制");
        // 复制 puts the text on the system clipboard.
        assertEquals("血糖 5.6", ((ClipboardManager) chat.getSystemService(Context.CLIPBOARD_SERVICE)).getText().toString());
        // 复制到文本框 puts the same text into the input field instead.
        menu(() -> text("血糖 5.6"), "复制到文本框");
        assertEquals("血糖 5.6", ((EditText) chat.findViewById(R.id.et_input)).getText().toString());
    }

    /** A failed text deleted from its row leaves the chat and is not kept for resending when the chat closes. */
    @Test
    public void failedTextDeleted() throws Exception {
        server.stop();
        Thread.sleep(1000); // the app sees the connection drop
        send("已通知导管室");
        RecyclerView rows = chat.findViewById(R.id.rv_aid_chat);
        // Waits until the row shows its failed-send state, which is what gives it the 删除 item.
        assertTrue(Start.until(() -> TeamJobsTest.failed(rows, "已通知导管室")));
        menu(() -> text("已通知导管室"), "删除");
        assertTrue(Start.until(() -> !shows(layout(rows), "已通知导管室")));
        // Destroying the screen before the query is the step that would save unsent messages;
        // tearDown then skips its own destroy because isDestroyed is true.
        screen.pause().stop().destroy();
        assertTrue(FailSosMsgManager.queryAllFailSosMsgByMeId(101L).isEmpty());
    }

    /** In a chest-pain emergency another doctor's picture is set as the ECG before hospital, once. */
    @Test
    public void pictureSetAsEcg() throws Exception {
        File picture = new File(chat.getCacheDir(), "ecg.jpg");
        // Writes four bytes so the file exists with content for the picture message to point at.
        Files.write(picture.toPath(), new byte[]{(byte) 0xff, (byte) 0xd8, (byte) 0xff, (byte) 0xd9});
        // The picture message carries the file path and the size strings "64" and "48".
        lina.send(18, XmlProxy.getInstance().msgSerealizeXml(SosMsgCreator.getInstance().createPicMsg(1002, 101, picture.getPath(), "64", "48")));
        RecyclerView rows = chat.findViewById(R.id.rv_aid_chat);
        // A count of 4 puts the new picture at adapter position 3, which the at(3, …) calls below
        // rely on.
        assertTrue(Start.until(() -> rows.getAdapter().getItemCount() == 4));
        menu(() -> at(3, R.id.image), "设置为心电图");
        // Confirming before a type is chosen is refused with a hint, and the next line checks for
        // that hint.
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_finish).performClick();
        hinted("请选择心电图类型");
        // rb_before picks the before-hospital type; the stored content then has ptype 1 and a
        // ptime_pre field.
        ShadowDialog.getLatestDialog().findViewById(R.id.rb_before).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_finish).performClick();
        hinted("设置成功");
        JsonObject content = stored(server, 102).getAsJsonObject("content");
        assertEquals(1, content.get("ptype").getAsInt());
        assertTrue(content.has("ptime_pre"));
        // A second attempt on the same picture only shows a hint and stores nothing more.
        menu(() -> at(3, R.id.image), "设置为心电图");
        hinted("已经设置过心电图了");
    }

    /** A received voice message's menu switches playback between earpiece and speaker, saved for the next start. */
    @Test
    public void voicePlaybackSwitched() throws Exception {
        File voice = new File(chat.getCacheDir(), "voice.amr");
        // A small file for the voice message to reference.
        Files.write(voice.toPath(), "#!AMR\n".getBytes());
        lina.send(18, XmlProxy.getInstance().msgSerealizeXml(SosMsgCreator.getInstance().createVoiceMsg(1002, 101, voice.getPath(), "2")));
        RecyclerView rows = chat.findViewById(R.id.rv_aid_chat);
        assertTrue(Start.until(() -> rows.getAdapter().getItemCount() == 4));
        AudioManager audio = (AudioManager) chat.getSystemService(Context.AUDIO_SERVICE);
        // Earpiece playback means communication mode with the speakerphone off and the saved
        // preference false.
        menu(() -> at(3, R.id.dig_voice_lay), "听筒播放");
        assertEquals(AudioManager.MODE_IN_COMMUNICATION, audio.getMode());
        assertFalse(audio.isSpeakerphoneOn() || SharedPreferencesHelper.getInstance().isPlayWithSpeaker());
        // Switching back sets normal mode, turns the speakerphone on and saves the preference, so
        // both the audio service and storage are checked.
        menu(() -> at(3, R.id.dig_voice_lay), "扬声器播放");
        assertEquals(AudioManager.MODE_NORMAL, audio.getMode());
        assertTrue(audio.isSpeakerphoneOn() && SharedPreferencesHelper.getInstance().isPlayWithSpeaker());
    }
}
