/*
 * Drives the app's first start, its server-address screen, login and logout through Robolectric,
 * against a HospitalServer that Start.host starts on loopback before each test and the @After
 * method stops. Each test launches activities itself with Start.launch, reads the intent an
 * activity started and launches that in turn, so control moves from screen to screen only as the
 * test hands it on. The static helpers login, online, click, next and text are shared with other
 * test classes. login reads the server's ports, so Start.host must have run first. Waits on
 * asynchronous work go through Start.until, which runs the main looper.
 */
package com.galsadex.mworkstation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.hardware.Camera;
import android.support.design.widget.NavigationView;
import android.support.v4.view.ViewPager;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.TextView;

import com.galsadex.mworkstation.activity.EmergencyListActivity;
import com.galsadex.mworkstation.activity.GuideActivity;
import com.galsadex.mworkstation.activity.LoginActivity;
import com.galsadex.mworkstation.config.NetConfig;
import com.galsadex.mworkstation.standin.HospitalServer;
import com.galsadex.mworkstation.utils.SharedPreferencesHelper;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import java.lang.reflect.Field;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowSurfaceView;
import org.robolectric.shadows.ShadowToast;

/** Jobs 1-3 from the start: the guide, the server address, login and logout, against the stand-in. */
@RunWith(RobolectricTestRunner.class)
public class StartAndLoginJobTest {
    private Application app;
    private HospitalServer server;

    @Before
    public void host() throws Exception {
        app = RuntimeEnvironment.getApplication();
        // Clears the singletons an earlier test left and points the app's saved settings at a
        // freshly started server; every test below reads its ports from this field.
        server = Start.host(app);
        // the user allows the overlay that LoginActivity asks for before logging in
        ShadowSettings.setCanDrawOverlays(true);
    }

    @After
    public void stop() throws Exception {
        // Only the server is stopped here; unlike Start.stop, the activities and bound services
        // this class created are not torn down.
        server.stop();
    }

    @Test
    public void firstStartShowsTheGuideThenLoginAndASecondStartSkipsTheGuide() throws Exception {
        // launcher() lets the splash screen run for two seconds and leaves its started intent to
        // be read; on this first start that intent opens GuideActivity, as the next line checks.
        Activity guide = Start.launch(next(launcher()));
        assertTrue(guide instanceof GuideActivity);
        ViewPager pager = guide.findViewById(R.id.vp_guide);
        // Four pages, indexes 0 to 3: the start button stays hidden on index 2 and is tapped on
        // index 3, the last page.
        assertEquals(4, pager.getAdapter().getCount());
        pager.setCurrentItem(2);
        assertEquals(View.GONE, guide.findViewById(R.id.btn_start).getVisibility());
        pager.setCurrentItem(3);
        click(guide, R.id.btn_start);
        assertEquals(LoginActivity.class.getName(), next(guide).getComponent().getClassName());
        // A second launch of the splash screen goes straight to LoginActivity, so the guide is
        // shown on the first start only.
        assertEquals(LoginActivity.class.getName(), next(launcher()).getComponent().getClassName());
    }

    @Test
    public void serverAddressIsRestoredFilledFromAScannedCodeCheckedAndSaved() throws Exception {
        Activity net = netConfig();
        assertEquals("127.0.0.1", text(net, R.id.et_ip));
        click(net, R.id.tv_restore_default);
        // The IP and HTTP port fields are joined with no separator and the TCP port follows after
        // a space, so all three restored defaults are checked in one comparison.
        assertEquals("server.example80 8298", text(net, R.id.et_ip) + text(net, R.id.et_port) + " " + text(net, R.id.et_tcp_port));

        // The camera permission is granted before the scan link is tapped; the scan's intent for a
        // result is then launched as a separately built activity.
        Shadows.shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
        click(net, R.id.tv_scan_server);
        ShadowActivity.IntentForResult scan = Shadows.shadowOf(net).getNextStartedActivityForResult();
        Activity capture = Start.launch(scan.intent);
        // The scanned code carries the server's real ports, so after the scan the fields must
        // differ from the restored defaults checked above.
        showToCamera(capture, "{\"Header\":\"BQFJYDXTGZZ\",\"IP\":\"127.0.0.1\",\"Port\":\"" + server.httpPort() + "\",\"TCP\":\"" + server.tcpPort() + "\"}");
        // The capture screen finishes after decoding; its result code and intent are passed back
        // to the address screen by the test itself with receiveResult.
        assertTrue(Start.until(capture::isFinishing));
        Shadows.shadowOf(net).receiveResult(scan.intent, Shadows.shadowOf(capture).getResultCode(), Shadows.shadowOf(capture).getResultIntent());
        assertEquals(server.httpPort() + " " + server.tcpPort(), text(net, R.id.et_port) + " " + text(net, R.id.et_tcp_port));

        click(net, R.id.bt_net_config_submit);
        assertTrue(net.isFinishing());
        assertTrue(SharedPreferencesHelper.getInstance().isNetConfig());
        assertEquals("http://127.0.0.1:" + server.httpPort() + "/", NetConfig.getBasePath());
    }

