// Stand-in for the X5 web engine's WebViewClient: the page-finished call that WebView hands on from android.webkit.
package com.tencent.smtt.sdk;

public class WebViewClient {

    public void onPageFinished(WebView view, String url) {
    }
}
