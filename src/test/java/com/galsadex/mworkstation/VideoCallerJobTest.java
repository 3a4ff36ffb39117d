/*
 * Tests video calls from the calling doctor's side against a local hospital server and OtherDoctor
 * connections. The other doctor receives the rings and answers them. Each test opens emergency
 * 101's chat or answers a ring, picks doctors through choose, and then checks the messages the
 * other side received and the call screen's state. Overlay and media permissions are granted in
 * setUp so that the call screens can start.
 */
package com.galsadex.mworkstation;

import static com.galsadex.mworkstation.TeamJobsTest.open;
import static com.galsadex.mworkstation.TeamJobsTest.row;
import static com.galsadex.mworkstation.TeamJobsTest.started;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import androidx.test.platform.app.InstrumentationRegistry;

import com.galsadex.mworkstation.activity.CallRingActivity;
import com.galsadex.mworkstation.activity.ChatVideoActivity;
import com.galsadex.mworkstation.activity.SelectVideoDoctorActivity2;
import com.galsadex.mworkstation.entity.chat.Doctor;
import com.galsadex.mworkstation.entity.chat.SosMsgCreator;
import com.galsadex.mworkstation.standin.HospitalServer;
import com.galsadex.mworkstation.tcp.XmlProxy;

import io.agora.rtc.IRtcEngineEventHandler;
import io.agora.rtc.RtcEngine;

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
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowToast;

/** Job 7 from the caller's side: choosing the doctors, their ring, the answer, and inviting one more into a call. */
@RunWith(RobolectricTestRunner.class)
public class VideoCallerJobTest {
    private HospitalServer server;
    /** The caller's call screen, built here so that a refused one can end before the next call. */
    private ActivityController<ChatVideoActivity> call;

