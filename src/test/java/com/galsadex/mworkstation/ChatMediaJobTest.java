/*
 * Robolectric tests that drive the chat screen of emergency 101 against a HospitalServer on
 * localhost, then check what a second doctor's connection receives and what the server stores.
 * setUp starts the server, grants the media permissions and opens the chat. tearDown closes the
 * second connection, drains the main looper and stops the server. Helpers wait for pushes and
 * toasts, fetch stored messages and files over HTTP, and script the gallery pick, the held record
 * button and the video recorder, which the recording and playback tests reuse.
 */
package com.galsadex.mworkstation;

import static com.galsadex.mworkstation.TeamJobsTest.back;
import static com.galsadex.mworkstation.TeamJobsTest.next;
import static com.galsadex.mworkstation.TeamJobsTest.row;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.MediaRecorder;
import android.net.Uri;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.util.Base64;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.VideoView;

import com.galsadex.mworkstation.activity.PhotoActivity;
import com.galsadex.mworkstation.config.NetConfig;
import com.galsadex.mworkstation.entity.chat.SosMsgCreator;
import com.galsadex.mworkstation.standin.HospitalServer;
import com.galsadex.mworkstation.tcp.XmlProxy;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowToast;

/** Job 5's media parts (an @mention, a picture, a voice and a short video in the chat) and job 20 (photo view, video record and playback). */
@RunWith(RobolectricTestRunner.class)
public class ChatMediaJobTest {
    private HospitalServer server;
    private OtherDoctor lina;
    private Activity chat;