    @Test
    public void aBadPortOrAnEmptyHostIsRefusedWithTheScreensMessage() throws Exception {
        Activity net = netConfig();
        ((TextView) net.findViewById(R.id.et_port)).setText("99999");
        click(net, R.id.bt_net_config_submit);
        assertEquals("端口号填写错误", ShadowToast.getTextOfLatestToast());
        ((TextView) net.findViewById(R.id.et_port)).setText("8080");
        ((TextView) net.findViewById(R.id.et_ip)).setText(" ");
        // A host of a single space counts as empty, so the second refusal gives the empty-field
        // message instead.
        click(net, R.id.bt_net_config_submit);
        assertEquals("IP地址、端口号或TCP端口号不能为空", ShadowToast.getTextOfLatestToast());
        assertFalse(net.isFinishing());
        // Neither refused submit may overwrite the port that Start.host saved.
        assertEquals(String.valueOf(server.httpPort()), SharedPreferencesHelper.getInstance().getPort());
    }

    @Test
    public void loginOpensTheListOnATcpSessionAndLogoutFromTheMenuReturnsToLogin() throws Exception {
        Activity list = login(server, "zhangwei", "123456");
        assertTrue(list instanceof EmergencyListActivity);
        // The push session connects after login without blocking the UI, so the test polls until
        // the server reports doctor 1001 online.
        assertTrue(Start.until(() -> online(server, 1001)));

        ((NavigationView) list.findViewById(R.id.nav_view)).getMenu().performIdentifierAction(R.id.nav_logout, 0);
        // The logout menu item opens a confirm dialog; only its OK button logs out.
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_ok).performClick();
        assertTrue(Start.until(list::isFinishing));
        // The next started activity is read from the application's shadow rather than from the
        // list screen's.
        assertEquals(LoginActivity.class.getName(), Shadows.shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        assertFalse(SharedPreferencesHelper.getInstance().isLogin());
        // Checked twice: once when the session closes, and again at the last line after a second's
        // pause and one more looper pass, so a session reopened right after the close fails the
        // test.
        assertTrue(Start.until(() -> !online(server, 1001)));
        Thread.sleep(1000); // a new session would follow the closed one at once
        ShadowLooper.idleMainLooper();
        assertFalse(online(server, 1001));
    }

    @Test
    public void aWrongPasswordShowsTheServersError() throws Exception {
        // login returns null when the login screen started nothing, which is how a refused
        // password shows here.
        assertNull(login(server, "zhangwei", "654321"));
        assertEquals("密码错误", ShadowToast.getTextOfLatestToast());
        assertFalse(SharedPreferencesHelper.getInstance().isLogin());
    }

    @Test
    public void aSessionDroppedByALoginElsewhereGoesBackToLogin() throws Exception {
        Activity list = login(server, "zhangwei", "123456");
        assertTrue(Start.until(() -> online(server, 1001)));
        // A second login of the same account from another device makes the server drop this app's
        // session.
        try (OtherDevice other = new OtherDevice(server, "zhangwei", "1001", 16)) {
            // Both must hold at once: the list screen finishing and the drop toast being the
            // latest one shown.
            assertTrue(Start.until(() -> list.isFinishing() && "当前用户已掉线,请重新登录".equals(ShadowToast.getTextOfLatestToast())));
            assertEquals(LoginActivity.class.getName(), Shadows.shadowOf(app).getNextStartedActivity().getComponent().getClassName());
            assertFalse(SharedPreferencesHelper.getInstance().isLogin());
        }
    }