    @Before
    public void setUp() throws Exception {
        server = Start.host(RuntimeEnvironment.getApplication());
        ShadowSettings.setCanDrawOverlays(true);
        Shadows.shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.READ_EXTERNAL_STORAGE,
                android.Manifest.permission.WRITE_EXTERNAL_STORAGE, android.Manifest.permission.RECORD_AUDIO, android.Manifest.permission.CAMERA);
    }

    @After
    public void tearDown() throws Exception {
        // Drains queued main-thread work first. The call screen is then torn down only if a test
        // built it and it is still alive, because a refused call was already destroyed in its own
        // round.
        ShadowLooper.idleMainLooper();
        if (call != null && !call.get().isDestroyed()) call.pause().stop().destroy();
        Start.stop(server);
    }

    /** Ticks the doctor on the chooser (hospital and office rows opened first) and confirms. */
    private static void choose(Activity select, String office, String doctor) throws Exception {
        // Rows are matched by their text. Each click opens the next level, so the doctor row
        // appears only after its hospital row and office row have been opened, in that order.
        row(select, R.id.select_recycle, "市第一人民医院").performClick();
        row(select, R.id.select_recycle, office).performClick();
        row(select, R.id.select_recycle, doctor).performClick();
        select.findViewById(R.id.select_ok).performClick();
    }

    /** Calls lina from emergency 101's chat; she refuses the first ring and accepts the second. */
    @Test
    public void callFromChatRefusedThenAccepted() throws Exception {
        try (OtherDoctor lina = new OtherDoctor(server, "lina")) {
            Activity chat = Start.launch(open(SignIn.main("zhangwei"), 101));
            // Runs twice: reply 2 is refused and reply 1 is accepted. The loop leaves call holding
            // the accepted call's screen.
            for (int reply = 2; reply > 0; reply--) {
                row(chat, R.id.rv_bottom, "视频").performClick();
                choose(Start.launch(started(SelectVideoDoctorActivity2.class)), "心内科", "李娜");
                // Waits until the other doctor's connection gets message 22 with ring type 1, room
                // 101 and both doctor ids, 1001 and 1002.
                assertTrue(Start.until(() -> lina.got(22, "\"type\":1", "\"roomid\":\"101\"", "1001", "1002")));
                Intent opened = started(ChatVideoActivity.class);
                assertEquals("101", opened.getStringExtra("ecHANEL"));
                // Built through a controller instead of Start.launch, so the test can drive the
                // screen's lifecycle down to destroy.
                call = Robolectric.buildActivity(ChatVideoActivity.class, opened).setup();
                ChatVideoActivity screen = call.get();
                // Clears what she has received so later checks only see messages sent after this
                // answer.
                lina.received.clear();
                // The answer goes back as message 21 of type 2, carrying this round's reply value.
                lina.send(21, "{\"docid\":1002,\"type\":2,\"reply\":" + reply + ",\"roomid\":\"101\",\"doclst\":[1001,1002]}");
                if (reply == 2) {
                    assertTrue(Start.until(() -> screen.isFinishing() && "视频通话结束".equals(ShadowToast.getTextOfLatestToast())));
                    // The refused screen is destroyed before the next round builds a new one into
                    // the same field.
                    call.pause().stop().destroy();
                }
            }
            Thread.sleep(300); // her answer arrives; an accepting one keeps the call open
            ShadowLooper.idleMainLooper();
            // A second engine joins channel 101 as user 1002, her doctor id, so the call screen's
            // grid should show two videos.
            RtcEngine herVideo = RtcEngine.create(RuntimeEnvironment.getApplication(), new IRtcEngineEventHandler() {
            });
            herVideo.joinChannel(null, "101", "", 1002);
            View grid = call.get().findViewById(R.id.grid_video_view_container);
            assertTrue("her video beside his", Start.until(() -> GroupCallNoticeJobTest.videos(TeamJobsTest.layout((RecyclerView) grid)) == 2));
            assertFalse(call.get().isFinishing());
            herVideo.leaveChannel();
        }
    }

    /** A ring that comes while the doctor chooses whom to call closes the chooser. */
    @Test
    public void ringClosesTheChooser() throws Exception {
        try (OtherDoctor lina = new OtherDoctor(server, "lina")) {
            Activity chat = Start.launch(open(SignIn.main("zhangwei"), 101));
            row(chat, R.id.rv_bottom, "视频").performClick();
            Activity select = Start.launch(started(SelectVideoDoctorActivity2.class));
            // A type 1 ring for another room arrives while the chooser is still open.
            lina.send(21, "{\"docid\":1002,\"type\":1,\"roomid\":\"r102\",\"doclst\":[1001]}");
            assertTrue(Start.until(select::isFinishing));
        }
    }

    /** In a call on emergency 101, the add control rings wangqiang, whom lina brought into the group, and the running call screen takes him in. */
    @Test
    public void addDoctorIntoCall() throws Exception {
        try (OtherDoctor lina = new OtherDoctor(server, "lina"); OtherDoctor wang = new OtherDoctor(server, "wangqiang")) {
            // The added doctor has id 1003 and belongs to emergency 101.
            Doctor wangqiang = new Doctor(null, null, "1003", "王强", 101L);
            // Sent as message 18 in the app's XML form, this add-doctor notice puts the third
            // doctor into group 101 before the call starts.
            lina.send(18, XmlProxy.getInstance().msgSerealizeXml(SosMsgCreator.getInstance().createAddDocMsg(1002, 101L, List.of(wangqiang))));
            assertTrue(Start.until(() -> lina.got(18)));
            SignIn.main("zhangwei");
            // A ring for room 101 reaches the signed-in doctor, who answers it from the ring
            // screen.
            lina.send(21, "{\"docid\":1002,\"type\":1,\"roomid\":\"101\",\"doclst\":[1001]}");
            Start.launch(started(CallRingActivity.class)).findViewById(R.id.image_call).performClick();
            Activity call = Start.launch(started(ChatVideoActivity.class));
            GroupCallNoticeJobTest.button(call.getWindow().getDecorView(), "添加").performClick();
            choose(Start.launch(started(SelectVideoDoctorActivity2.class)), "急诊科", "王强");
            // The third doctor must receive an invite of type 3 for room 101 naming id 1003.
            assertTrue(Start.until(() -> wang.got(22, "\"type\":3", "\"roomid\":\"101\"", "1003")));
            // Robolectric applies no launch mode: Android hands a singleTask activity's start to the one running
            Intent added = started(ChatVideoActivity.class);
            // Checks that the manifest declares singleTask, which is why the intent is delivered
            // to the running screen by hand below.
            assertEquals(ActivityInfo.LAUNCH_SINGLE_TASK, call.getPackageManager().getActivityInfo(added.getComponent(), 0).launchMode);
            InstrumentationRegistry.getInstrumentation().callActivityOnNewIntent(call, added);
            // Three tiles: the two doctors already in the call and the one just added.
            assertEquals("wangqiang joins the running call's grid", 3, ((RecyclerView) call.findViewById(R.id.grid_video_view_container)).getAdapter().getItemCount());
        }
    }
}