    @Before
    public void setUp() throws Exception {
        server = Start.host(RuntimeEnvironment.getApplication());
        // Granted up front so the voice, gallery, camera and recording paths do not stop at a
        // permission request.
        Shadows.shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.RECORD_AUDIO, android.Manifest.permission.READ_EXTERNAL_STORAGE,
                android.Manifest.permission.CAMERA, android.Manifest.permission.WRITE_EXTERNAL_STORAGE);
        lina = new OtherDoctor(server, "lina");
        chat = Start.launch(TeamJobsTest.open(SignIn.main("zhangwei"), 101));
    }

    @After
    public void tearDown() throws Exception {
        lina.close();
        // Runs whatever is still queued on the main thread before the server goes away.
        ShadowLooper.idleMainLooper();
        Start.stop(server);
    }

    /** Waits for lina's push of a message of the type that holds the text. */
    private void pushed(int type, String text) throws InterruptedException {
        // Start.until must report the condition met, and the expected text doubles as the failure
        // message.
        assertTrue(text, Start.until(() -> lina.got(48, "\"type\":" + type, text)));
    }

    static void hinted(String hint) throws InterruptedException {
        // Compares against the most recent toast only, so a matching toast followed by another one
        // does not count.
        assertTrue(hint, Start.until(() -> hint.equals(ShadowToast.getTextOfLatestToast())));
    }

    /** Clicks the item of the chat's function grid. */
    private static void function(Activity chat, String title) throws InterruptedException {
        row(chat, R.id.rv_bottom, title).performClick();
    }

    /** A JPEG as a camera or gallery gives it. */
    private static File jpeg(File file, int width) throws Exception {
        // The height is three quarters of the width, so 640 gives 640x480 and 64 gives 64x48, the
        // size the received-picture test declares.
        Bitmap bitmap = Bitmap.createBitmap(width, width * 3 / 4, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(0xffcc0000);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        return file;
    }

    @Test
    public void mentionCarriesTheChosenDoctor() throws Exception {
        EditText input = chat.findViewById(R.id.et_input);
        input.setText("@");
        // Typing "@" opens the doctor picker; picking a doctor and coming back inserts the name
        // with a trailing space, as the assertion below shows.
        Activity at = next(chat);
        row(at, R.id.rv_at_doctors, "李娜").performClick();
        back(chat, at);
        input.append("请看心电图");
        assertEquals("@李娜 请看心电图", input.getText().toString());
        chat.findViewById(R.id.tv_send).performClick();
        // The push carries the text Base64-encoded without line breaks, and a second check
        // confirms the chosen doctor's id in doclst.
        pushed(119, Base64.encodeToString("@李娜 请看心电图".getBytes(), Base64.NO_WRAP));
        pushed(119, "\"doclst\":[{\"docid\":\"1002\"");
        // A chosen doctor whose name no space ends mentions nobody: the text goes out plain.
        input.setText("@");
        at = next(chat);
        row(at, R.id.rv_at_doctors, "李娜").performClick();
        back(chat, at);
        // setText replaces the inserted mention, so the name ends the text with no space after it.
        input.setText("会诊@李娜");
        chat.findViewById(R.id.tv_send).performClick();
        pushed(101, Base64.encodeToString("会诊@李娜".getBytes(), Base64.NO_WRAP));
    }

    /** The "everyone" head of the list mentions the group's other doctors, not the sender. */
    @Test
    public void mentionOfEveryoneLeavesOutTheSender() throws Exception {
        EditText input = chat.findViewById(R.id.et_input);
        input.setText("@");
        Activity at = next(chat);
        ((ViewGroup) row(at, R.id.rv_at_doctors, "所有人")).getChildAt(0).performClick();
        back(chat, at);
        chat.findViewById(R.id.tv_send).performClick();
        pushed(119, "\"doclst\":[{\"docid\":\"1002\",\"docname\":\"李娜\"}]");
    }

    /** The server's last message of the type in emergency 101. */
    static JsonObject stored(HospitalServer server, int type) throws Exception {
        JsonObject last = null;
        // Reads every message of the emergency and keeps overwriting, so the last one of the type
        // wins.
        for (JsonElement m : SignIn.json(server.httpPort(), "BQMedical/BqSosInfoService.asmx/GetSosMsgList?meid=101").getAsJsonArray("msglst")) {
            if (m.getAsJsonObject().get("type").getAsInt() == type) last = m.getAsJsonObject();
        }
        assertNotNull("stored " + type, last);
        return last;
    }

    /** A file the server keeps, as the app downloads it. */
    static byte[] download(HospitalServer server, String path) throws Exception {
        // Paths from stored messages are relative, so they are joined to the server's HTTP port on
        // localhost.
        try (InputStream in = new URL("http://127.0.0.1:" + server.httpPort() + "/" + path).openStream()) {
            return in.readAllBytes();
        }
    }

    /** Picks a photo from the gallery for the chat. */
    static void pickPicture(Activity chat) throws Exception {
        function(chat, "图片");
        Intent pick = Shadows.shadowOf(chat).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
        // Answers the gallery request with a 640-wide JPEG in the cache directory, as if the user
        // had picked it.
        Shadows.shadowOf(chat).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(jpeg(new File(chat.getCacheDir(), "picked.jpg"), 640))));
    }

    @Test
    public void pictureIsCompressedAndSent() throws Exception {
        pickPicture(chat);
        // Waits for a type-102 push containing an upload path, then downloads the stored picture
        // and checks its header byte.
        pushed(102, "Upload/");
        byte[] sent = download(server, stored(server, 102).getAsJsonObject("picture").get("url").getAsString());
        assertEquals(0xd8, sent[1] & 0xff);
        // The chat list must reach four rows once the sent picture is shown.
        assertTrue(Start.until(() -> chat.<RecyclerView>findViewById(R.id.rv_aid_chat).getAdapter().getItemCount() == 4));
    }

    /** Holds the record button for 1.6 s and lets go at the height. */
    private void speak(int upY) throws InterruptedException {
        View record = chat.findViewById(R.id.btn_record);
        long down = SystemClock.uptimeMillis();
        // Both events share one down time. The press starts at y 1000, so an upY of 1000 releases
        // in place and 700 releases 300 px higher.
        record.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, 100, 1000, 0));
        // Real time passes, so the recording lasts 1.6 s.
        Thread.sleep(1600);
        record.dispatchTouchEvent(MotionEvent.obtain(down, down + 1600, MotionEvent.ACTION_UP, 100, upY, 0));
    }

    @Test
    public void voiceIsRecordedEncodedAndSent() throws Exception {
        chat.findViewById(R.id.iv_voice).performClick();
        speak(1000);
        pushed(103, "voice.amr");
        byte[] mp3 = download(server, stored(server, 103).getAsJsonObject("mp3").get("url").getAsString());
        // Requires more than 100 bytes, a first byte of all ones and a second byte with its top
        // three bits set.
        assertTrue("an MP3 frame", mp3.length > 100 && (mp3[0] & 0xff) == 0xff && (mp3[1] & 0xe0) == 0xe0);
    }

    /** A press released more than 200 px higher is cancelled: only the next, kept recording reaches the server. */
    @Test
    public void voiceSlidUpIsNotSent() throws Exception {
        chat.findViewById(R.id.iv_voice).performClick();
        // Released 300 px above the press, past the 200 px limit, so this recording is cancelled.
        speak(700);
        hinted("已取消");
        Thread.sleep(1000); // presses within a second of the last release are ignored
        ShadowLooper.idleMainLooper();
        speak(1000);
        pushed(103, "voice.amr");
        JsonArray all = SignIn.json(server.httpPort(), "BQMedical/BqSosInfoService.asmx/GetSosMsgList?meid=101").getAsJsonArray("msglst");
        // Counts occurrences by splitting the list's JSON on the token, so one occurrence gives
        // two parts. The JSON ends with a bracket, so split dropping trailing empty strings cannot
        // undercount.
        assertEquals(1, all.toString().split("voice.amr").length - 1);
    }

    /** Opens the recorder from the chat's function grid, with the camera's preview surface made, and starts recording. */
    private static Activity record(Activity chat) throws Exception {
        function(chat, "拍摄");
        Activity recorder = Start.next(chat);
        SurfaceView preview = recorder.findViewById(R.id.record_preview);
        // The fake surface holder does not announce a surface by itself, so each registered
        // callback is told the surface was created before recording starts.
        for (SurfaceHolder.Callback c : Shadows.shadowOf(preview).getFakeSurfaceHolder().getCallbacks()) c.surfaceCreated(preview.getHolder());
        recorder.findViewById(R.id.record_controller).performClick();
        return recorder;
    }

    /** Records a 1.6 s clip and opens the player that plays it. */
    static Activity recordClip(Activity chat) throws Exception {
        Activity recorder = record(chat);
        // the camera writes the clip where the recorder was told to, and the decoder gives its frame
        java.lang.reflect.Field field = recorder.getClass().getDeclaredField("mRecorder");
        field.setAccessible(true);
        String clip = Shadows.shadowOf((MediaRecorder) field.get(recorder)).getOutputPath();
        // Writes the first bytes of an MP4 file box, so the clip exists with recognisable content.
        Files.write(new File(clip).toPath(), new byte[]{0, 0, 0, 24, 'f', 't', 'y', 'p', 'm', 'p', '4', '2'});
        // Gives the metadata retriever a 48x64 frame to return for this clip at one second.
        ShadowMediaMetadataRetriever.addFrame(clip, 1000000, Bitmap.createBitmap(48, 64, Bitmap.Config.ARGB_8888));
        // 1.6 s is over the 1.5 s minimum, so stopping opens the player rather than dropping the
        // clip.
        Thread.sleep(1600);
        recorder.findViewById(R.id.record_controller).performClick();
        Activity player = Start.next(recorder);
        // The player must be playing the exact file the recorder wrote.
        assertEquals(clip, Shadows.shadowOf((VideoView) player.findViewById(R.id.video_view)).getVideoPath());
        return player;
    }

    @Test
    public void shortVideoIsRecordedPlayedAndSent() throws Exception {
        recordClip(chat).findViewById(R.id.video_send).performClick();
        pushed(104, "video.mp4");
        JsonObject mp4 = stored(server, 104).getAsJsonObject("mp4");
        // Byte 4 is the 'f' written into the clip by recordClip, so the server kept the recorded
        // bytes.
        assertEquals('f', download(server, mp4.get("mp4url").getAsString())[4]);
        // The thumbnail is checked with the same header byte as the sent picture.
        assertEquals(0xd8, download(server, mp4.get("imageUrl").getAsString())[1] & 0xff);
        RecyclerView rows = chat.findViewById(R.id.rv_aid_chat);
        assertTrue(Start.until(() -> rows.getAdapter().getItemCount() == 4));
    }

    /** A clip stopped before the configured 1.5 s is dropped and nothing opens. */
    @Test
    public void tooShortVideoIsDropped() throws Exception {
        Activity recorder = record(chat);
        // Stopping right after starting leaves the clip far below 1.5 s.
        recorder.findViewById(R.id.record_controller).performClick();
        hinted("录制时间太短");
        assertEquals(null, Shadows.shadowOf(recorder).peekNextStartedActivity());
    }

    /** Job 20: another doctor's picture and video, opened from their rows, load from the server. */
    @Test
    public void receivedPictureAndVideoAreViewed() throws Exception {
        File picture = jpeg(new File(chat.getCacheDir(), "ecg.jpg"), 64), clip = new File(chat.getCacheDir(), "clip.mp4");
        Files.write(clip.toPath(), new byte[]{0, 0, 0, 24, 'f', 't', 'y', 'p'});
        // The second doctor sends a 64x48 picture and then a video with a thumbnail, both
        // serialized to XML by XmlProxy.
        lina.send(18, XmlProxy.getInstance().msgSerealizeXml(SosMsgCreator.getInstance().createPicMsg(1002, 101, picture.getPath(), "64", "48")));
        lina.send(18, XmlProxy.getInstance().msgSerealizeXml(SosMsgCreator.getInstance().createMp4Msg(101, 1002, clip.getPath(), "3", picture.getPath(), "480", "640")));
        RecyclerView rows = chat.findViewById(R.id.rv_aid_chat);
        // Five rows are expected once both messages arrive; the picture and the video become
        // positions 3 and 4.
        assertTrue(Start.until(() -> rows.getAdapter().getItemCount() == 5));
        // findViewHolderForAdapterPosition only finds rows that are laid out, so the list is laid
        // out first.
        TeamJobsTest.layout(rows).findViewHolderForAdapterPosition(3).itemView.findViewById(R.id.image).performClick();
        Activity photo = Start.next(chat);
        assertTrue(photo instanceof PhotoActivity);
        assertTrue(Start.until(() -> photo.<ImageView>findViewById(R.id.pv_img).getDrawable() != null));

        rows.findViewHolderForAdapterPosition(4).itemView.findViewById(R.id.image).performClick();
        Activity player = Start.next(chat);
        String played = Shadows.shadowOf((VideoView) player.findViewById(R.id.video_view)).getVideoPath();
        // The player gets the server's copy joined to the base path, not the local file the sender
        // used.
        assertEquals(NetConfig.getBasePath() + stored(server, 104).getAsJsonObject("mp4").get("mp4url").getAsString(), played);
        // A received video offers no send button.
        assertEquals(View.GONE, player.findViewById(R.id.video_send).getVisibility());
    }
}
