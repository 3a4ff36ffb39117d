/*
 * Runs team chat, group membership, notices and calls as a doctor signed in through SignIn.main,
 * while OtherDoctor objects hold other accounts' sessions on the same HospitalServer and record
 * what it sends them. Before each test Start.host starts the server and permissions for overlay,
 * storage, audio and camera are granted; after it one looper pass runs and Start.stop tears down
 * activities, services and the server. Screens are reached by launching the intent the previous
 * screen started, and back() returns a child screen's result. Checks on other doctors poll got
 * through Start.until, since messages reach them over TCP asynchronously.
 */
package com.galsadex.mworkstation;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.support.v7.widget.RecyclerView;
import android.util.Base64;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.VideoView;

import com.galsadex.mworkstation.activity.CallRingActivity;
import com.galsadex.mworkstation.activity.ChatVideoActivity;
import com.galsadex.mworkstation.activity.chat.AidChatActivity;
import com.galsadex.mworkstation.adapter.BaseQuickAdapter;
import com.galsadex.mworkstation.entity.Emergency;
import com.galsadex.mworkstation.entity.chat.SosMsg;
import com.galsadex.mworkstation.entity.chat.SosMsgCreator;
import com.galsadex.mworkstation.tcp.XmlProxy;
import com.galsadex.mworkstation.standin.HospitalServer;

import com.google.gson.JsonObject;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;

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
import org.robolectric.shadows.ShadowSettings;

