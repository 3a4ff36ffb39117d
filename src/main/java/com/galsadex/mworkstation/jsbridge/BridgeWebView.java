/*
 * Keeps two maps: named handlers for calls that come from the page, and pending callbacks, keyed
 * by generated ids, for Java's own outgoing calls. sendToPage builds an outgoing message, stores
 * its callback under a fresh id, and evaluates the dispatch script. Incoming messages are moved to
 * the main thread and then routed by handleMessageFromPage. An answer is matched to its stored
 * callback, which is removed. A call goes to the named handler, or to the default one when no name
 * is given, and its reply goes back only if the page supplied a callbackId.
 */
package com.galsadex.mworkstation.jsbridge;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.util.Log;
import android.webkit.JavascriptInterface;

import com.tencent.smtt.sdk.WebView;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * WebView with a two-way bridge to the page's window.WebViewJavascriptBridge (assets/WebViewJavascriptBridge.js,
 * loaded by {@link BridgeWebViewClient}). Messages are JSON objects: {handlerName, data, callbackId} for a call,
 * {responseId, responseData} for its answer. The page posts them to BridgeJava.send, Java hands them to
 * WebViewJavascriptBridge._handleMessageFromNative.
 */
public class BridgeWebView extends WebView implements WebViewJavascriptBridge {
    private static final String TAG = "BridgeWebView";
    /**
     * Read in handleMessageFromPage, which runs on the main thread.
     */
    private final Map<String, BridgeHandler> messageHandlers = new HashMap<>();
    /**
     * Each entry stays until a message with its responseId arrives.
     */
    private final Map<String, CallBackFunction> responseCallbacks = new HashMap<>();
    private BridgeHandler defaultHandler;
    /**
     * Incremented before each use, so the ids run "java_cb_1", "java_cb_2" and so on.
     */
    private long uniqueId;

    public BridgeWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        addJavascriptInterface(new Object() {
            // 页面线程调用，转到主线程处理
            @JavascriptInterface
            public void send(final String message) {
                // Posting here keeps every handler call and all map access on the main thread,
                // because neither HashMap is locked.
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        handleMessageFromPage(message);
                    }
                });
            }
        }, "BridgeJava");
    }

    public void registerHandler(String handlerName, BridgeHandler handler) {
        // Registering a name again replaces the earlier handler.
        messageHandlers.put(handlerName, handler);
    }

    /**
     * Handles the page's messages that name no handler.
     */
    public void setDefaultHandler(BridgeHandler handler) {
        defaultHandler = handler;
    }

    public void callHandler(String handlerName, String data, CallBackFunction callBack) {
        sendToPage(handlerName, data, callBack);
    }

    @Override
    public void send(String data) {
        send(data, null);
    }

    @Override
    public void send(String data, CallBackFunction responseCallback) {
        // With handlerName null, JSONObject.put leaves the key out, so the message carries no
        // handlerName.
        sendToPage(null, data, responseCallback);
    }

    private void sendToPage(String handlerName, String data, CallBackFunction callBack) {
        try {
            // A null data value is likewise omitted from the message.
            JSONObject message = new JSONObject().put("handlerName", handlerName).put("data", data);
            if (callBack != null) {
                String callbackId = "java_cb_" + (++uniqueId);
                responseCallbacks.put(callbackId, callBack);
                message.put("callbackId", callbackId);
            }
            dispatch(message);
        } catch (JSONException e) {
            Log.e(TAG, "sendToPage", e);
        }
    }

    private void dispatch(JSONObject message) {
        // JSONObject.toString yields JSON text, which is also a valid JavaScript object literal,
        // so it is passed directly as the argument.
        evaluateJavascript("WebViewJavascriptBridge._handleMessageFromNative(" + message + ");", null);
    }

    private void handleMessageFromPage(String json) {
        try {
            JSONObject message = new JSONObject(json);
            if (message.has("responseId")) {
                // Removing the entry means each callback runs at most once; unknown or repeated
                // response ids are ignored.
                CallBackFunction callBack = responseCallbacks.remove(message.getString("responseId"));
                if (callBack != null) {
                    callBack.onCallBack(message.optString("responseData", null));
                }
                return;
            }
            final String callbackId = message.optString("callbackId", null);
            // If handlerName is present, the named handler is used, and an unregistered name is
            // logged and dropped without falling back to the default; only a message with no
            // handlerName goes to defaultHandler.
            BridgeHandler handler = message.has("handlerName") ? messageHandlers.get(message.getString("handlerName")) : defaultHandler;
            if (handler == null) {
                Log.e(TAG, "no handler for " + json);
                return;
            }
            // The reply callback sends {responseId, responseData} back only when the page's
            // message had a callbackId; otherwise calling it does nothing.
            handler.handler(message.optString("data", null), new CallBackFunction() {
                @Override
                public void onCallBack(String data) {
                    if (callbackId != null) {
                        try {
                            dispatch(new JSONObject().put("responseId", callbackId).put("responseData", data));
                        } catch (JSONException e) {
                            Log.e(TAG, "onCallBack", e);
                        }
                    }
                }
            });
        } catch (JSONException e) {
            // Malformed JSON from the page is logged and the message dropped.
            Log.e(TAG, "handleMessageFromPage " + json, e);
        }
    }
}
