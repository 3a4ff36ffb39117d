/*
 * Web page screen that fills form fields by voice. An AIUI agent streams microphone audio, each
 * recognition result is pushed into the page through its SetVoiceValue script, and a confirm event
 * calls SetVoiceValueUpload. Recording starts in onCreate unless a video call or another recording
 * is active. It stops when a video-call broadcast arrives and resumes on the end broadcast or on a
 * pushed call-end message. The bottom panel holding the volume line is hidden whenever recording
 * is paused, and onDestroy stops audio before releasing the agent and both listeners.
 */
package com.galsadex.mworkstation.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;

import com.iflytek.aiui.AIUIAgent;
import com.iflytek.aiui.AIUIMessage;
import com.galsadex.mworkstation.MyApplication;
import com.galsadex.mworkstation.R;
import com.galsadex.mworkstation.activity.web.BaseWebActivity;
import com.galsadex.mworkstation.entity.chat.VideoMsg;
import com.galsadex.mworkstation.tcp.TCPCommunicationService;
import com.galsadex.mworkstation.utils.FileUtils;
import com.galsadex.mworkstation.utils.MyAIUIListener;
import com.galsadex.mworkstation.utils.SharedPreferencesHelper;
import com.galsadex.mworkstation.utils.ToastHint;
import com.galsadex.mworkstation.widget.VoiceLineView;
import com.tencent.smtt.sdk.ValueCallback;

import org.json.JSONException;
import org.json.JSONObject;

public class VoiceCaseActivity extends BaseWebActivity implements TCPCommunicationService.PushDataRingListener {

    public static final String TAG = VoiceCaseActivity.class.getSimpleName();

    /**
     * Static and public, so every instance shares it; startRecord compares it with 3 and sends the
     * wake message only when it differs.
     */
    public static int mAIUIState;

    /**
     * The one listener handed to the agent in onCreate; the volume, confirm and recognition
     * callbacks set on it route agent events back into this screen.
     */
    protected MyAIUIListener mAIUIListener = new MyAIUIListener();
    private AIUIAgent mAIUIAgent;

    /**
     * Looked up in the inflated bottom view by initBottom and null before that, so the code that
     * hides or shows it relies on initBottom running first in onCreate.
     */
    protected VoiceLineView mVoiceLineView;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Bottom setup and all listener callbacks are installed before the agent is created, so
        // every handler exists before the agent can deliver an event.
        setBottomVisibility(true);
        initBottom();
        registerRecognitionListener();

        mAIUIListener.setOnVolumeChangeListener(new MyAIUIListener.OnVolumeChangeListener() {
            @Override
            public void onVolumeChanged(int volume) {
                // Skips volume updates if the line view was not found in the bottom layout.
                if (mVoiceLineView != null) {
                    mVoiceLineView.setVolume(volume);
                }
            }
        });
        mAIUIListener.setOnConfirmListener(new MyAIUIListener.OnConfirmListener() {
            @Override
            public void onConfirm() {
                // The callback gets the script's return value as a string; an empty string or the
                // literal text null (no return value) is ignored, and anything else is shown as a
                // toast and logged.
                mWebView.evaluateJavascript("javascript:SetVoiceValueUpload();", new ValueCallback<String>() {
                    @Override
                    public void onReceiveValue(String s) {
                        if (!TextUtils.isEmpty(s) && !"null".equals(s)) {
                            ToastHint.getInstance().showHint(s);
                            Log.e(TAG, "onReceiveValue: " + s);
                        }
                    }
                });
            }
        });

        // The agent's configuration is read from the assets file, and mAIUIListener receives all
        // of its events.
        mAIUIAgent = AIUIAgent.createAgent(this, FileUtils.readFromAssets(this, "cfg/aiui_phone.cfg"), mAIUIListener);
        // 唤醒
        AIUIMessage msg = new AIUIMessage(7, 0, 0, null, null);
        mAIUIAgent.sendMessage(msg);

        // Voice entry is refused while a video call or a recording is running: the panel and line
        // view are hidden and startRecord is skipped; otherwise audio capture begins at once.
        if (MyApplication.getInstance().isVideoBusy()) {//说明正在视频
            ToastHint.getInstance().showHint("正在视频通话，无法使用语音录入功能");
            mBottomLayout.setVisibility(View.GONE);
            mVoiceLineView.setVisibility(View.GONE);
        } else if (MyApplication.getInstance().getRecordServer().isRecording()) {
            ToastHint.getInstance().showHint("正在录音，无法使用语音录入功能");
            mBottomLayout.setVisibility(View.GONE);
            mVoiceLineView.setVisibility(View.GONE);
        } else {
            startRecord();
        }

        // Both video actions go to mReceiver, which onDestroy unregisters.
        IntentFilter intentFilter = new IntentFilter(MyApplication.VIDEO_MSG_COMING);
        intentFilter.addAction(MyApplication.VIDEO_MSG_ENDING);
        registerReceiver(mReceiver, intentFilter);

