/*
 * Tests a record's case pages opened from emergency 101's group chat. Because the WebView runs no
 * script here, fromPage invokes the registered Java bridge object with the messages a page would
 * post. toPage parses the last script the app evaluated back into the message it carried. The time
 * node test uses these helpers round by round. Each page call is answered by reading the next
 * evaluated script, and callback ids tie each response to its request.
 */
package com.galsadex.mworkstation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import com.galsadex.mworkstation.activity.web.BaseWebActivity;
import com.galsadex.mworkstation.activity.web.TimeNodeActivity;
import com.galsadex.mworkstation.adapter.BaseQuickAdapter;
import com.galsadex.mworkstation.entity.Emergency;
import com.galsadex.mworkstation.standin.HospitalServer;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Method;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

/**
 * Job 13: a record's case pages from its group chat. The WebView runs no JavaScript here, so the test
 * plays the page's side of the bridge: what WebViewJavascriptBridge.js posts, and what the app hands it.
 */
@RunWith(RobolectricTestRunner.class)
public class WebCaseJobTest {
    private HospitalServer server;

    @Before
    public void setUp() throws Exception {
        server = Start.host(RuntimeEnvironment.getApplication());
        Shadows.shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    @After
    public void tearDown() throws Exception {
        server.stop();
    }

    /** zhangwei opens emergency 101's group chat from the main list. */
    static Activity chat101() throws Exception {
        Activity main = SignIn.main("zhangwei");
        RecyclerView rows = main.findViewById(R.id.rv_main);
        BaseQuickAdapter<Emergency, ?> adapter = (BaseQuickAdapter<Emergency, ?>) rows.getAdapter();
        // Waits until the list's data holds emergency 101, then drains the looper so its row is
        // laid out before the click.
        assertTrue(Start.until(() -> adapter.getData().stream().anyMatch(e -> e.getID() == 101)));
        ShadowLooper.idleMainLooper();
        int position = 0;
        while (adapter.getData().get(position).getID() != 101) position++;
        rows.findViewHolderForAdapterPosition(position).itemView.performClick();
        return Start.launch(Shadows.shadowOf(main).getNextStartedActivity());
    }

    static WebView engine(Activity page) {
        // The first child of the activity's web container is the engine view that the bridge and
        // the loaded URL belong to.
        return (WebView) ((BaseWebActivity) page).getWebView().getChildAt(0);
    }

    /** The page calls a handler the app registered, as WebViewJavascriptBridge.js posts it to BridgeJava.send. */
    static void fromPage(Activity page, String message) throws Exception {
        // Fetches the object registered under the name BridgeJava and invokes each of its public
        // methods annotated @JavascriptInterface with the message.
        Object javaSide = Shadows.shadowOf(engine(page)).getJavascriptInterface("BridgeJava");
        for (Method method : javaSide.getClass().getMethods()) {
            if (method.isAnnotationPresent(JavascriptInterface.class)) {
                method.setAccessible(true);
                method.invoke(javaSide, message);
            }
        }
        // Drains the main looper so work the message posted has run before the caller asserts.
        Shadows.shadowOf(Looper.getMainLooper()).idle();
    }

    static String call(String handler, String data, String callbackId) throws Exception {
        // Builds the bridge message: the handler name, its data as a string, and the callback id
        // that the response must echo.
        return new JSONObject().put("handlerName", handler).put("data", data).put("callbackId", callbackId).toString();
    }

    /** What the app last handed to the page's WebViewJavascriptBridge._handleMessageFromNative. */
    static JSONObject toPage(Activity page) throws Exception {
        String script = Shadows.shadowOf(engine(page)).getLastEvaluatedJavascript();
        String prefix = "WebViewJavascriptBridge._handleMessageFromNative(";
        assertTrue(script, script.startsWith(prefix));
        // Drops the call prefix and the last two characters of the script, leaving the JSON
        // argument; the script is the failure message if the prefix is absent.
        return new JSONObject(script.substring(prefix.length(), script.length() - 2));
    }

    @Test
    public void timeNodePageLoadsAndItsCallsReachTheAppAndBack() throws Exception {
        Activity chat = chat101();
        chat.findViewById(R.id.iv_right_second).performClick();
        Activity node = Start.launch(Shadows.shadowOf(chat).getNextStartedActivity());
        assertEquals(TimeNodeActivity.class, node.getClass());
        String url = Shadows.shadowOf(engine(node)).getLastLoadedUrl();
        assertTrue(url, url.contains("/TimeNode.aspx?docid=1001&meid=101&"));
        // Requests the same page path from the server over HTTP to check that it serves the
        // record's content.
        assertTrue(SignIn.call(server.httpPort(), url.substring(url.indexOf("TimeNode"))).contains("陈建国"));
        // the engine reports the page loaded; the app asks the page to check its record
        Shadows.shadowOf(engine(node)).getWebViewClient().onPageFinished(engine(node), url);
        assertEquals("checkRecord", toPage(node).getString("handlerName"));

        // time node: the page shows and hides the voice bar
        ShadowLooper.idleMainLooper(1, java.util.concurrent.TimeUnit.SECONDS);
        View bar = node.findViewById(R.id.ll_bottom);
        fromPage(node, call("setVoiceState", "true", "cb_1"));
        assertEquals(View.VISIBLE, bar.getVisibility());
        fromPage(node, call("setVoiceState", "false", "cb_2"));
        assertEquals(View.GONE, bar.getVisibility());

        // photo: the page asks for one, the doctor picks it from the album, the app hands it back for upload
        fromPage(node, call("takePhoto", "", "cb_3"));
        // Answers the prompt takePhoto raises with choice 1, which must lead to the album request
        // checked next.
        NewRecordJobTest.pick(1);
        Intent album = Shadows.shadowOf(node).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_GET_CONTENT, album.getAction());
        // A real 64 by 48 JPEG is written so the returned picture is a file the app can open.
        File jpg = new File(node.getCacheDir(), "ecg.jpg");
        try (FileOutputStream out = new FileOutputStream(jpg)) {
            Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        Shadows.shadowOf(node).receiveResult(album, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(jpg)));
        // Polls until the app's last message to the page answers cb_3. Any other script evaluated
        // in between, or one that is not a bridge call, counts as not yet.
        assertTrue(Start.until(() -> {
            try {
                return "cb_3".equals(toPage(node).optString("responseId"));
            } catch (Exception e) {
                return false;
            }
        }));
        JSONObject photo = new JSONObject(toPage(node).getString("responseData"));
        // The response carries the picture's image data and its localUrl, which the preview step
        // reuses.
        assertFalse(photo.getString("image").isEmpty());

        // preview: the page shows a photo, the doctor deletes it, the page confirms and the preview closes
        fromPage(node, call("previewPhoto", new JSONObject().put("netUrl", "").put("localUrl", photo.getString("localUrl")).put("fileId", "F7").put("SysID", "S7").toString(), "cb_4"));
        android.support.v4.app.Fragment preview = ((BaseWebActivity) node).getSupportFragmentManager().findFragmentByTag("PreviewPhotoFragment");
        preview.getView().findViewById(R.id.iv_right).performClick();
        // Confirming the delete dialog makes the app call the page's deletePhoto handler with a
        // callback id of its own.
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_ok).performClick();
        JSONObject delete = toPage(node);
        assertEquals("deletePhoto", delete.getString("handlerName"));
        assertEquals("F7", new JSONObject(delete.getString("data")).getString("fileId"));
        // The page answers with that id as responseId; the preview is hidden only after this
        // answer.
        fromPage(node, new JSONObject().put("responseId", delete.getString("callbackId")).put("responseData", "yes").toString());
        ShadowLooper.idleMainLooper();
        assertTrue(preview.isHidden());
    }
}
