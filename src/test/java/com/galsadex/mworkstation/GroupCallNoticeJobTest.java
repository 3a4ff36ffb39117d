/*
 * Tests group and call features against a HospitalServer started for each test: muting one
 * emergency's group, leaving a group, the group's deletion when its last doctor leaves, a call
 * ring that times out, the video call grid with its floating window, and the one-key alert screen
 * fed by polling. Other doctors are simulated with OtherDoctor clients that send raw frames and
 * record what they receive. Several checks reach inside the app, using reflection on the
 * notification sound pool and the poller's Timer, and Robolectric shadows of the notification
 * manager, window manager and SoundPool. Helpers open the member screen from a chat, leave a group
 * with confirmation, find a view by its text, count video surfaces and flip the polling switch.
 */
package com.galsadex.mworkstation;

import static com.galsadex.mworkstation.TeamJobsTest.back;
import static com.galsadex.mworkstation.TeamJobsTest.next;
import static com.galsadex.mworkstation.TeamJobsTest.open;
import static com.galsadex.mworkstation.TeamJobsTest.row;
import static com.galsadex.mworkstation.TeamJobsTest.started;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.media.SoundPool;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.TextView;
import android.widget.EditText;

import androidx.test.platform.app.InstrumentationRegistry;

import com.galsadex.mworkstation.activity.AlertMessaeActivity;
import com.galsadex.mworkstation.activity.CallRingActivity;
import com.galsadex.mworkstation.activity.ChatVideoActivity;
import com.galsadex.mworkstation.activity.OneKeyNoticeLoopSettingActivity;
import com.galsadex.mworkstation.activity.chat.AidChatActivity;
import com.galsadex.mworkstation.database.manager.EmergencyManager;
import com.galsadex.mworkstation.entity.chat.SosMsgCreator;
import com.galsadex.mworkstation.standin.HospitalServer;
import com.galsadex.mworkstation.tcp.XmlProxy;
import com.galsadex.mworkstation.utils.PollingOneKeyNotification;
import com.galsadex.mworkstation.utils.SharedPreferencesHelper;
import com.google.gson.JsonElement;

import io.agora.rtc.IRtcEngineEventHandler;
import io.agora.rtc.RtcEngine;

import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.TimeUnit;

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
import org.robolectric.shadows.ShadowWindowManagerImpl;
import org.robolectric.shadow.api.Shadow;

