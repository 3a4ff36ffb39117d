/*
 * Tests the vehicle screens, the transfer confirm and refuse dialogs, and the recorded-video send
 * path against a local hospital server. The server is started before each test and stopped after
 * it. Each test signs in and walks the screens by clicking views. Dialogs are checked through the
 * text of their decor view, and uploads through the server's HTTP port.
 */
package com.galsadex.mworkstation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;

import com.galsadex.mworkstation.activity.CarInfoDetailActivity;
import com.galsadex.mworkstation.standin.HospitalServer;
import com.galsadex.mworkstation.video.VideoPlayerActivity;

import java.io.File;
import java.nio.file.Files;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

/** Jobs 19 and 20: vehicle info and detail, transfer answers; a recorded video played back and sent to the group. */
@RunWith(RobolectricTestRunner.class)
public class VehicleAndMediaJobTest {
    /**
     * Set by host before each test and passed to Start.stop after it; the video test also reads
     * its HTTP port.
     */
    private HospitalServer server;

    @Before
    public void host() throws Exception {
        server = Start.host(RuntimeEnvironment.getApplication());
    }

    @After
    public void stop() throws Exception {
        Start.stop(server);
    }

    /**
     * Reads the text of the most recently shown dialog. Robolectric returns null when no dialog
     * has been shown yet, so call this only after a click that opens one.
     */
    private static String latestDialog() {
        return Start.shows(ShadowDialog.getLatestDialog().getWindow().getDecorView());
    }

    @Test
    public void vehicleDetailOpensAndClosesAndTransferIsAnswered() throws Exception {
        Activity main = SignIn.main("zhangwei"), car = SignIn.menu(main, R.id.nav_car_info);
        car.findViewById(R.id.tv_detail_info).performClick();
        Activity detail = Start.next(car);
        assertTrue(detail instanceof CarInfoDetailActivity);
        // The same view id that opened the detail screen closes it here, so the assertion checks
        // that the screen finishes rather than that another one opens.
        detail.findViewById(R.id.tv_detail_info).performClick();
        assertTrue(detail.isFinishing());

        Activity transfer = SignIn.menu(main, R.id.nav_transfer);
        transfer.findViewById(R.id.btn_accept).performClick();
        assertTrue(latestDialog().contains("正在确认…"));
        // Advancing the main looper by 1.5 seconds runs the delayed step that replaces the pending
        // text; without it the dialog still shows the first message.
        ShadowLooper.idleMainLooper(1500, TimeUnit.MILLISECONDS);
        assertTrue(latestDialog().contains("确认成功"));
        // Drains the rest of the queue so the refuse click starts from an idle looper.
        ShadowLooper.idleMainLooper();
        transfer.findViewById(R.id.btn_refuse).performClick();
        assertTrue(latestDialog().contains("确定结束转运吗？"));
        // Presses the confirm button of the refuse dialog through the settings test's helper.
        SettingsJobTest.confirm(null);
        assertTrue(latestDialog().contains("确认成功"));
    }

    @Test
    public void aRecordedVideoIsPlayedAndSentToTheGroup() throws Exception {
        Activity main = Start.login("zhangwei", "123456");
        File video = new File(main.getFilesDir(), "clip.mp4"), thumb = new File(main.getFilesDir(), "clip.jpg");
        // Writes short files so that the video and thumbnail paths handed to the player exist on
        // disk.
        Files.write(video.toPath(), new byte[]{0, 0, 0, 24, 'f', 't', 'y', 'p'});
        Files.write(thumb.toPath(), new byte[]{(byte) 0xff, (byte) 0xd8, (byte) 0xff});
        // Duration, width and height go in as strings. meId 101 picks the emergency whose message
        // list must later show the clip.
        Activity player = Start.launch(new Intent(main, VideoPlayerActivity.class).putExtra("isFromRecord", true).putExtra("meId", 101L)
                .putExtra("path", video.getPath()).putExtra("thumb", thumb.getPath()).putExtra("duration", "3")
                .putExtra("width", "480").putExtra("height", "640"));
        player.findViewById(R.id.video_send).performClick();
        assertTrue(player.isFinishing());
        // Polls the server's message list for emergency 101 until it names the uploaded video. A
        // failed request counts as not yet, so a slow upload only delays the check.
        assertTrue(Start.until(() -> {
            try {
                return SignIn.call(server.httpPort(), "BQMedical/BqSosInfoService.asmx/GetSosMsgList?meid=101").contains("video.mp4");
            } catch (Exception e) {
                return false;
            }
        }));
    }
}
