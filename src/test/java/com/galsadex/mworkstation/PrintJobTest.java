package com.galsadex.mworkstation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;
import android.webkit.JsResult;
import android.webkit.WebView;
import android.widget.TextView;

import com.galsadex.mworkstation.activity.PrinterNetConfigActivity;
import com.galsadex.mworkstation.activity.web.BaseWebActivity;
import com.galsadex.mworkstation.standin.HospitalServer;
import com.galsadex.mworkstation.utils.SharedPreferencesHelper;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/** Job 16: the printer address, then an ECG printed from a record's data page to a printer listening on this machine. */
@RunWith(RobolectricTestRunner.class)
public class PrintJobTest {
    private HospitalServer server;
    private ServerSocket printer;

    @Before
    public void host() throws Exception {
        server = Start.host(RuntimeEnvironment.getApplication());
        // Port 0 lets the system pick a free port; a backlog of 1 suffices for the single print
        // connection.
        printer = new ServerSocket(0, 1, InetAddress.getLoopbackAddress());
    }

    @After
    public void stop() throws Exception {
        printer.close();
        Start.stop(server);
    }

    /** The first emergency's data page, opened from the main list's row button. */
    private static Activity dataPage() throws Exception {
        Activity main = Start.login("zhangwei", "123456");
        RecyclerView list = main.findViewById(R.id.rv_main);
        // The list fills from the server asynchronously, so the click waits until a row is drawn.
        assertTrue(Start.until(() -> list.getChildCount() > 0));
        list.getChildAt(0).findViewById(R.id.tv_review_data).performClick();
        return Start.next(main);
    }

    /** The page's JavaScript alert, as the web engine hands it to the page's chrome client. */
    private static void alert(Activity page, String message) {
        WebView web = (WebView) ((ViewGroup) page.findViewById(R.id.base_web_webview)).getChildAt(0);
        // The chrome client is called directly, with a JsResult whose callback does nothing.
        Shadows.shadowOf(web).getWebChromeClient().onJsAlert(web, "", message, new JsResult(result -> { }));
    }

    private static Activity configure(Activity page, String port) throws Exception {
        page.findViewById(R.id.tv_print_setting).performClick();
        Activity config = Start.next(page);
        ((TextView) config.findViewById(R.id.et_printer_ip)).setText("127.0.0.1");
        ((TextView) config.findViewById(R.id.et_printer_port)).setText(port);
        config.findViewById(R.id.bt_printer_net_config_submit).performClick();
        // Runs what the submit click posted to the main thread before the caller checks the
        // result.
        ShadowLooper.idleMainLooper();
        return config;
    }

    @Test
    public void anEcgPrintsOnTheConfiguredPrinter() throws Exception {
        Activity page = dataPage();
        assertTrue(page instanceof BaseWebActivity);
        // The settings screen finishes only when the address is accepted, and it is then saved as
        // ip:port.
        assertTrue(configure(page, String.valueOf(printer.getLocalPort())).isFinishing());
        assertEquals("127.0.0.1:" + printer.getLocalPort(), SharedPreferencesHelper.getInstance().getPrinterPort());

        alert(page, "PrintData:{\"id\":\"ECG101\",\"name\":\"陈建国\",\"gain\":\"10\",\"heartRate\":\"78\",\"filtertype\":\"0.5-40Hz\"}");
        List<String> job = new ArrayList<>();
        // accept gives up after 10 seconds if the app never connects, failing the test instead of
        // hanging it.
        printer.setSoTimeout(10000);
        try (Socket socket = printer.accept()) {
            BufferedReader in = new BufferedReader(new InputStreamReader(socket.getInputStream(), StandardCharsets.UTF_8));
            // Whenever no line arrives within 200 ms the main looper is run, so app work queued on
            // the main thread can go on writing the job.
            socket.setSoTimeout(200);
            // Reading stops once a line with the filter label has come, or when the app closes the
            // connection.
            while (job.stream().noneMatch(l -> l.contains("滤波："))) {
                try {
                    String line = in.readLine();
                    if (line == null) break;
                    job.add(line);
                } catch (java.net.SocketTimeoutException e) {
                    ShadowLooper.idleMainLooper();
                }
            }
        }
        // Whole lines are compared exactly; the name and heart-rate lines need only end with their
        // label and the payload's value.
        assertTrue(job.contains("TEXT 20 40 20 I"));
        assertTrue(job.contains("LINE 40 106 40 105"));
        assertTrue(job.stream().anyMatch(l -> l.endsWith("患者姓名：陈建国")));
        assertTrue(job.stream().anyMatch(l -> l.endsWith("心率：78")));
    }

    @Test
    public void aBadPortIsRefusedAndAPrintWithoutPrinterAsksForOne() throws Exception {
        Activity page = dataPage();
        // Nothing is saved yet, so this print must not connect and instead asks for a printer and
        // opens its settings.
        alert(page, "PrintData:{\"id\":\"ECG101\"}");
        assertTrue(Start.until(() -> "请先配置打印机IP地址和端口号".equals(ShadowToast.getTextOfLatestToast())));
        assertEquals(PrinterNetConfigActivity.class.getName(), Shadows.shadowOf(page).getNextStartedActivity().getComponent().getClassName());

        // 70000 is above the largest TCP port, 65535, so it is refused with a toast, no address is
        // saved and the screen stays open.
        Activity config = configure(page, "70000");
        assertEquals("请输入有效的端口号", ShadowToast.getTextOfLatestToast());
        assertEquals("", SharedPreferencesHelper.getInstance().getPrinterPort());
        assertTrue(!config.isFinishing());
    }
}