/** Jobs 5-8 from the login screen against the stand-in, with other doctors on their own sessions. */
@RunWith(RobolectricTestRunner.class)
public class TeamJobsTest {
    /**
     * The offline tests replace this with a new server on the old ports, so tearDown stops
     * whichever one is current.
     */
    private HospitalServer server;
    private Application app;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        server = Start.host(app);
        ShadowSettings.setCanDrawOverlays(true);
        Shadows.shadowOf(app).grantPermissions(android.Manifest.permission.READ_EXTERNAL_STORAGE, android.Manifest.permission.WRITE_EXTERNAL_STORAGE,
                android.Manifest.permission.RECORD_AUDIO, android.Manifest.permission.CAMERA);
    }

    @After
    public void tearDown() throws Exception {
        // runs what the last clicks posted, e.g. ButterKnife's re-enabling of clicks, which is static
        ShadowLooper.idleMainLooper();
        Start.stop(server);
    }

    /** Opens the row of the emergency on the main list: the intent of the chat screen. */
    static Intent open(Activity list, long meid) throws Exception {
        RecyclerView rows = list.findViewById(R.id.rv_main);
        // A RecyclerView has no child views until it is measured and laid out, so each poll lays
        // it out at 1080x1920 before counting rows.
        assertTrue(Start.until(() -> rows.getAdapter() != null && layout(rows).getChildCount() > 0));
        List<Emergency> data = ((BaseQuickAdapter<Emergency, ?>) rows.getAdapter()).getData();
        for (int i = 0; i < data.size(); i++) {
            // Every row whose emergency ID matches is clicked; if none matches, nothing is started
            // and the method returns null.
            if (data.get(i).getID() == meid) rows.findViewHolderForAdapterPosition(i).itemView.performClick();
        }
        return Shadows.shadowOf(list).getNextStartedActivity();
    }

    /** Whether a text view on the screen shows the text. */
    static boolean shows(View view, String text) {
        // Matches on contains, depth first, so part of a longer text counts, an EditText counts
        // too, and the search stops at the first hit.
        if (view instanceof TextView) return ((TextView) view).getText().toString().contains(text);
        if (!(view instanceof ViewGroup)) return false;
        for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) if (shows(((ViewGroup) view).getChildAt(i), text)) return true;
        return false;
    }

    private static String xml(SosMsg msg) {
        // Serializes a message with the app's own XmlProxy, so the text sent to the app is in the
        // format the app reads.
        return XmlProxy.getInstance().msgSerealizeXml(msg);
    }

    @Test
    public void chatTextReachesOtherDoctors() throws Exception {
        try (OtherDoctor lina = new OtherDoctor(server, "lina")) {
            Activity chat = Start.launch(open(SignIn.main("zhangwei"), 101));
            View screen = chat.getWindow().getDecorView();
            EditText input = chat.findViewById(R.id.et_input);
            chat.findViewById(R.id.tv_send).performClick();
            // The first tap has an empty input; running the looper lets ButterKnife re-enable
            // clicks before the second tap.
            ShadowLooper.idleMainLooper();
            input.setText("血压 90/60");
            chat.findViewById(R.id.tv_send).performClick();
            // Text goes out Base64 encoded with no line wrapping, so got is asked for the encoded
            // form.
            String sent = Base64.encodeToString("血压 90/60".getBytes(), Base64.NO_WRAP);
            assertTrue(Start.until(() -> lina.got(48, sent)));
            assertEquals("", input.getText().toString());
            // Exactly one message with code 48 reached the other doctor, so the tap on the empty
            // input sent nothing.
            assertEquals("the empty text is not sent", 1, lina.received.stream().filter(m -> m.startsWith("48 ")).count());

            // A text from doctor 1002 on emergency 101, sent with code 18, must then appear on the
            // open chat screen.
            lina.send(18, xml(SosMsgCreator.getInstance().createTextSos(1002, 101, "马上到")));
            assertTrue(Start.until(() -> shows(screen, "马上到")));
        }
    }

    /** The row of the list on screen that shows the text, after the list's data arrived. */
    static View row(Activity screen, int list, String text) throws InterruptedException {
        RecyclerView rows = screen.findViewById(list);
        // A one-element array, since the lambda below cannot assign a local variable.
        View[] found = new View[1];
        Start.until(() -> {
            // Laid out on every poll, so rows for data that arrived since the last poll become
            // child views; the last matching row wins.
            layout(rows);
            for (int i = 0; i < rows.getChildCount(); i++) if (shows(rows.getChildAt(i), text)) found[0] = rows.getChildAt(i);
            return found[0] != null;
        });
        assertNotNull(text, found[0]);
        return found[0];
    }

    static RecyclerView layout(RecyclerView rows) {
        // Exact 1080x1920 specs give every caller the same fixed size, whatever the default
        // display.
        rows.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        rows.layout(0, 0, 1080, 1920);
        return rows;
    }

    /** Starts the activity the screen started last. */
    static Activity next(Activity screen) throws Exception {
        // peek leaves the intent recorded, so back() can later consume the same one with
        // getNextStartedActivityForResult.
        Intent intent = Shadows.shadowOf(screen).peekNextStartedActivityForResult().intent;
        return Start.launch(intent);
    }

    /** Hands the finished child's result back to the screen that started it. */
    static void back(Activity screen, Activity child) {
        assertTrue(child.isFinishing());
        Intent started = Shadows.shadowOf(screen).getNextStartedActivityForResult().intent;
        // The child's result code and intent are delivered to the screen as if Android returned
        // them.
        Shadows.shadowOf(screen).receiveResult(started, Shadows.shadowOf(child).getResultCode(), Shadows.shadowOf(child).getResultIntent());
    }

    @Test
    public void groupMembers() throws Exception {
        try (OtherDoctor wang = new OtherDoctor(server, "wangqiang"); OtherDoctor lina = new OtherDoctor(server, "lina")) {
            Activity chat = Start.launch(open(SignIn.main("zhangwei"), 101));
            chat.findViewById(R.id.iv_right).performClick();
            Activity members = next(chat);
            row(members, R.id.rv_doctors, "李娜");
            RecyclerView grid = members.findViewById(R.id.rv_doctors);
            // The grid item at adapter position 2 opens the screen for adding doctors.
            grid.findViewHolderForAdapterPosition(2).itemView.performClick();
            Activity add = next(members);
            // The department row is tapped before the doctor row is looked up and its checkbox
            // ticked.
            row(add, R.id.rv_doctors, "急诊科").performClick();
            row(add, R.id.rv_doctors, "王强").findViewById(R.id.cb_select_doctor).performClick();
            add.findViewById(R.id.btn_confirm).performClick();
            assertTrue(Start.until(add::isFinishing));
            back(members, add);
            // A message with type 106 must reach the added doctor, and the members grid must then
            // show them.
            assertTrue(Start.until(() -> wang.got(48, "\"type\":106")));
            row(members, R.id.rv_doctors, "王强");

            // The grid item at adapter position 4 opens the screen for removing doctors.
            grid.findViewHolderForAdapterPosition(4).itemView.performClick();
            Activity remove = next(members);
            row(remove, R.id.rv_doctors, "王强").findViewById(R.id.ll_item_delete).performClick();
            remove.findViewById(R.id.tv_delete).performClick();
            assertTrue(Start.until(remove::isFinishing));
            back(members, remove);
            // Removal is seen as a type 107 message at the doctor still in the group.
            assertTrue(Start.until(() -> lina.got(48, "\"type\":107")));
            // The grid is laid out again before searching, so its child views match the updated
            // member list.
            assertFalse(shows(layout(grid), "王强"));
        }
    }

    @Test
    public void noticeTransferAccepted() throws Exception {
        try (OtherDoctor zhao = new OtherDoctor(server, "zhaomin")) {
            Activity list = SignIn.main("zhangwei");
            list.findViewById(R.id.fab_notice_iv).performClick();
            Activity notices = next(list);
            row(notices, R.id.recycler_view_notice, "周海").findViewById(R.id.tv_agree).performClick();
            // Agreeing to the transfer sends a type 212 message to the doctor who asked for it.
            assertTrue(Start.until(() -> zhao.got(48, "\"type\":212")));
        }
    }

    @Test
    public void noticeTransferRefusedAndOneKeyDealtOnce() throws Exception {
        try (OtherDoctor zhao = new OtherDoctor(server, "zhaomin"); OtherDoctor wang = new OtherDoctor(server, "wangqiang")) {
            Activity list = SignIn.main("zhangwei");
            list.findViewById(R.id.fab_notice_iv).performClick();
            Activity notices = next(list);
            row(notices, R.id.recycler_view_notice, "周海");
            // Swiping the row is how the notice is refused; the other doctor then receives type
            // 110.
            DevicesJobTest.swipe(notices.findViewById(R.id.recycler_view_notice), "周海");
            assertTrue(Start.until(() -> zhao.got(48, "\"type\":110")));

            row(notices, R.id.recycler_view_notice, "刘秀英").findViewById(R.id.tv_deal).performClick();
            ShadowDialog.getLatestDialog().findViewById(R.id.btn_ok).performClick();
            // The deal button needs the dialog's OK before a type 122 message reaches the second
            // doctor.
            assertTrue(Start.until(() -> wang.got(48, "\"type\":122")));
        }
    }

    /** The next activity the app started of the type, from any context. */
    static Intent started(Class<?> type) throws InterruptedException {
        Intent[] found = new Intent[1];
        Start.until(() -> {
            // Drains the application's started intents until one of the wanted type turns up;
            // intents of other types read on the way are consumed and lost to later callers.
            for (Intent i; found[0] == null && (i = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null; ) {
                if (i.getComponent() != null && i.getComponent().getClassName().equals(type.getName())) found[0] = i;
            }
            return found[0] != null;
        });
        assertNotNull(type.getSimpleName(), found[0]);
        return found[0];
    }

    @Test
    public void callRefusedThenAcceptedOpensCallScreen() throws Exception {
        try (OtherDoctor lina = new OtherDoctor(server, "lina")) {
            SignIn.main("zhangwei");
            // A code 21 call invitation from doctor 1002 for room r102, addressed to doctor 1001.
            lina.send(21, "{\"docid\":1002,\"type\":1,\"roomid\":\"r102\",\"doclst\":[1001]}");
            // Built through a controller so the refused ring screen can be paused, stopped and
            // destroyed before the second call.
            ActivityController<CallRingActivity> refused = Robolectric.buildActivity(CallRingActivity.class, started(CallRingActivity.class)).setup();
            refused.get().findViewById(R.id.image_refuse).performClick();
            // Refusing answers the caller with reply 2; accepting, below, answers with reply 1.
            assertTrue(Start.until(() -> lina.got(22, "\"reply\":2")));
            refused.pause().stop().destroy();

            lina.send(21, "{\"docid\":1002,\"type\":1,\"roomid\":\"r101\",\"doclst\":[1001]}");
            Activity ring = Start.launch(started(CallRingActivity.class));
            ring.findViewById(R.id.image_call).performClick();
            assertTrue(Start.until(() -> lina.got(22, "\"reply\":1")));
            // The accepted call's room ID, r101, is handed to the video screen as an extra.
            assertEquals("r101", started(ChatVideoActivity.class).getStringExtra("ecHANEL"));
        }
    }

    /** The chat's rows marked failed. */
    static List<View> failedRows(RecyclerView rows) {
        layout(rows);
        List<View> failed = new ArrayList<>();
        for (int i = 0; i < rows.getChildCount(); i++) {
            View fail = rows.getChildAt(i).findViewById(R.id.iv_fail);
            // A row counts as failed only while its fail icon is visible; rows without the icon
            // are skipped.
            if (fail != null && fail.getVisibility() == View.VISIBLE) failed.add(rows.getChildAt(i));
        }
        return failed;
    }

    /** Whether the chat shows the text in a row marked failed. */
    static boolean failed(RecyclerView rows, String text) {
        return failedRows(rows).stream().anyMatch(row -> shows(row, text));
    }

    /** 重新发送, the first item of the failed row's menu. */
    private void resend(View row) {
        row.findViewById(R.id.iv_fail).performClick();
        ListView menu = Shadows.shadowOf(app).getLatestPopupWindow().getContentView().findViewById(R.id.lv);
        // Clicks the popup list's first item, the resend entry.
        menu.performItemClick(menu.getChildAt(0), 0, 0);
    }

    /** A chat opened while the server is down holds only the doctor's unsent text; when the network comes back it catches up on the server's messages and keeps the text. */
    @Test
    public void aChatOpenedOfflineCatchesUpWhenTheNetworkReturns() throws Exception {
        Intent chatIntent = open(SignIn.main("zhangwei"), 101);
        // The ports are kept so the server can be restarted where the app's saved settings already
        // point.
        int http = server.httpPort(), tcp = server.tcpPort();
        server.stop();
        // One second lets the app notice the connection has gone before the chat opens.
        Thread.sleep(1000);
        Activity chat = Start.launch(chatIntent);
        ((EditText) chat.findViewById(R.id.et_input)).setText("心电图已做");
        chat.findViewById(R.id.tv_send).performClick();
        assertTrue(Start.until(() -> failed(chat.findViewById(R.id.rv_aid_chat), "心电图已做")));
        server = HospitalServer.start(http, tcp);
        // The connectivity broadcast reports the network as back, which sets off the catch-up.
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        // A message the server holds must now appear, while the unsent text stays marked failed.
        row(chat, R.id.rv_aid_chat, "收到，马上到");
        assertTrue(failed(chat.findViewById(R.id.rv_aid_chat), "心电图已做"));
    }

    /** A text, a picture and a short video sent while the server is down are marked failed, kept when the chat closes, and the text and the video (its clip byte for byte, its duration) are resent from their rows once the server is back. */
    @Test
    public void resendKeptFailedMessage() throws Exception {
        Activity list = SignIn.main("zhangwei");
        // Built through a controller so the chat can be destroyed after the failed sends, forcing
        // them to be reloaded.
        ActivityController<AidChatActivity> screen = Robolectric.buildActivity(AidChatActivity.class, open(list, 101)).setup();
        AidChatActivity chat = screen.get();
        int http = server.httpPort(), tcp = server.tcpPort();
        server.stop();
        Thread.sleep(1000); // the doctor types while the app sees the connection drop
        ((EditText) chat.findViewById(R.id.et_input)).setText("心电图已做");
        chat.findViewById(R.id.tv_send).performClick();
        assertTrue(Start.until(() -> failed(chat.findViewById(R.id.rv_aid_chat), "心电图已做")));
        ChatMediaJobTest.pickPicture(chat);
        Activity player = ChatMediaJobTest.recordClip(chat);
        // The clip's bytes are read now from the player's video path, for comparison with the
        // server's copy later.
        byte[] clip = Files.readAllBytes(Paths.get(Shadows.shadowOf((VideoView) player.findViewById(R.id.video_view)).getVideoPath()));
        player.findViewById(R.id.video_send).performClick();
        // Three failed rows: the text, the picture and the video.
        assertTrue(Start.until(() -> failedRows(chat.findViewById(R.id.rv_aid_chat)).size() == 3));
        screen.pause().stop().destroy();
        server = HospitalServer.start(http, tcp);
        try (OtherDoctor lina = new OtherDoctor(server, "lina")) {
            Activity again = Start.launch(open(list, 101));
            // The reopened chat must restore all three failed rows, including the text.
            assertTrue(Start.until(() -> failedRows(again.findViewById(R.id.rv_aid_chat)).size() == 3 && failed(again.findViewById(R.id.rv_aid_chat), "心电图已做")));
            resend(row(again, R.id.rv_aid_chat, "心电图已做"));
            String sent = Base64.encodeToString("心电图已做".getBytes(), Base64.NO_WRAP);
            assertTrue(Start.until(() -> lina.got(48, sent)));
            // Once the text has been resent, two failed rows remain.
            assertTrue(Start.until(() -> failedRows(again.findViewById(R.id.rv_aid_chat)).size() == 2));
            // The video row is the failed row whose play icon is visible.
            View video = failedRows(again.findViewById(R.id.rv_aid_chat)).stream().filter(row -> row.findViewById(R.id.iv_play).getVisibility() == View.VISIBLE).findFirst().get();
            resend(video);
            assertTrue(Start.until(() -> lina.got(48, "\"type\":104", "video.mp4")));
            String stored = SignIn.call(server.httpPort(), "BQMedical/BqSosInfoService.asmx/GetSosMsgList?meid=101");
            // Counts occurrences by splitting: "a video.mp4 b" splits into 2 pieces, giving 1, so
            // a second stored copy would give 2.
            assertEquals("the server holds the video once", 1, stored.split("video.mp4").length - 1);
            JsonObject mp4 = ChatMediaJobTest.stored(server, 104).getAsJsonObject("mp4");
            // The server's copy must equal the recorded clip byte for byte, and its duration must
            // match the player's extra.
            assertArrayEquals(clip, ChatMediaJobTest.download(server, mp4.get("mp4url").getAsString()));
            assertEquals(player.getIntent().getStringExtra("duration"), mp4.get("duration").getAsString());
            // Only one failed row, the picture, remains after both resends.
            assertTrue(Start.until(() -> failedRows(again.findViewById(R.id.rv_aid_chat)).size() == 1));
        }
    }
}
