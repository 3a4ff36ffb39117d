/*
 * Voice-case page whose recording bar the web page controls. 200 ms after creation, recording is
 * stopped and the bottom bar and voice line are hidden, and the page's setVoiceState bridge call
 * then turns them on or off.
 */
package com.galsadex.mworkstation.activity.web;

import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.view.View;

import com.galsadex.mworkstation.MyApplication;
import com.galsadex.mworkstation.activity.VoiceCaseActivity;
import com.galsadex.mworkstation.jsbridge.BridgeHandler;
import com.galsadex.mworkstation.jsbridge.CallBackFunction;

public class TimeNodeActivity extends VoiceCaseActivity {
    public static final String TAG = TimeNodeActivity.class.getSimpleName();

    private boolean isHistory;
    private final Handler mHandler = new Handler();

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A missing fromPage extra or any other value gives false.
        isHistory = WebUtil.FromPage.HISTORY.getPageName().equals(getIntent().getStringExtra("fromPage"));
        // 稍后停止录音并隐藏录音栏，由页面通过 setVoiceState 开启
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                stopRecord();
                mBottomLayout.setVisibility(View.GONE);
                mVoiceLineView.setVisibility(View.GONE);
            }
        }, 200);
        mWebView.registerHandler("setVoiceState", new BridgeHandler() {
            @Override
            public void handler(String data, CallBackFunction function) {
                // Only the text true, in any case, parses to true. Recording then starts only if
                // no recording is running, video is not busy and the page was not opened from
                // history; every other case stops and hides.
                Boolean show = Boolean.parseBoolean(data);
                if (show && !MyApplication.getInstance().getRecordServer().isRecording() && !MyApplication.getInstance().isVideoBusy()
                        && !isHistory) {
                    startRecord();
                    mBottomLayout.setVisibility(View.VISIBLE);
                    mVoiceLineView.setVisibility(View.VISIBLE);
                } else {
                    stopRecord();
                    mBottomLayout.setVisibility(View.GONE);
                    mVoiceLineView.setVisibility(View.GONE);
                }
            }
        });
    }

    @Override
    protected void onDestroy() {
        // Drops the delayed hide so it cannot run on a destroyed activity.
        mHandler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }
}
