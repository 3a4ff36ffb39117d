/*
 * Tests voice input on a record's case page. The field list is read from the speech recognition
 * menu, and recording is followed through MyAIUIListener's log lines. The page is opened from the
 * chat's function grid. The test then checks that incoming and ending video call broadcasts stop
 * and restart recording. Finally, a hand-built semantic result is fed to the activity's private
 * listener, and the script it evaluates in the page is checked.
 */
package com.galsadex.mworkstation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;

import com.galsadex.mworkstation.activity.VoiceCaseActivity;
import com.galsadex.mworkstation.adapter.BaseQuickAdapter;
import com.galsadex.mworkstation.entity.ChatBottomItem;
import com.galsadex.mworkstation.standin.HospitalServer;
import com.iflytek.aiui.AIUIEvent;
import com.iflytek.aiui.AIUIListener;

import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.stream.Collectors;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;

/** Job 14: voice input of a record's case fields on the speech stand-in. */
@RunWith(RobolectricTestRunner.class)
public class VoiceJobTest {
    private HospitalServer server;

    @Before
    public void setUp() throws Exception {
        server = Start.host(RuntimeEnvironment.getApplication());
        Shadows.shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    @After
    public void tearDown() throws Exception {
        server.stop();
    }

    /** What the speech agent reported about recording, as MyAIUIListener logs it. */
    private static List<String> recording() {
        // Keeps only log lines ending in the start phrase or the stop phrase and cuts each to its
        // last four characters. Both phrases are four characters long, so the list holds just
        // those phrases, in log order.
        return ShadowLog.getLogsForTag("MyAIUIListener").stream().map(l -> l.msg)
                .filter(m -> m.endsWith("开始录音") || m.endsWith("停止录音")).map(m -> m.substring(m.length() - 4)).collect(Collectors.toList());
    }

    /** A semantic result as the speech service sends it: slot 0 names the field, slot 1 holds what was said. */
    private static AIUIEvent result(String text, String field, String said) throws Exception {
        // The semantic array holds one entry whose slots list the field first and the spoken
        // content second, each with the same value and normValue.
        JSONObject intent = new JSONObject().put("text", text).put("semantic", new JSONArray().put(new JSONObject().put("slots", new JSONArray()
                .put(new JSONObject().put("name", "field").put("value", field).put("normValue", field))
                .put(new JSONObject().put("name", "content").put("value", said).put("normValue", said)))));
        Bundle data = new Bundle();
        // The result body is stored in the bundle under key c1, and the info's content list names
        // c1 as cnt_id so the listener can locate it.
        data.putByteArray("c1", new JSONObject().put("intent", intent).toString().getBytes(StandardCharsets.UTF_8));
        String info = new JSONObject().put("data", new JSONArray().put(new JSONObject().put("params", new JSONObject().put("sub", "nlp"))
                .put("content", new JSONArray().put(new JSONObject().put("cnt_id", "c1"))))).toString();
        return new AIUIEvent(1, 0, 0, info, data);
    }

    @Test
    public void speechRecognitionShowsTheFieldsOfViewsJson() throws Exception {
        String shown = Start.shows(SignIn.menu(SignIn.main("zhangwei"), R.id.nav_speech_recognition).findViewById(R.id.ll_content));
        // Each field label must follow ": " and end a line.
        for (String field : new String[]{"姓名", "年龄", "性别", "发病时间", "主诉"}) assertTrue(shown, shown.contains(": " + field + "\n"));
    }

    @Test
    public void voiceCaseRecordsAroundVideoCallsAndFillsThePage() throws Exception {
        Activity chat = WebCaseJobTest.chat101();
        chat.findViewById(R.id.iv_add).performClick();
        ShadowLooper.idleMainLooper();
        RecyclerView functions = chat.findViewById(R.id.rv_bottom);
        List<ChatBottomItem> items = ((BaseQuickAdapter<ChatBottomItem, ?>) functions.getAdapter()).getData();
        int position = 0;
        while (!"语音病历".equals(items.get(position).getTitle())) position++;
        functions.findViewHolderForAdapterPosition(position).itemView.performClick();
        Intent intent = Shadows.shadowOf(chat).getNextStartedActivity();
        assertTrue(intent.getStringExtra("url"), intent.getStringExtra("url").contains("/VoiceRecords.aspx?docid=1001&meid=101&"));
        Activity voice = Start.launch(intent);
        // Opening the page starts recording exactly once.
        assertEquals(List.of("开始录音"), recording());

        // a video call rings: the agent stops and the voice bar goes; the call ends: both come back
        View bar = voice.findViewById(R.id.ll_bottom);
        // Each broadcast needs the looper drained before the bar's visibility reflects it.
        voice.sendBroadcast(new Intent(MyApplication.VIDEO_MSG_COMING));
        ShadowLooper.idleMainLooper();
        assertEquals(View.GONE, bar.getVisibility());
        voice.sendBroadcast(new Intent(MyApplication.VIDEO_MSG_ENDING));
        ShadowLooper.idleMainLooper();
        assertEquals(View.VISIBLE, bar.getVisibility());
        // The log shows one stop for the incoming call and a fresh start once it ended.
        assertEquals(List.of("开始录音", "停止录音", "开始录音"), recording());

        // the service recognises "主诉 胸痛两小时": the page's field is set
        java.lang.reflect.Field listener = VoiceCaseActivity.class.getDeclaredField("mAIUIListener");
        listener.setAccessible(true);
        ((AIUIListener) listener.get(voice)).onEvent(result("主诉胸痛两小时", "主诉", "胸痛两小时"));
        // The recognised field and text become the two arguments of SetVoiceValue, evaluated in
        // the page.
        assertEquals("javascript:SetVoiceValue('主诉','胸痛两小时');", Shadows.shadowOf(WebCaseJobTest.engine(voice)).getLastEvaluatedJavascript());
    }
}
