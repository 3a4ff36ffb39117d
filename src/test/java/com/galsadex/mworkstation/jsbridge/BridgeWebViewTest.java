/*
 * Drives BridgeWebView from the page's side under Robolectric, with no page loaded. fromPage
 * invokes every @JavascriptInterface method of the object registered as BridgeJava on the inner
 * android.webkit.WebView, then runs the tasks queued on the main looper. toPage takes the last
 * script BridgeWebView evaluated and parses the JSON argument of that script. Each test sends one
 * message in one direction and asserts on what arrives at the other end.
 */
package com.galsadex.mworkstation.jsbridge;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import java.lang.reflect.Method;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * Plays the page's side of the bridge: what WebViewJavascriptBridge.js posts to BridgeJava.send, and what
 * BridgeWebView hands to WebViewJavascriptBridge._handleMessageFromNative.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class) // the unit alone, without the app's services
public class BridgeWebViewTest {
    private final BridgeWebView bridge = new BridgeWebView(RuntimeEnvironment.getApplication(), null);
    /**
     * Holds one value that the handler lambdas write and the asserts read, since a lambda cannot
     * assign to a local variable.
     */
    private final String[] received = new String[1];

    @Test
    public void pageCallReachesTheRegisteredHandlerAndItsAnswerGoesBack() throws Exception {
        bridge.registerHandler("scanAction", (data, function) -> {
            received[0] = data;
            function.onCallBack("scanned");
        });
        // The page's callbackId cb_1 must come back as the responseId, or the page could not match
        // the answer to its call.
        fromPage("{\"handlerName\":\"scanAction\",\"data\":\"wristband\",\"callbackId\":\"cb_1\"}");
        assertEquals("wristband", received[0]);
        JSONObject answer = toPage();
        assertEquals("cb_1", answer.getString("responseId"));
        assertEquals("scanned", answer.getString("responseData"));
    }

    @Test
    public void messageWithoutHandlerNameGoesToTheDefaultHandler() throws Exception {
        bridge.setDefaultHandler((data, function) -> received[0] = data);
        // A named handler is also registered, to show that a message without a handlerName
        // bypasses it.
        bridge.registerHandler("other", (data, function) -> received[0] = "wrong handler");
        fromPage("{\"data\":\"hello\"}");
        assertEquals("hello", received[0]);
    }

    @Test
    public void callHandlerReachesThePageAndThePageAnswerReachesTheCallback() throws Exception {
        // callHandler chooses the callbackId itself; the test reads it from the outgoing message
        // and echoes it back as responseId to reach the callback.
        bridge.callHandler("checkRecord", "{}", data -> received[0] = data);
        JSONObject call = toPage();
        assertEquals("checkRecord", call.getString("handlerName"));
        assertEquals("{}", call.getString("data"));
        fromPage(new JSONObject().put("responseId", call.getString("callbackId")).put("responseData", "checked").toString());
        assertEquals("checked", received[0]);
    }

    private WebView platformView() {
        // The bridge is a frame whose first child is the platform WebView, which holds the
        // interfaces and runs the scripts.
        return (WebView) bridge.getChildAt(0);
    }

    /** Calls the page-facing interface the way the WebView does: its @JavascriptInterface method. */
    private void fromPage(String message) throws Exception {
        Object javaSide = shadowOf(platformView()).getJavascriptInterface("BridgeJava");
        for (Method method : javaSide.getClass().getMethods()) {
            if (method.isAnnotationPresent(JavascriptInterface.class)) {
                method.setAccessible(true);
                method.invoke(javaSide, message);
            }
        }
        // Runs whatever the interface call posted to the main looper, so the handlers have run
        // before the test asserts.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private JSONObject toPage() throws Exception {
        String script = shadowOf(platformView()).getLastEvaluatedJavascript();
        String prefix = "WebViewJavascriptBridge._handleMessageFromNative(";
        assertEquals(prefix, script.substring(0, prefix.length()));
        // Drops the prefix and the last two characters, the closing bracket and semicolon, so
        // "prefix({...});" yields "{...}".
        return new JSONObject(script.substring(prefix.length(), script.length() - 2));
    }
}
