/*
 * Drives the AudioRecordManager instance with Robolectric's paused main looper, advancing virtual
 * time to check how a recording ends. The listener installed by manager() logs only start, finish
 * with its duration, destroy, countdown values and the too-short notice into calls, and each test
 * compares that log. The save path points at a per-test temporary folder, so the files a recording
 * leaves behind can be counted.
 */
package com.galsadex.mworkstation.audio;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.net.Uri;
import android.os.Looper;


import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class) // the unit alone, without the app's services
public class AudioRecordManagerTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private final List<String> calls = new ArrayList<>();

    /**
     * getInstance is handed the application context and the test reconfigures the save path and
     * listener on whatever instance it returns before every use.
     */
    private AudioRecordManager manager() {
        AudioRecordManager manager = AudioRecordManager.getInstance(RuntimeEnvironment.getApplication());
        manager.setAudioSavePath(folder.getRoot().getPath());
        manager.setAudioRecordListener(new IAudioRecordListener() {
            public void onStartRecord() { calls.add("start"); }
            public void onFinish(Uri audioPath, int duration) { calls.add("finish " + duration); }
            public void onAudioDBChanged(int db) { }
            public void initTipView() { }
            public void destroyTipView() { calls.add("destroy"); }
            public void setRecordingTipView() { }
            public void setCancelTipView() { }
            public void setTimeoutTipView(int counter) { calls.add("countdown " + counter); }
            public void setAudioShortTipView() { calls.add("short"); }
        });
        return manager;
    }

    /**
     * Runs main looper tasks due within the next millis of virtual time, which is how the
     * manager's timers advance without real waiting.
     */
    private void idle(int millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    @Test
    public void tooShortRecordingIsDroppedAndANormalOneIsSent() {
        AudioRecordManager manager = manager();
        manager.startRecord();
        // Half a second of recording is expected to end with the too-short notice and no finish
        // callback, and the folder stays empty; the extra second lets delayed work after
        // stopRecord run.
        idle(500);
        manager.stopRecord();
        idle(1000);
        assertEquals("[start, short, destroy]", calls.toString());
        assertEquals(0, folder.getRoot().listFiles().length);

        calls.clear();
        manager.startRecord();
        // 3200 ms of virtual time is reported as duration 3, so the duration passed to onFinish
        // counts whole seconds and drops the remainder.
        idle(3200);
        manager.stopRecord();
        assertEquals("[start, destroy, finish 3]", calls.toString());
    }

    @Test
    public void endsByItselfAfterACountdownAtSixtySeconds() {
        AudioRecordManager manager = manager();
        manager.startRecord();
        // Over 61 seconds the countdown calls fill indexes 1 to 10 with values 10 down to 1, ten
        // calls in all, and then the recording stops on its own with destroy followed by finish
        // 60.
        idle(61000);
        assertEquals("start", calls.get(0));
        assertEquals("countdown 10", calls.get(1));
        assertEquals("countdown 1", calls.get(10));
        assertEquals("[destroy, finish 60]", calls.subList(11, calls.size()).toString());
    }
}
