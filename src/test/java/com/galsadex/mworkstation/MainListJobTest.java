/*
 * Signs in as doctor 1001 on a fresh local HospitalServer before each test, and waits until the
 * server sees that doctor online and the main list holds rows. One test checks the list's contents
 * and that messages pushed over TCP from other doctors' devices change it without a refresh.
 * Another searches, refreshes, cancels and turns the screen, and the third walks the side menu.
 * The names helper reads rows from the adapter's data; unread reads them from laid-out row views.
 */
package com.galsadex.mworkstation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.Manifest;
import android.support.design.widget.NavigationView;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.galsadex.mworkstation.activity.EmergencyListActivity;
import com.galsadex.mworkstation.activity.FeedBackActivity;
import com.galsadex.mworkstation.activity.GuideActivity;
import com.galsadex.mworkstation.activity.HistoryActivity;
import com.galsadex.mworkstation.activity.ModifyPasswordActivity;
import com.galsadex.mworkstation.activity.NetworkHospitalActivity;
import com.galsadex.mworkstation.activity.NoticeActivity;
import com.galsadex.mworkstation.activity.OneKeyNoticeLoopSettingActivity;
import com.galsadex.mworkstation.activity.PersonalInfoActivity;
import com.galsadex.mworkstation.activity.SettingsActivity;
import com.galsadex.mworkstation.activity.UseHelpActivity;
import com.galsadex.mworkstation.activity.UseProtocolActivity;
import com.galsadex.mworkstation.activity.web.BaseWebActivity;
import com.galsadex.mworkstation.adapter.BaseQuickAdapter;
import com.galsadex.mworkstation.entity.Emergency;
import com.galsadex.mworkstation.entity.chat.Doctor;
import com.galsadex.mworkstation.entity.chat.SosMsgCreator;
import com.galsadex.mworkstation.standin.HospitalServer;
import com.galsadex.mworkstation.zxing.activity.CaptureActivity;

import java.lang.reflect.Field;
import java.util.Collections;
import java.util.List;
import java.util.stream.Collectors;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSettings;

/** Job 4: the main list of a logged-in doctor, against the stand-in. */
@RunWith(RobolectricTestRunner.class)
public class MainListJobTest {
    private HospitalServer server;
    /**
     * The logged-in list screen, set up before each test.
     */
    private EmergencyListActivity list;
    private RecyclerView rows;

    @Before
    public void loginAsZhangwei() throws Exception {
        server = Start.host(RuntimeEnvironment.getApplication());
        // Reports the overlay-drawing permission as granted before the list screen starts.
        ShadowSettings.setCanDrawOverlays(true);
        list = (EmergencyListActivity) StartAndLoginJobTest.login(server, "zhangwei", "123456");
        rows = list.findViewById(R.id.rv_main);
        // Both conditions must hold, so no test begins before the doctor is online on the server
        // and the first load has filled the list.
        assertTrue(Start.until(() -> StartAndLoginJobTest.online(server, 1001) && !names().isEmpty()));
    }

    @After
    public void stop() throws Exception {
        server.stop();
    }

    @Test
    public void theDoctorsEmergenciesShowAndTcpPushesArriveWithoutARefresh() throws Exception {
        // live emergencies of zhangwei only, newest first; the ended 孙立 and 周海 of another hospital are not his
        assertEquals("[刘秀英, 陈建国]", names().toString());
        // The badge before the push; an empty string means no badge and is read below as 0.
        String unread = unread("陈建国");
        // The other device closes when the block ends, once its message is sent.
        try (OtherDevice lina = new OtherDevice(server, "lina", "1002", 19)) {
            // A text message from doctor 1002 on record 101 is expected to raise that patient's
            // badge.
            lina.send(SosMsgCreator.getInstance().createTextSos(1002, 101, "血压 90/60"));
        }
        // The badge must rise by exactly one: no badge becomes "1", and "3" becomes "4".
        assertTrue(Start.until(() -> unread("陈建国").equals(String.valueOf(Integer.parseInt(unread.isEmpty() ? "0" : unread) + 1))));
        // The add-doctor message below names doctor 1001.
        Doctor me = new Doctor();
        me.setDocid("1001");
        try (OtherDevice zhaomin = new OtherDevice(server, "zhaomin", "2001", 19)) {
            // Adding doctor 1001 to record 201 of doctor 2001 makes that record his, so its
            // patient joins the list by push alone.
            zhaomin.send(SosMsgCreator.getInstance().createAddDocMsg(2001, 201L, Collections.singletonList(me)));
        }
        assertTrue(Start.until(() -> names().contains("周海")));
    }

