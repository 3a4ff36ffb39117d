package com.galsadex.mworkstation.jsbridge;

import com.galsadex.mworkstation.utils.FileUtils;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;

/**
 * Loads the page side of the bridge (assets/WebViewJavascriptBridge.js) into every page that finishes loading.
 */
public class BridgeWebViewClient extends WebViewClient {
    private final BridgeWebView webView;

    public BridgeWebViewClient(BridgeWebView webView) {
        this.webView = webView;
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);
        webView.evaluateJavascript(FileUtils.readFromAssets(webView.getContext(), "WebViewJavascriptBridge.js"), null);
    }
}
