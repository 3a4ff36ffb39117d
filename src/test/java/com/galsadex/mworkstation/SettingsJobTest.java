package com.galsadex.mworkstation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.galsadex.mworkstation.activity.SettingsAdvancedActivity;
import com.galsadex.mworkstation.activity.UseProtocolActivity;
import com.galsadex.mworkstation.common.Constant;
import com.galsadex.mworkstation.database.manager.EmergencyManager;
import com.galsadex.mworkstation.standin.HospitalServer;
import com.galsadex.mworkstation.utils.SharedPreferencesHelper;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/** Job 18: settings, advanced settings behind the day's password, help with clear-cache, the usage agreement. */
@RunWith(RobolectricTestRunner.class)
public class SettingsJobTest {
    private HospitalServer server;

    @Before
    public void host() throws Exception {
        server = Start.host(RuntimeEnvironment.getApplication());
    }

    @After
    public void stop() throws Exception {
        Start.stop(server);
    }

    /** Types into the latest dialog's field (if any) and confirms it. */
    static void confirm(String typed) {
        // Works on the newest dialog, so it must follow right after the click that shows it.
        Dialog dialog = ShadowDialog.getLatestDialog();
        // null only confirms; otherwise the text goes into the dialog's input, the first child of
        // its content area.
        if (typed != null) ((EditText) ((ViewGroup) dialog.findViewById(R.id.ll_content)).getChildAt(0)).setText(typed);
        dialog.findViewById(R.id.btn_ok).performClick();
        ShadowLooper.idleMainLooper();
    }

    /** Opens the advanced settings with the day's password. */
    static Activity advanced(Activity settings) throws Exception {
        settings.findViewById(R.id.tv_advanced_settings).performClick();
        // The password is today's date as eight digits, year then month then day, in the default
        // time zone.
        confirm(new SimpleDateFormat("yyyyMMdd").format(new Date()));
        return Start.next(settings);
    }

    private String notice() throws Exception {
        return SignIn.call(server.httpPort(), "BQMedical/WebServiceForFirstaidApp.asmx/GetDocInfoByDocId?docid=1001").replaceAll(".*\"notice\":(\\d+).*", "$1");
    }

    @Test
    public void settingsAndAdvancedSettingsAreSaved() throws Exception {
        Activity settings = SignIn.menu(Start.login("zhangwei", "123456"), R.id.nav_settings);
        assertEquals("声音", ((TextView) settings.findViewById(R.id.ts_sound)).getText().toString());
        settings.findViewById(R.id.ts_sound).performClick();
        // One click on the sound switch turns the voice preference off.
        assertFalse(SharedPreferencesHelper.getInstance().getStatusVoice());

        settings.findViewById(R.id.tv_advanced_settings).performClick();
        // Eight zeros are refused with a toast; pending main-thread work is then run before the
        // right password is tried.
        confirm("00000000");
        assertEquals("密码错误，请重试", ShadowToast.getTextOfLatestToast());
        ShadowLooper.idleMainLooper();
        Activity advanced = advanced(settings);
        assertTrue(advanced instanceof SettingsAdvancedActivity);

        advanced.findViewById(R.id.ts_case_update_notice).performClick();
        assertTrue(Start.until(() -> "成功开启病历更新通知".equals(ShadowToast.getTextOfLatestToast())));
        // The server stores 2 when the notice is on and 1 when it is off.
        assertEquals("2", notice());
        advanced.findViewById(R.id.ts_case_update_notice).performClick();
        assertTrue(Start.until(() -> "成功关闭病历更新通知".equals(ShadowToast.getTextOfLatestToast())));
        assertEquals("1", notice());
        assertFalse(SharedPreferencesHelper.getInstance().isCaseUpdateNotice());
    }

    @Test
    public void helpClearsTheCacheAndShowsTheAgreement() throws Exception {
        Activity main = Start.login("zhangwei", "123456");
        assertNotNull(main);
        // Waits until the server's emergencies are in the local database, so their removal by
        // clearing the cache can be seen.
        assertTrue(Start.until(() -> !EmergencyManager.queryEmergencys(false).isEmpty()));
        File cached = new File(Constant.FILE_DIR, "cached.jpg");
        cached.getParentFile().mkdirs();
        // A fresh file in the app's file folder, which must be gone after clearing.
        assertTrue(cached.createNewFile());

        Activity help = SignIn.menu(main, R.id.nav_help);
        assertEquals("V1.0 版本", ((TextView) help.findViewById(R.id.tv_version)).getText().toString());
        help.findViewById(R.id.ll_clear_cache).performClick();
        // The clear-cache dialog has no input, so null only confirms it.
        confirm(null);
        assertTrue(Start.until(() -> "清除成功!".equals(ShadowToast.getTextOfLatestToast())));
        assertFalse(cached.exists());
        assertTrue(EmergencyManager.queryEmergencys(false).isEmpty());

        ShadowLooper.idleMainLooper();
        help.findViewById(R.id.ll_use_protocol).performClick();
        Activity protocol = Start.next(help);
        assertTrue(protocol instanceof UseProtocolActivity);
        // The web view is the container's first child; its last loaded URL shows the agreement
        // comes from the app's assets.
        String url = Shadows.shadowOf((android.webkit.WebView) ((ViewGroup) protocol.findViewById(R.id.wv_protocol)).getChildAt(0)).getLastLoadedUrl();
        assertEquals("file:///android_asset/use_protocol.html", url);
        // open throws if the asset is missing, so this also checks the page is packaged.
        assertNotNull(protocol.getAssets().open("use_protocol.html"));
    }
}