    @Test
    public void searchFiltersTheRowsARefreshKeepsTheSearchAndCancelShowsAllAgain() throws Exception {
        StartAndLoginJobTest.click(list, R.id.tv_search_tip);
        // The search dialog's views are reached through its window's decor view.
        View search = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        ((TextView) search.findViewById(R.id.et_search_key)).setText("陈建国");
        search.findViewById(R.id.tv_confirm).performClick();
        assertTrue(Start.until(() -> names().toString().equals("[陈建国]")));
        // The search bar then shows the result count instead of its tip.
        assertEquals("搜索结果：1条", StartAndLoginJobTest.text(list, R.id.tv_search_tip));

        SwipeRefreshLayout refresh = list.findViewById(R.id.emergency_list_swipe_refresh_l);
        // The listener a swipe would call is private, so reflection reaches it; this step depends
        // on the support library's field name.
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(refresh)).onRefresh();
        // The refresh flag is set as soon as the listener runs and clears when the reload ends;
        // the filter must survive that reload.
        assertTrue(refresh.isRefreshing());
        assertTrue(Start.until(() -> !refresh.isRefreshing()));
        assertTrue(Start.until(() -> names().toString().equals("[陈建国]")));

        StartAndLoginJobTest.click(list, R.id.tv_cancel_search);
        // Cancel brings back both live rows, newest first.
        assertTrue(Start.until(() -> names().toString().equals("[刘秀英, 陈建国]")));

        // the screen turns while the search is open: it comes back without that dialog, and the search opens anew
        ActivityController<EmergencyListActivity> screen = Robolectric.buildActivity(EmergencyListActivity.class, list.getIntent()).setup();
        StartAndLoginJobTest.click(screen.get(), R.id.tv_search_tip);
        // Recreating with the search dialog open is what a screen turn does.
        screen.recreate();
        ShadowLooper.idleMainLooper();
        // No fragment tagged search survives into the new instance.
        assertNull(screen.get().getFragmentManager().findFragmentByTag("search"));
        StartAndLoginJobTest.click(screen.get(), R.id.tv_search_tip);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        // Ends the second screen's lifecycle once the checks are done.
        screen.pause().stop().destroy();
    }

    @Test
    public void theSideMenuOpensEachOfItsScreens() throws Exception {
        Shadows.shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // items and screens are parallel: item i must open the class at index i, so both arrays
        // change together; the statistics item opens the generic web screen.
        int[] items = {R.id.nav_scan, R.id.nav_history, R.id.nav_notice, R.id.nav_one_key_notice, R.id.nav_network_hospital, R.id.nav_statistics, R.id.nav_personal_info,
                R.id.nav_modify_password, R.id.nav_settings, R.id.nav_guide, R.id.nav_help, R.id.nav_protocol, R.id.nav_feedback};
        Class<?>[] screens = {CaptureActivity.class, HistoryActivity.class, NoticeActivity.class, OneKeyNoticeLoopSettingActivity.class, NetworkHospitalActivity.class, BaseWebActivity.class, PersonalInfoActivity.class,
                ModifyPasswordActivity.class, SettingsActivity.class, GuideActivity.class, UseHelpActivity.class, UseProtocolActivity.class, FeedBackActivity.class};
        NavigationView menu = list.findViewById(R.id.nav_view);
        for (int i = 0; i < items.length; i++) {
            menu.getMenu().performIdentifierAction(items[i], 0);
            // The start can come after the action returns, so it is awaited.
            assertTrue(Start.until(() -> Shadows.shadowOf(list).peekNextStartedActivity() != null));
            assertEquals(screens[i].getName(), StartAndLoginJobTest.next(list).getComponent().getClassName());
        }
    }

    private List<String> names() {
        // Patient names in adapter order, taken from the data rather than the views, so rows that
        // are not laid out count too.
        return ((BaseQuickAdapter<?, ?>) rows.getAdapter()).getData().stream().map(e -> ((Emergency) e).getAccountName()).collect(Collectors.toList());
    }

    /** The unread count that the row of the named patient shows ("" when none is shown). */
    private String unread(String name) {
        // Measuring and laying out at a fixed 480 by 4000 makes the list create row views, with
        // room for many rows.
        rows.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        rows.layout(0, 0, 480, 4000);
        for (int i = 0; i < rows.getChildCount(); i++) {
            View row = rows.getChildAt(i);
            TextView count = row.findViewById(R.id.tv_messages);
            // The row is found by its shown name, not by its position.
            if (name.equals(((TextView) row.findViewById(R.id.tv_name)).getText().toString())) {
                // A hidden badge reads as "".
                return count.getVisibility() == View.VISIBLE ? count.getText().toString() : "";
            }
        }
        // null when no laid-out row shows that name.
        return null;
    }
}
