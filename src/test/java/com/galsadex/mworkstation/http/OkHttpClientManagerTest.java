/*
 * Posts a form through OkHttpClientManager.postAsyn to a JDK HttpServer on a loopback port and
 * checks which callback fires and on which thread. The /ok handler answers errorCode 0 only when
 * the body is exactly docid=5, and /fail answers 500 with no body. post waits by sleeping and
 * draining the main looper until a callback has filled result, whose first slot holds the response
 * or exception and whose second whether the callback ran on the main looper.
 */
package com.galsadex.mworkstation.http;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.galsadex.mworkstation.entity.OneKeyNoticeList;
import com.squareup.okhttp.Request;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class) // the unit alone, without the app's services
public class OkHttpClientManagerTest {
    private HttpServer server;
    private String base;
    private final Object[] result = new Object[2];

    @Before
    public void startServer() throws IOException {
        // Port 0 lets the system choose a free port, read back into base; a backlog of 0 means the
        // system default.
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/ok", (HttpExchange exchange) -> {
            String form = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            // Any other body, such as one that still carried the null keyword, gives errorCode 1,
            // so the first test also checks the form encoding.
            byte[] body = ("{\"errorCode\":" + ("docid=5".equals(form) ? 0 : 1) + "}").getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        server.createContext("/fail", (HttpExchange exchange) -> {
            // A length of -1 tells HttpServer there is no response body.
            exchange.sendResponseHeaders(500, -1);
            exchange.close();
        });
        server.start();
        base = "http://127.0.0.1:" + server.getAddress().getPort();
    }

    @After
    public void stopServer() {
        server.stop(0);
    }

    private void post(String path) throws InterruptedException {
        Map<String, String> params = new HashMap<>();
        params.put("docid", "5");
        params.put("keyword", null);
        OkHttpClientManager.getInstance().postAsyn(base + path, new OkHttpClientManager.ResultCallback<OneKeyNoticeList>() {
            @Override
            public void onError(Request request, Exception e) {
                result[0] = e;
                result[1] = Looper.myLooper() == Looper.getMainLooper();
            }

            @Override
            public void onResponse(OneKeyNoticeList response) {
                result[0] = response;
                result[1] = Looper.myLooper() == Looper.getMainLooper();
            }
        }, params, false);
        // result[1] stays null until a callback runs, so it marks completion; 500 rounds of 10 ms
        // bound the wait at about five seconds.
        for (int i = 0; i < 500 && result[1] == null; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    @Test
    public void formIsPostedAndTheJsonArrivesAsTheCallbacksTypeOnTheMainThread() throws Exception {
        post("/ok");
        assertEquals(0, ((OneKeyNoticeList) result[0]).getErrorCode());
        assertTrue((Boolean) result[1]);
    }

    @Test
    public void serverErrorReachesOnErrorOnTheMainThread() throws Exception {
        post("/fail");
        // The 500 status reaches onError as an IOException, not onResponse with a parsed body.
        assertTrue(result[0] instanceof IOException);
        assertTrue((Boolean) result[1]);
    }
}