        // Pushed call messages arrive in receiverPushRingData; the listener is removed again in
        // onDestroy.
        MyApplication.getInstance().getTcpService().registerPushRingDataListener(this);
    }

    protected void registerRecognitionListener() {
        mAIUIListener.setOnRecognitionListener(new MyAIUIListener.OnRecognitionResultListener() {
            @Override
            public void onRecognition(String key, String value) {
                // Date answers arrive as JSON with a suggestDatetime field. Only that field is
                // kept, every T becomes a space, and the last three characters are cut, so
                // YYYY-MM-DDThh:mm:ss becomes YYYY-MM-DD hh:mm. If parsing fails, the raw value
                // goes on unchanged.
                if (!TextUtils.isEmpty(value) && value.contains("suggestDatetime")) {//时间的话，
                    try {
                        JSONObject object = new JSONObject(value);
                        value = object.optString("suggestDatetime");
                        value = value.replace("T", " ");
                        value = value.substring(0, value.length() - 3);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                // Both strings are escaped because they are spliced inside single quotes in the
                // script call; a quote or line break in recognized text would otherwise end the
                // literal early.
                key = escapeJs(key);
                value = escapeJs(value);

                Log.e(TAG, "onRecognition: " + String.format("javascript:SetVoiceValue('%s','%s');", key, value));
                mWebView.evaluateJavascript(String.format("javascript:SetVoiceValue('%s','%s');", key, value), new ValueCallback<String>() {
                    @Override
                    public void onReceiveValue(String s) {
                        if (!TextUtils.isEmpty(s) && !"null".equals(s)) {
                            ToastHint.getInstance().showHint(s);
                            Log.e(TAG, "onReceiveValue: " + s);
                        }
                    }
                });
            }
        });
    }

    /**
     * 转义后放入 JS 单引号字符串
     */
    private static String escapeJs(String s) {
        // Null passes through, and String.format then writes the text null into the script call.
        if (s == null) {
            return null;
        }
        // Backslashes are doubled first so that the backslashes added for quotes and line breaks
        // are not doubled again; a'b\c becomes a\'b\\c.
        return s.replace("\\", "\\\\").replace("'", "\\'").replace("\n", "\\n").replace("\r", "\\r");
    }

    /**
     * 初始化底部语音视图
     */
    private void initBottom() {
        View mBottomView = LayoutInflater.from(this).inflate(R.layout.activity_base_web_bottom, null);
        mVoiceLineView = (VoiceLineView) mBottomView.findViewById(R.id.voicLine);
        mBottomLayout.addView(mBottomView);
    }

    /**
     * 开始录音
     */
    protected void startRecord() {
        // Repeats the wake message sent in onCreate unless mAIUIState is 3, then sends the
        // audio-write message.
        if (3 != mAIUIState) {
            AIUIMessage wakeupMsg = new AIUIMessage(7, 0, 0, "", null);
            mAIUIAgent.sendMessage(wakeupMsg);
        }

        // The Java escapes leave backslash-quote pairs in the text, so the quotes inside
        // pers_param reach the agent still escaped within the comma-separated parameter list.
        String params = "sample_rate=16000,data_type=audio,pers_param={\\\"uid\\\":\\\"\\\"},tag=audio-tag";
        AIUIMessage writeMsg = new AIUIMessage(22, 0, 0, params, null);
        mAIUIAgent.sendMessage(writeMsg);
    }

    @Override
    protected void onDestroy() {
        // stopRecord must run before destroyAgent, because destroyAgent nulls mAIUIAgent and
        // stopRecord uses it without a null check.
        super.onDestroy();
        stopRecord();
        destroyAgent();
        unregisterReceiver(mReceiver);
        MyApplication.getInstance().getTcpService().unregisterPushRingDataListener(this);
    }

    /**
     * 关闭语音录入
     */
    protected void stopRecord() {
        // Uses the same sample rate and data type as the message sent by startRecord.
        String params = "sample_rate=16000,data_type=audio";
        AIUIMessage stopRecord = new AIUIMessage(23, 0, 0, params, null);
        mAIUIAgent.sendMessage(stopRecord);
    }

    /**
     * 资源释放
     */
    private void destroyAgent() {
        // The null check turns a second call into a no-op.
        if (null != mAIUIAgent) {
            mAIUIAgent.destroy();
            mAIUIAgent = null;
            Log.e(TAG, "----------------------------------destroyAgent: success----------------------------------");
        }
    }

    private BroadcastReceiver mReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // The coming action stops audio and hides the panel. The ending action restarts
            // recording, scrolls the WebView by one pixel each way, and shows the panel again.
            if (MyApplication.VIDEO_MSG_COMING.equals(intent.getAction())) {
                Log.e(TAG, "onReceive: send stop msg and set gone.");
                stopRecord();
                mBottomLayout.setVisibility(View.GONE);
                mVoiceLineView.setVisibility(View.GONE);
            } else if (MyApplication.VIDEO_MSG_ENDING.equals(intent.getAction())) {
                startRecord();
                mWebView.scrollBy(1, 1);
                mBottomLayout.setVisibility(View.VISIBLE);
                mVoiceLineView.setVisibility(View.VISIBLE);
            }
        }
    };

    /**
     * 监听实况音视频推送，通话结束后恢复语音录入
     */
    @Override
    public void receiverPushRingData(VideoMsg videoMsg) {
        Log.e(TAG, "----------" + videoMsg.toString() + "----------");
        // Parsed on every push, before the type check, so a non-numeric stored id throws
        // NumberFormatException here.
        int docId = Integer.parseInt(SharedPreferencesHelper.getInstance().getDocid());
        // Resumes only on a call-end push, meaning type 4 or the end text in errMsg. A nonzero
        // leavedoc must match this user's docId, so another doctor leaving does not restart
        // recording; a leavedoc of 0 resumes unconditionally.
        if (videoMsg.getType() == 4 || "视频通话结束".equals(videoMsg.getErrMsg())) {
            if (videoMsg.getLeavedoc() != 0) {
                if (videoMsg.getLeavedoc() == docId) {
                    startRecord();
                    mWebView.scrollBy(1, 1);
                    mBottomLayout.setVisibility(View.VISIBLE);
                    mVoiceLineView.setVisibility(View.VISIBLE);
                }
            } else {
                startRecord();
                mWebView.scrollBy(1, 1);
                mBottomLayout.setVisibility(View.VISIBLE);
                mVoiceLineView.setVisibility(View.VISIBLE);
            }
        }
    }
}
