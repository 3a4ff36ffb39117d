/*
 * Holds the activity, WebView and Handler given at construction, and exposes one
 * JavaScript-callable method. That method logs an audio-record touch code and forwards it to the
 * Handler as an empty message whose what field is that code.
 */
package com.galsadex.mworkstation.jsinterface;

import android.os.Handler;
import android.util.Log;
import android.webkit.JavascriptInterface;

import com.galsadex.mworkstation.activity.BaseActivity;
import com.tencent.smtt.sdk.WebView;

/**
 * js交互回调
 *
 */
public class JsObject {

    private BaseActivity mActivity;
    private WebView mWebView;
    private Handler mHandler;

    public JsObject(BaseActivity activity, WebView webView,
                    Handler handler) {
        mActivity = activity;
        mWebView = webView;
        mHandler = handler;
    }

      // 检测语音
    @JavascriptInterface
    public void onAudioRecordTouch(int actionCode) {
        Log.e("actionCode", String.valueOf(actionCode));
        // With a null Handler the code is only logged and then dropped.
        if (mHandler != null) {
            mHandler.sendEmptyMessage(actionCode);
        }
    }
}
