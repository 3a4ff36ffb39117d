/*
 * Shows the usage agreement by loading an HTML file bundled in the app's assets into a WebView,
 * with a translucent window and wide-viewport scaling.
 */
package com.galsadex.mworkstation.activity;

import android.graphics.PixelFormat;
import android.os.Bundle;
import android.support.annotation.Nullable;

import butterknife.BindView;

import com.galsadex.mworkstation.R;
import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebView;

public class UseProtocolActivity extends BaseActivity {

    @BindView(R.id.wv_protocol)
    WebView mWebView;

    String fileStr = "file:///android_asset/use_protocol.html";
    @Override
    protected int getViewLayout() {
        return R.layout.activity_use_protocol;
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        //支持h5半透明网页
        getWindow().setFormat(PixelFormat.TRANSLUCENT);
        super.onCreate(savedInstanceState);
        mWebView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
        WebSettings setting = mWebView.getSettings();
        //缩放至屏幕宽度
        setting.setUseWideViewPort(true);
        mWebView.loadUrl(fileStr);
    }
}
