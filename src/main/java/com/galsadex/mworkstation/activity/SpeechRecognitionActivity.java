/*
 * Builds a form from a JSON description in assets and fills its fields from speech recognition
 * results. onCreate creates an AIUIAgent from a config file, sends a wakeup message, registers a
 * callback, builds the views and then starts recording. Each recognition result arrives as a key
 * and a value, and the key is matched against view tags. A form field is therefore filled only
 * when its tag in views.json equals the recognizer's key. onDestroy stops recording and destroys
 * the agent.
 */
package com.galsadex.mworkstation.activity;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;

import com.iflytek.aiui.AIUIAgent;
import com.iflytek.aiui.AIUIMessage;
import com.galsadex.mworkstation.R;
import com.galsadex.mworkstation.common.GSONUtil;
import com.galsadex.mworkstation.entity.ViewDataList;
import com.galsadex.mworkstation.utils.FileUtils;
import com.galsadex.mworkstation.utils.MyAIUIListener;
import com.galsadex.mworkstation.widget.TextEditDialog;
import com.galsadex.mworkstation.widget.TextEditView;
import com.galsadex.mworkstation.widget.TextPopupView;
import com.galsadex.mworkstation.widget.TextTimePicker;

import org.json.JSONException;
import org.json.JSONObject;

public class SpeechRecognitionActivity extends BaseActivity {

    public static final String TAG = SpeechRecognitionActivity.class.getSimpleName();

    @BindView(R.id.ll_content)
    protected LinearLayout mContent;

    /**
     * Kept so the recognition callback can search the whole inflated layout by tag.
     */
    private View mContentView;
    private MyAIUIListener mAIUIListener = new MyAIUIListener();
    private AIUIAgent mAIUIAgent;
    /**
     * Static and public, so every instance and outside code share one value; startRecord skips its
     * wakeup only when this equals 3.
     */
    public static int mAIUIState = 0;

    @Override
    protected int getViewLayout() {
        // Returns 0 here, while getContentView supplies the inflated layout.
        return 0;
    }

    @Override
    protected View getContentView() {
        mContentView = LayoutInflater.from(this).inflate(R.layout.activity_speech_recognition, null);
        return mContentView;
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mAIUIAgent = AIUIAgent.createAgent(this, FileUtils.readFromAssets(this, "cfg/aiui_phone.cfg"), mAIUIListener);
        // 唤醒
        AIUIMessage msg = new AIUIMessage(7, 0, 0, null, null);
        mAIUIAgent.sendMessage(msg);
        mAIUIListener.setOnRecognitionListener(new MyAIUIListener.OnRecognitionResultListener() {
            @Override
            public void onRecognition(String key, String value) {
                Log.e(TAG, "onRecognition ---> key: " + key + ", value: " + value);
                TextView targetView = (TextView) mContentView.findViewWithTag(key);
                // Results whose key matches no tag are dropped silently.
                if (targetView != null) {
                    // Date-time results carry JSON, and only the suggestDatetime field is shown,
                    // with every T replaced by a space; e.g. a value of the form dateTtime shows
                    // as date time. A parse failure is logged and leaves the field unchanged.
                    if (value.contains("suggestDatetime")) {
                        try {
                            JSONObject jsonObject = new JSONObject(value);
                            targetView.setText(jsonObject.optString("suggestDatetime").replace("T", " "));
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    } else {
                        targetView.setText(value);
                    }
                }
            }
        });

        addViewsFromAssets();
        startRecord();
    }

    private void addViewsFromAssets() {
        String jsonStr = FileUtils.readFromAssets(this, "views.json");
        ViewDataList viewData = GSONUtil.gson().fromJson(jsonStr, ViewDataList.class);
        // Views are appended in JSON order, and each gets the entry's tag so recognition results
        // can find it; an entry with an unlisted type code adds nothing.
        for (ViewDataList.ViewData data : viewData.getViews()) {
            switch (data.getType()) {
                case 10:
                    TextEditView tev = new TextEditView(this);
                    tev.setLabel(data.getKey());
                    tev.setHint(data.getHint());
                    tev.setTag(data.getTag());
                    mContent.addView(tev);
                    break;
                case 12:
                    TextEditView number = new TextEditView(this);
                    number.setLabel(data.getKey());
                    number.setHint(data.getHint());
                    // Type 12 differs from type 10 only by this input method setting.
                    number.setInputMethod(2);
                    number.setTag(data.getTag());
                    mContent.addView(number);
                    break;
                case 20:
                    TextPopupView gender = new TextPopupView(this);
                    // The popup offers a fixed set of three choices, whatever the JSON entry
                    // contains.
                    gender.setData(new String[]{"男", "女", "未知"});
                    gender.setLabel(data.getKey());
                    gender.setHint(data.getHint());
                    gender.setTag(data.getTag());
                    mContent.addView(gender);
                    break;
                case 30:
                    TextTimePicker timePicker = new TextTimePicker(this);
                    timePicker.setLabel(data.getKey());
                    timePicker.setHint(data.getHint());
                    timePicker.setTag(data.getTag());
                    mContent.addView(timePicker);
                    break;
                case 40:
                    TextEditDialog editDialog = new TextEditDialog(this);
                    editDialog.setLabel(data.getKey());
                    editDialog.setHint(data.getHint());
                    editDialog.setTag(data.getTag());
                    mContent.addView(editDialog);
                    break;
            }
        }
        Log.e(TAG, "addViewsFromAssets: " + viewData.toString());
    }

    private void startRecord() {
        // 非工作状态时先唤醒
        if (3 != mAIUIState) {
            // Sends the wakeup again with an empty string in the params slot, unlike the one in
            // onCreate, which passes null.
            AIUIMessage wakeupMsg = new AIUIMessage(7, 0, 0, "", null);
            mAIUIAgent.sendMessage(wakeupMsg);
        }
        // 打开AIUI内部录音机，开始录音
        String params = "sample_rate=16000,data_type=audio";
        // The params string asks for audio data at a 16000 sample rate from the built-in recorder.
        AIUIMessage writeMsg = new AIUIMessage(22, 0, 0, params, null);
        mAIUIAgent.sendMessage(writeMsg);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // 停止录音
        AIUIMessage stopRecord = new AIUIMessage(23, 0, 0, null, null);
        // Recording is stopped before destroy so the agent is not released while its recorder is
        // still running.
        mAIUIAgent.sendMessage(stopRecord);
        mAIUIAgent.destroy();
    }
}