    /** Sets the address on NetConfigActivity (opened from the login screen), then logs in there; gives the screen login opens. */
    static Activity login(HospitalServer server, String account, String password) throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Activity net = netConfig();
        ((TextView) net.findViewById(R.id.et_port)).setText(String.valueOf(server.httpPort()));
        ((TextView) net.findViewById(R.id.et_tcp_port)).setText(String.valueOf(server.tcpPort()));
        // Submitting saves the ports, so the login that follows talks to this server.
        click(net, R.id.bt_net_config_submit);
        Activity login = Start.launch(new Intent(app, LoginActivity.class));
        ((TextView) login.findViewById(R.id.et_username)).setText(account);
        ((TextView) login.findViewById(R.id.et_password)).setText(password);
        // The wait ends at the first toast shown after the tap, or after Start.until's ten
        // seconds; only then is the started intent read.
        int toasts = ShadowToast.shownToastCount();
        click(login, R.id.bt_login);
        Start.until(() -> ShadowToast.shownToastCount() > toasts);
        Intent next = Shadows.shadowOf(login).getNextStartedActivity();
        // next is null when the login started no screen.
        return next == null ? null : Start.launch(next);
    }

    /** Whether the stand-in counts the doctor online, i.e. holds their TCP push session. */
    static boolean online(HospitalServer server, long docid) {
        try {
            // The doctor-info method answers with "status":1 while the doctor holds a push
            // session; any failure to reach the server counts as offline, so the check also reads
            // false after the server stops.
            return SignIn.call(server.httpPort(), "BQMedical/WebServiceForFirstaidApp.asmx/GetDocInfoByDocId?docid=" + docid).contains("\"status\":1");
        } catch (Exception e) {
            return false;
        }
    }

    private static Activity netConfig() throws Exception {
        Activity login = Start.launch(new Intent(RuntimeEnvironment.getApplication(), LoginActivity.class));
        // The net-config link on the login screen starts the address screen, which is launched
        // from its intent.
        click(login, R.id.tv_net_config);
        return Start.launch(next(login));
    }

    private Activity launcher() throws Exception {
        Activity splash = Start.launch(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()));
        // Two seconds of main looper time let the splash screen start its next activity before the
        // caller reads it.
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        return splash;
    }

    /** A tap; the main looper then runs, as between a user's taps (ButterKnife takes one tap at a time). */
    static void click(Activity activity, int id) {
        activity.findViewById(id).performClick();
        ShadowLooper.idleMainLooper();
    }

    static Intent next(Activity from) {
        // getNextStartedActivity consumes the intent it returns, so a second call yields the one
        // started after it, or null.
        return Shadows.shadowOf(from).getNextStartedActivity();
    }

    static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** The surface comes up, the camera opens on it, and its next preview frame shows the QR code of text. */
    private static void showToCamera(Activity capture, String text) throws Exception {
        SurfaceView preview = capture.findViewById(R.id.capture_preview);
        ShadowSurfaceView.FakeSurfaceHolder holder = ((ShadowSurfaceView) Shadows.shadowOf(preview)).getFakeSurfaceHolder();
        // Calling each registered surfaceCreated callback is what makes the capture screen open
        // its camera on this surface.
        for (SurfaceHolder.Callback callback : holder.getCallbacks()) callback.surfaceCreated(holder);
        // The camera lives in a private field, mCamera, of the fragment in fl_zxing_container, so
        // it is read by reflection.
        Field field = capture.getFragmentManager().findFragmentById(R.id.fl_zxing_container).getClass().getDeclaredField("mCamera");
        field.setAccessible(true);
        Camera camera = (Camera) field.get(capture.getFragmentManager().findFragmentById(R.id.fl_zxing_container));
        Camera.Size size = camera.getParameters().getPreviewSize();
        // The code is drawn as a square whose side is the preview height, the shorter side, so it
        // fits inside the frame.
        BitMatrix matrix = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, size.height, size.height);
        // NV21 preview frames hold a full-size luminance plane and then half as many chroma bytes:
        // a 640x480 preview gives 307200 + 153600 = 460800 bytes.
        byte[] frame = new byte[size.width * size.height * 3 / 2];
        for (int y = 0; y < size.height; y++) {
            for (int x = 0; x < size.width; x++) {
                // Only the luminance plane is written: dark modules 0, light modules and the
                // columns to the right of the code 255; the chroma bytes stay 0.
                frame[y * size.width + x] = (byte) (x < size.height && matrix.get(x, y) ? 0 : 255);
            }
        }
        // Hands the frame to the preview callback the capture screen registered, as the camera
        // would with its next frame.
        Shadows.shadowOf(camera).invokePreviewCallback(frame);
    }
}