/** Jobs 6-8, the rest: do-not-disturb and leaving a group, the ring's timeout, the call grid and its floating window, the alert pop-up and its polling. */
@RunWith(RobolectricTestRunner.class)
public class GroupCallNoticeJobTest {
    private HospitalServer server;
    /**
     * The application under test, used for system services, permissions and started intents.
     */
    private Application app;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        server = Start.host(app);
        // Audio and camera permissions are also granted for the call tests.
        Shadows.shadowOf(app).grantPermissions(android.Manifest.permission.READ_EXTERNAL_STORAGE, android.Manifest.permission.WRITE_EXTERNAL_STORAGE,
                android.Manifest.permission.RECORD_AUDIO, android.Manifest.permission.CAMERA);
    }

    @After
    public void tearDown() throws Exception {
        // Runs posted main-looper work before the server is stopped.
        ShadowLooper.idleMainLooper();
        Start.stop(server);
    }

    /** The member screen of emergency 101, opened from its chat. */
    private Activity members(Activity chat) throws Exception {
        // iv_right on the chat opens the member screen; next returns the activity it started.
        chat.findViewById(R.id.iv_right).performClick();
        return next(chat);
    }

    /** Whether the app's notifications played the new-message bell. */
    private boolean birdRang() {
        try {
            // Reads the private SoundPool held in MyApplication's notficationsFactory field and
            // asks its shadow whether birdring was played. A failed reflective lookup becomes an
            // AssertionError, so the test fails instead of reading false.
            java.lang.reflect.Field helper = MyApplication.class.getDeclaredField("notficationsFactory"), pool = helper.getType().getDeclaredField("mSoundPools");
            helper.setAccessible(true);
            pool.setAccessible(true);
            return Shadows.shadowOf((SoundPool) pool.get(helper.get(app))).wasResourcePlayed(R.raw.birdring);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    @Test
    public void doNotDisturbMutesOnlyItsGroup() throws Exception {
        // try-with-resources closes both clients even when an assertion fails.
        try (OtherDoctor lina = new OtherDoctor(server, "lina"); OtherDoctor wang = new OtherDoctor(server, "wangqiang")) {
            Activity list = SignIn.main("zhangwei");
            ActivityController<AidChatActivity> chat = Robolectric.buildActivity(AidChatActivity.class, open(list, 101)).setup();
            members(chat.get()).findViewById(R.id.cb_no_disturb).performClick();
            assertTrue(Start.until(() -> EmergencyManager.queryIsDisturb(101L) == 1));
            int remind = -1;
            // remind stays -1 unless emergency 101 appears in the server's list, so a missing
            // entry also fails the check.
            for (JsonElement e : SignIn.json(server.httpPort(), "GetMedicalListForApp?UserID=1001&IsHistory=1").getAsJsonArray("result")) {
                if (e.getAsJsonObject().get("ID").getAsInt() == 101) remind = e.getAsJsonObject().get("Remind").getAsInt();
            }
            assertEquals("the server keeps it", 1, remind);
            // The chat is closed before messages arrive, so they are expected to show up as
            // notifications.
            chat.pause().stop().destroy();

            lina.send(18, XmlProxy.getInstance().msgSerealizeXml(SosMsgCreator.getInstance().createTextSos(1002, 101, "复查心电图")));
            assertTrue(Start.until(() -> !Shadows.shadowOf(app.getSystemService(android.app.NotificationManager.class)).getAllNotifications().isEmpty()));
            // This check must come before the second message, because wasResourcePlayed stays true
            // once the sound has played.
            assertFalse("a muted group's message rings no bell", birdRang());
            // A message in emergency 102, whose group is not muted, must ring the bell.
            wang.send(18, XmlProxy.getInstance().msgSerealizeXml(SosMsgCreator.getInstance().createTextSos(1003, 102, "CT已约")));
            assertTrue(Start.until(this::birdRang));
        }
    }

    /** Leaves the group from its member screen, confirmed. */
    private static void leave(Activity members) {
        members.findViewById(R.id.btn_quit).performClick();
        // Leaving takes effect only through the confirm dialog's OK.
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_ok).performClick();
    }

    @Test
    public void leaveGroupTellsTheOthersAndCloses() throws Exception {
        try (OtherDoctor lina = new OtherDoctor(server, "lina")) {
            Activity members = members(Start.launch(open(SignIn.main("zhangwei"), 101)));
            leave(members);
            // The other doctor receives a frame containing "type":108, and the member screen
            // closes.
            assertTrue(Start.until(() -> lina.got(48, "\"type\":108")));
            assertTrue(Start.until(members::isFinishing));
            assertFalse(SignIn.call(server.httpPort(), "GetGroupDoctorList?meid=101&docid=1002").contains("\"docid\":\"1001\""));
        }
    }

    /** The last doctor's leave ends the group: its local data is deleted and its chat closes. */
    @Test
    public void lastDoctorsLeaveDeletesTheGroupAndClosesItsChat() throws Exception {
        // Creates a new emergency over HTTP and reads its ID from the result.
        long meid = SignIn.json(server.httpPort(), "GetUserInformation?UserID=1001&templetid=2&id=ALONE").getAsJsonObject("result").get("ID").getAsLong();
        Activity chat = Start.launch(open(SignIn.main("zhangwei"), meid));
        Activity members = members(chat);
        assertTrue(EmergencyManager.queryEmergency(meid) != null);
        leave(members);
        // Waits until both the screen has closed and the local emergency row is gone.
        assertTrue(Start.until(() -> members.isFinishing() && EmergencyManager.queryEmergency(meid) == null));
        // back returns from the member screen to the chat, which must then finish.
        back(chat, members);
        assertTrue(chat.isFinishing());
    }

    /** A ring left unanswered for 40 seconds tells the caller "timed out" (reply 4) and closes. */
    @Test
    public void ringTimesOutAfterFortySeconds() throws Exception {
        try (OtherDoctor lina = new OtherDoctor(server, "lina")) {
            SignIn.main("zhangwei");
            // The other client sends, with code 21, a JSON invitation that lists doctor 1001 in
            // doclst for room r101.
            lina.send(21, "{\"docid\":1002,\"type\":1,\"roomid\":\"r101\",\"doclst\":[1001]}");
            Activity ring = Start.launch(started(CallRingActivity.class));
            // The main looper's clock is advanced 39 s and the short real sleep lets other threads
            // settle, so the ring must still be open here.
            ShadowLooper.idleMainLooper(39, TimeUnit.SECONDS);
            Thread.sleep(300);
            assertFalse(ring.isFinishing());
            // One more second brings the total to 39 + 1 = 40 s, after which the caller must
            // receive a frame containing "reply":4.
            ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
            assertTrue(Start.until(() -> lina.got(22, "\"reply\":4")));
            assertTrue(ring.isFinishing());
        }
    }

    /**
     * Searches depth first and returns the first TextView whose text equals the string, or null; a
     * Button is a TextView, so it is matched by its label.
     */
    static View button(View view, String text) {
        if (view instanceof TextView) return text.contentEquals(((TextView) view).getText()) ? view : null;
        View found = null;
        if (view instanceof ViewGroup) for (int i = 0; found == null && i < ((ViewGroup) view).getChildCount(); i++) found = button(((ViewGroup) view).getChildAt(i), text);
        return found;
    }

    /**
     * Counts SurfaceViews in the tree, which are used as the number of video tiles in the grid.
     */
    static int videos(View view) {
        if (view instanceof SurfaceView) return 1;
        int n = 0;
        if (view instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) n += videos(((ViewGroup) view).getChildAt(i));
        return n;
    }

    /** The accepted call shows the caller's video once she joins the channel; minimised to the floating window, a click on it returns to the call. */
    @Test
    public void callGridAndFloatingWindow() throws Exception {
        try (OtherDoctor lina = new OtherDoctor(server, "lina")) {
            SignIn.main("zhangwei");
            lina.send(21, "{\"docid\":1002,\"type\":1,\"roomid\":\"r101\",\"doclst\":[1001]}");
            // image_call accepts the ring, which starts the call screen.
            Start.launch(started(CallRingActivity.class)).findViewById(R.id.image_call).performClick();
            Activity call = Start.launch(started(ChatVideoActivity.class));
            View grid = TeamJobsTest.layout(call.findViewById(R.id.grid_video_view_container));
            // The count before anyone joins, so the check below looks for exactly one more
            // surface.
            int before = videos(grid);
            // A second RtcEngine joins the same channel r101 with uid 1002, which the grid must
            // show as a new video view.
            RtcEngine.create(app, new IRtcEngineEventHandler() {
            }).joinChannel(null, "r101", "", 1002);
            assertTrue(Start.until(() -> videos(TeamJobsTest.layout(call.findViewById(R.id.grid_video_view_container))) == before + 1));

            // 小窗 minimises the call, which finishes the call screen.
            button(call.getWindow().getDecorView(), "小窗").performClick();
            assertTrue(call.isFinishing());
            // The floating window is added through the WindowManager, so its shadow lists it; the
            // window is recognised by its foolt_flag view.
            ShadowWindowManagerImpl windows = Shadow.extract(app.getSystemService(WindowManager.class));
            assertTrue(Start.until(() -> windows.getViews().stream().anyMatch(v -> v.findViewById(R.id.foolt_flag) != null)));
            // Clicking the window starts the call screen again with extra ecHANEL set to r101 and
            // removes the floating view.
            windows.getViews().stream().filter(v -> v.findViewById(R.id.foolt_flag) != null).findFirst().get().performClick();
            assertEquals("r101", started(ChatVideoActivity.class).getStringExtra("ecHANEL"));
            assertTrue(windows.getViews().stream().noneMatch(v -> v.findViewById(R.id.foolt_flag) != null));
        }
    }

    /** Flips the one-key polling switch on the setting screen and saves it with a 30 s interval. */
    private void switchPolling() throws Exception {
        // Each call flips the switch, so calling it twice in a test turns polling on and then off
        // again.
        Activity setting = Start.launch(new Intent(app, OneKeyNoticeLoopSettingActivity.class));
        setting.findViewById(R.id.ts_one_key_notice).performClick();
        ((EditText) setting.findViewById(R.id.et_number)).setText("99999999999"); // past int: refused, the screen stays
        setting.findViewById(R.id.tv_finish).performClick();
        // A value too large for an int gives the failure hint, and the screen stays open.
        ChatMediaJobTest.hinted("轮询间隔时间设置失败");
        assertFalse(setting.isFinishing());
        ((EditText) setting.findViewById(R.id.et_number)).setText("30");
        // With 30 the save succeeds and the screen closes.
        setting.findViewById(R.id.tv_finish).performClick();
        assertTrue(setting.isFinishing());
    }

    @Test
    public void pollingAlertConfirmedTellsTheGroupAndOpensCase() throws Exception {
        try (OtherDoctor wang = new OtherDoctor(server, "wangqiang")) {
            Activity main = SignIn.main("zhangwei");
            switchPolling(); // on: the main list applies it on its return
            // The stored period is 30, taken from the second attempt.
            assertEquals(30, SharedPreferencesHelper.getInstance().getPollingPeriodTime());
            // Calling onRestart directly simulates returning to the main list without navigating
            // back, and the new setting is applied there.
            InstrumentationRegistry.getInstrumentation().callActivityOnRestart(main);
            Activity alert = Start.launch(started(AlertMessaeActivity.class));
            // tv_sure is the confirm button on the alert row.
            row(alert, R.id.recycler_view, "刘秀英").findViewById(R.id.tv_sure).performClick();
            // Confirming sends a frame containing "type":122 to the group, starts another screen
            // and removes notice 1 from docid 1002's list on the server.
            assertTrue(Start.until(() -> wang.got(48, "\"type\":122")));
            assertTrue(Start.until(() -> Shadows.shadowOf(alert).peekNextStartedActivity() != null));
            // The trailing comma after "noteid":1 keeps ids such as 10 or 12 from matching.
            assertFalse(SignIn.call(server.httpPort(), "GetOneKeyNotificationList?docid=1002").contains("\"noteid\":1,"));
            switchPolling(); // off: the poller's timer is cancelled, so it takes no task
            InstrumentationRegistry.getInstrumentation().callActivityOnRestart(main);
            // Reads the poller's private Timer; Timer.schedule throws IllegalStateException once
            // the timer has been cancelled, so this call shows that switching off cancelled it.
            java.lang.reflect.Field timer = PollingOneKeyNotification.class.getDeclaredField("pollingTimer");
            timer.setAccessible(true);
            assertThrows(IllegalStateException.class, () -> ((Timer) timer.get(PollingOneKeyNotification.getInstance())).schedule(new TimerTask() {
                public void run() {
                }
            }, 0));
        }
    }

    /** Ignoring drops the notice for this doctor only; it stays open for the others. */
    @Test
    public void ignoredAlertStaysForOthers() throws Exception {
        switchPolling();
        SignIn.main("zhangwei");
        Activity alert = Start.launch(started(AlertMessaeActivity.class));
        // tv_ignore is the ignore button on the alert row, and ignoring closes the alert screen.
        row(alert, R.id.recycler_view, "刘秀英").findViewById(R.id.tv_ignore).performClick();
        assertTrue(Start.until(alert::isFinishing));
        // The notice leaves docid 1001's list but stays in docid 1002's; the trailing comma again
        // keeps longer ids from matching.
        assertFalse(SignIn.call(server.httpPort(), "GetOneKeyNotificationList?docid=1001").contains("\"noteid\":1,"));
        assertTrue(SignIn.call(server.httpPort(), "GetOneKeyNotificationList?docid=1002").contains("\"noteid\":1,"));
    }
}
