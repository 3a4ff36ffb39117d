/*
 * Tests the scan screen's device handling against a HospitalServer started for each test. Devices
 * are typed in by number through manual input, checked by the server and stored in the local scan
 * history. A device is bound to an emergency from the main list, becomes the default binding when
 * the server announces a new emergency, is unbound, and is deleted from the device list. Helpers
 * open the scan screen in a chosen mode from the side menu, switch it to manual input and type a
 * number, open the bind screen from a list row, and tap an item in a row's swipe menu. Results are
 * read from toasts and dialogs, from the ScanHistoryManager and ManualInputManager tables, and
 * from the server's HTTP answers.
 */
package com.galsadex.mworkstation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.galsadex.mworkstation.activity.EmergencyListActivity;
import com.galsadex.mworkstation.database.manager.ManualInputManager;
import com.galsadex.mworkstation.database.manager.ScanHistoryManager;
import com.galsadex.mworkstation.entity.Emergency;
import com.galsadex.mworkstation.standin.HospitalServer;
import com.galsadex.mworkstation.zxing.activity.CaptureActivity;


import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/** Job 15: devices typed in by hand, checked by the server and listed; a device bound to an emergency and unbound. */
@RunWith(RobolectricTestRunner.class)
public class DevicesJobTest {
    /**
     * Started in host and stopped in stop for every test; no second doctor's client is needed
     * here.
     */
    private HospitalServer server;

