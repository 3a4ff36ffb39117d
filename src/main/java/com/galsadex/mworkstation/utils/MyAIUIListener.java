/*
 * Turns speech engine events into callbacks and log messages. For event type 1 it reads JSON from
 * event.info and payload bytes from event.data, and parses nlp results into a Result. A confirm
 * phrase fires the confirm listener, and the first semantic's first two slots go to the
 * recognition listener as key and value. Volume changes go to the volume listener, the state event
 * is copied to VoiceCaseActivity.mAIUIState, and other events are only logged.
 */
package com.galsadex.mworkstation.utils;

import android.text.TextUtils;
import android.util.Log;

import com.iflytek.aiui.AIUIEvent;
import com.iflytek.aiui.AIUIListener;
import com.galsadex.mworkstation.activity.VoiceCaseActivity;
import com.galsadex.mworkstation.common.GSONUtil;
import com.galsadex.mworkstation.entity.Result;
import com.galsadex.mworkstation.entity.Semantic;
import com.galsadex.mworkstation.entity.Slots;

import java.util.List;

import org.json.JSONObject;

public class MyAIUIListener implements AIUIListener {
    private  static  final String TAG=MyAIUIListener.class.getSimpleName();
    public void setOnRecognitionListener(OnRecognitionResultListener listener) {
        this.mListener = listener;
    }
    public void setOnVolumeChangeListener(OnVolumeChangeListener l) {
        this.mVolumeListener = l;
    }
    public void setOnConfirmListener(OnConfirmListener listener) {
        this.mOnConfirmListener = listener;
    }
    private OnRecognitionResultListener mListener;
    private OnVolumeChangeListener mVolumeListener;
    private OnConfirmListener mOnConfirmListener;

    @Override
    public void onEvent(AIUIEvent event) {
        switch (event.eventType) {
            case 1:


                try {
                    JSONObject bizParamJson = new JSONObject(event.info);
                    // Only the first entry of the data array and of its content array is read; a
                    // missing key throws, and the catch below handles it.
                    JSONObject data = bizParamJson.getJSONArray("data").getJSONObject(0);
                    JSONObject params = data.getJSONObject("params");
                    JSONObject content = data.getJSONArray("content").getJSONObject(0);

                    if (content.has("cnt_id")) {

                        String cnt_id = content.getString("cnt_id");


                        // The payload is stored in event.data under the cnt_id string and is
                        // decoded as UTF-8 JSON.
                        JSONObject cntJson = new JSONObject(new String(event.data.getByteArray(cnt_id), "utf-8"));

                        String sub = params.optString("sub");
                        if ("nlp".equals(sub)) {

                            // 解析得到语义结果

                            String resultStr = cntJson.optString("intent");
                            Log.i(TAG, resultStr);
                            Result result = GSONUtil.gson().fromJson(resultStr, Result.class);
                            // The confirm callback fires only when the whole recognised text
                            // equals one of the two phrases, and processing goes on afterwards, so
                            // the slot callback can also fire for the same result.
                            if ("提交".equals(result.getText()) || "确定".equals(result.getText())) {
                                if (mOnConfirmListener != null)
                                    mOnConfirmListener.onConfirm();
                            }

                            List<Semantic> semantic = result.getSemantic();
                            if (semantic != null && semantic.size() > 0) {
                                List<Slots> slots = semantic.get(0).getSlots();
                                // At least two slots are needed: slot 0's normalised value becomes
                                // the key and slot 1 supplies the value.
                                if (slots != null && slots.size() > 1) {

                                    String key = slots.get(0).getNormValue();
                                    String value = null;
                                    // Slot 1's normalised value is used when the key contains the
                                    // time word or slot 1 is named bool; otherwise its raw value
                                    // is passed.
                                    if (key.contains("时间") || "bool".equals(slots.get(1).getName())) {
                                        value = slots.get(1).getNormValue();
                                    } else {
                                        value = slots.get(1).getValue();

                                    }
                                    mListener.onRecognition(key, value);
                                }

                            }

                        }
                    }

                } catch (Throwable e) {
                    // Any failure while parsing or in a callback is printed and the event is
                    // dropped.
                    e.printStackTrace();
                }


                break;

           case 2:
                Log.i(TAG, "on event: " + event.eventType);
                break;

            case 4:
                Log.i(TAG, "on event: " + event.eventType);
                showTip("进入识别状态");
                break;

            case 6:

                // arg1 picks the sub-case: 1 forwards arg2 as the volume, 0 and 2 are only logged,
                // and any other value logs arg2.
                if (1 == event.arg1) {
                    // 音量变化
                    if (mVolumeListener != null) {
                        mVolumeListener.onVolumeChanged(event.arg2);
                    }
                } else if (0 == event.arg1) {
                    showTip("找到vad_bos");
                } else if (2 == event.arg1) {
                    showTip("找到vad_eos");
                } else {
                    showTip("" + event.arg2);
                }

                break;

            case 11:

                Log.i(TAG, "on event: " + event.eventType);
                showTip("开始录音");
                break;

            case 12:

                Log.i(TAG, "on event: " + event.eventType);
                showTip("停止录音");
                break;

            case 3:    // 状态事件

                // Written on each state event, before the branch that logs it.
                VoiceCaseActivity.mAIUIState = event.arg1;

                if (1 == event.arg1) {
                    showTip("STATE_IDLE");
                } else if (2 == event.arg1) {
                    showTip("STATE_READY");
                } else if (3 == event.arg1) {
                    showTip("STATE_WORKING");
                }
                break;

            case 8:
                // Only arg1 11 is reported; arg2 of 0 logs the success text, and any other value
                // logs the failure text.
                if (11 == event.arg1) {
                    showTip("上传" + (event.arg2 == 0 ? "成功" : "失败"));
                }
                break;
        }

    }

    /**
     * 提示消息
     *
     * @param msg
     */
    private void showTip(final String msg) {

        // Messages that trim to "0" are not logged, for example when the volume branch logs an
        // arg2 of 0.
        if (!TextUtils.equals(msg.trim(), "0"))
            Log.e(TAG, "showTip: " + msg);

    }

    public interface OnRecognitionResultListener {
        void onRecognition(String key, String value);
    }

    public interface OnVolumeChangeListener {
        void onVolumeChanged(int volume);
    }

    public interface OnConfirmListener {
        //提交or确定
        void onConfirm();
    }


}