    @Before
    public void host() throws Exception {
        server = Start.host(RuntimeEnvironment.getApplication());
        // Granted up front, so opening the capture screen passes its permission checks without a
        // prompt.
        Shadows.shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    @After
    public void stop() throws Exception {
        Start.stop(server);
    }

    /** Switches the scan screen to manual input (unless it shows it); returns its rows: the input, then the devices it offers. */
    private static RecyclerView manualInput(Activity capture) {
        View manual = capture.findViewById(R.id.capture_manual_input);
        // If the button is missing, nothing is clicked, and the idle below still lets pending
        // layout finish.
        if (manual != null) manual.performClick();
        ShadowLooper.idleMainLooper();
        // Row 0 of this list is the input row, and typeIn relies on that.
        return capture.findViewById(R.id.manual_input_recyclerview);
    }

    /** Types the number into the scan screen's manual input and confirms it. */
    private static void typeIn(Activity capture, String number) {
        RecyclerView rows = manualInput(capture);
        ((TextView) rows.getChildAt(0).findViewById(R.id.manual_input_et)).setText(number);
        rows.getChildAt(0).findViewById(R.id.manual_input_confirm_tv).performClick();
    }

    /** The scan screen, opened from the side menu and switched to the mode's button. */
    private static Activity scanScreen(int mode) throws Exception {
        // Start.login signs in with the password; SignIn.menu then opens the scan entry of the
        // side menu.
        Activity capture = SignIn.menu(Start.login("zhangwei", "123456"), R.id.nav_scan);
        ShadowLooper.idleMainLooper();
        // mode is a radio button id such as rb_scan_device or rb_unbind_device, and it decides
        // what a typed number does.
        capture.findViewById(mode).performClick();
        return capture;
    }

    @Test
    public void aTypedDeviceIsCheckedAndListed() throws Exception {
        Activity capture = scanScreen(R.id.rb_scan_device);
        // An unknown number is refused with a toast.
        typeIn(capture, "X9");
        assertTrue(Start.until(() -> "设备编号不存在".equals(ShadowToast.getTextOfLatestToast())));
        typeIn(capture, "R3A0001");
        // The device list view may not exist until a device is accepted, which is why it is
        // checked for null before its visibility is read.
        assertTrue(Start.until(() -> capture.findViewById(R.id.capture_device_list) != null
                && capture.findViewById(R.id.capture_device_list).getVisibility() == View.VISIBLE
                && Start.shows(capture.findViewById(R.id.capture_device_list)).contains("心电监护仪1号")));
        // The stored history entry carries the device type the server returned.
        assertEquals("ECG", ScanHistoryManager.queryScanHistorys().get(0).getDeviceType());
        // Typing the same number again is refused as a duplicate.
        typeIn(capture, "R3A0001");
        assertTrue(Start.until(() -> "该设备已存在！".equals(ShadowToast.getTextOfLatestToast())));
    }

    /** The bind screen of the main list's first emergency. */
    private static Activity bindScreen(Activity main) throws Exception {
        RecyclerView list = main.findViewById(R.id.rv_main);
        // Waits for the list to load from the server before tapping row 0.
        assertTrue(Start.until(() -> list.getChildCount() > 0));
        list.getChildAt(0).findViewById(R.id.tv_device_attach).performClick();
        // Start.next returns the activity that the tap started.
        Activity capture = Start.next(main);
        assertTrue(capture instanceof CaptureActivity);
        ShadowLooper.idleMainLooper();
        return capture;
    }

    @Test
    public void aDeviceIsBoundToAnEmergencyAndOfferedAgainAfterARestart() throws Exception {
        Activity main = Start.login("zhangwei", "123456");
        Activity capture = bindScreen(main);
        typeIn(capture, "R3A0001");
        assertTrue(Start.until(() -> "绑定成功".equals(ShadowToast.getTextOfLatestToast())));
        // The binding is stored locally under doc id "1001".
        assertEquals("心电监护仪1号", ManualInputManager.queryByDocId("1001").get(0).getDeviceName());
        // The emergency id is read from the extra the bind screen was started with, so the server
        // check targets the same emergency.
        long meid = ((Emergency) capture.getIntent().getParcelableExtra("emergency")).getID();
        assertTrue(get("BqSosInfoService.asmx/GetSosMsgList?meid=" + meid).contains("\"datadevice\":\"心电监护仪1号\""));

        MyApplication.getInstance().getBindDeviceList().clear(); // a restart keeps only the stored devices
        // A new main list is launched from the same context and its first row's bind screen is
        // opened again; the device must still be offered there.
        Activity restarted = bindScreen(Start.launch(new Intent(main, EmergencyListActivity.class)));
        assertTrue(Start.shows(manualInput(restarted)).contains("心电监护仪1号"));
    }

    private String get(String path) throws Exception {
        // Paths are given relative to the server's BQMedical root.
        return SignIn.call(server.httpPort(), "BQMedical/" + path);
    }

    @Test
    public void theDefaultDeviceIsBoundToTheDoctorsNewEmergency() throws Exception {
        Activity capture = scanScreen(R.id.rb_scan_device);
        typeIn(capture, "RLT0002");
        // A non-empty result for queryScanHistoryByDefault(true) means this device became the
        // default.
        assertTrue(Start.until(() -> !ScanHistoryManager.queryScanHistoryByDefault(true).isEmpty()));
        // The doctor opens a new emergency (from any of his devices); the server announces it with a 200 push.
        String meid = get("BqSosInfoService.asmx/GetUserInformation?UserID=1001&id=W7777&templetid=2").replaceAll(".*\"ID\":(\\d+).*", "$1");
        // After the push, the default device is bound to the new emergency both locally and on the
        // server.
        assertTrue(Start.until(() -> !ManualInputManager.queryByDocId("1001").isEmpty()));
        assertEquals("血压计2号", ManualInputManager.queryByDocId("1001").get(0).getDeviceName());
        assertTrue(get("BqSosInfoService.asmx/GetSosMsgList?meid=" + meid).contains("\"datadevice\":\"血压计2号\""));
    }

    /** Opens the swipe menu of the device list's row that shows the text, and taps its 删除. */
    private static void delete(Activity capture, String shown) {
        // Relies on 删除 being the first item of the right swipe menu.
        swipe(capture.findViewById(R.id.rv_scan_history), shown);
    }

    /** Opens the right swipe menu of the row that shows the text, and taps its first item. */
    static void swipe(com.yanzhenjie.recyclerview.swipe.SwipeMenuRecyclerView rows, String shown) {
        int position = 0;
        while (!Start.shows(rows.getChildAt(position)).contains(shown)) position++;
        // The menu is opened with a duration of 0.
        rows.smoothOpenRightMenu(position, 0);
        // Idles the main looper for one second so the posted opening steps can run.
        ShadowLooper.idleMainLooper(1, java.util.concurrent.TimeUnit.SECONDS);
        rows.getChildAt(position).computeScroll(); // the step a frame's draw takes
        View menu = rows.getChildAt(position).findViewById(R.id.swipe_right);
        ((android.view.ViewGroup) menu).getChildAt(0).performClick();
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void aDeviceIsUnboundOnTheScanScreen() throws Exception {
        Activity capture = scanScreen(R.id.rb_unbind_device);
        // A number the server cannot unbind gives the failure toast.
        typeIn(capture, "R3A9999");
        assertTrue(Start.until(() -> "解绑设备失败".equals(ShadowToast.getTextOfLatestToast())));
        typeIn(capture, "R3A0001");
        assertTrue(Start.until(() -> "解绑设备成功".equals(ShadowToast.getTextOfLatestToast())));
        // A successful unbind also closes the scan screen.
        assertTrue(capture.isFinishing());
        assertEquals("心电监护仪1号", ManualInputManager.queryByDocId("1001").get(0).getDeviceName());
    }

    /** The device list's own 删除 drops a device from this phone; the default one stays. */
    @Test
    public void aDeviceIsRemovedFromTheListButTheDefaultOneIsKept() throws Exception {
        Activity capture = scanScreen(R.id.rb_scan_device);
        typeIn(capture, "R3A0001");
        // The first device accepted here is the default one that the later delete refuses to
        // remove.
        assertTrue(Start.until(() -> ScanHistoryManager.queryScanHistorys().size() == 1));
        typeIn(capture, "R3A0003");
        assertTrue(Start.until(() -> capture.findViewById(R.id.capture_device_list) != null
                && Start.shows(capture.findViewById(R.id.capture_device_list)).contains("心电监护仪3号")));
        delete(capture, "心电监护仪3号");
        assertEquals("删除成功", ShadowToast.getTextOfLatestToast());
        assertEquals(1, ScanHistoryManager.queryScanHistorys().size());
        assertTrue(!Start.shows(capture.findViewById(R.id.capture_device_list)).contains("心电监护仪3号"));
        // Deleting the default device shows a dialog with the delete_default_device_tip text, and
        // the history keeps R3A0001.
        delete(capture, "心电监护仪1号");
        assertTrue(Start.shows(org.robolectric.shadows.ShadowDialog.getLatestDialog().getWindow().getDecorView())
                .contains(capture.getString(R.string.delete_default_device_tip)));
        assertEquals("R3A0001", ScanHistoryManager.queryScanHistorys().get(0).getDeivceId());
    }
}
