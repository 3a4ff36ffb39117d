/*
 * Tests the start-up version check and the offline record pages against a local hospital server.
 * versionChecked cold-starts the app through the launcher intent and waits for the version file.
 * The update test changes the installed version code between starts to control whether an offer
 * appears. withOfflinePages turns offline creation on and waits until the offline package is
 * unpacked. The offline record test then stops the server so that creating a record falls back to
 * the offline page, and plays the page's side of the bridge.
 */
package com.galsadex.mworkstation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.galsadex.mworkstation.activity.BaseActivity;
import com.galsadex.mworkstation.activity.EmergencyListActivity;
import com.galsadex.mworkstation.activity.LoginActivity;
import com.galsadex.mworkstation.activity.SplashActivity;
import com.galsadex.mworkstation.activity.web.WebUtil;
import com.galsadex.mworkstation.database.manager.OfflineMedicalManager;
import com.galsadex.mworkstation.database.manager.OfflineMedicalPathManager;
import com.galsadex.mworkstation.entity.OfflineMedicalEntity;
import com.galsadex.mworkstation.entity.UpdateInfo;
import com.galsadex.mworkstation.standin.HospitalServer;
import com.galsadex.mworkstation.utils.DialogHelper;
import com.google.gson.Gson;

import java.io.File;
import java.util.concurrent.TimeUnit;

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

/** Job 21: the version check on start, asked of the stand-in, and the offline record pages. */
@RunWith(RobolectricTestRunner.class)
public class VersionJobTest {
    /**
     * Set by host before each test and passed to Start.stop after it; one test stops it early to
     * make requests fail.
     */
    private HospitalServer server;

    @Before
    public void host() throws Exception {
        server = Start.host(RuntimeEnvironment.getApplication());
    }

    @After
    public void stop() throws Exception {
        Start.stop(server);
    }

    /** Starts the app as the launcher does; returns the screen after the splash, once the splash's version check has read the version file. */
    private static Activity versionChecked(Application app) throws Exception {
        File version = new File(app.getFilesDir(), "version.json");
        // Deleting the file first makes the length poll below wait for this start's download, not
        // for a file left by an earlier start.
        version.delete();
        Activity splash = Start.launch(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()));
        assertTrue(splash instanceof SplashActivity);
        assertTrue(Start.until(() -> version.length() > 0));
        Thread.sleep(300); // the download's callback is posted
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS); // the splash goes on
        // The splash has finished its delay by now, so the screen it started can be taken.
        Activity next = Start.next(splash);
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        return next;
    }

    @Test
    public void startOffersANewerVersionOnceAndItsConfirmStartsTheInstaller() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // The package manager's mutable record lets the test set the installed version code that
        // the check compares with the server's.
        PackageInfo installed = Shadows.shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName());
        installed.versionCode = 2; // the stand-in's version
        versionChecked(app).finish(); // the next start is a new task's
        // With the installed code equal to the server's, no update dialog is shown.
        assertNull(ShadowDialog.getLatestDialog());

        // A lower installed code makes the server's version newer, so the next start must offer
        // it.
        installed.versionCode = 1;
        Activity screen = versionChecked(app);
        assertTrue(screen.getClass().getSimpleName(), screen instanceof LoginActivity && !screen.isFinishing()); // the guide was the first start's
        Dialog dialog = ShadowDialog.getLatestDialog();
        // The dialog's context wraps an activity; unwrapping it proves the offer belongs to the
        // post-splash screen and not to the finishing splash.
        assertSame("the screen after the splash holds the offer", screen, ((ContextWrapper) dialog.getContext()).getBaseContext());
        assertTrue(Start.shows(dialog.getWindow().getDecorView()).contains("发现新版本,是否更新？\n修复已知问题\n优化打印"));
        assertEquals(View.VISIBLE, dialog.findViewById(R.id.btn_cancel).getVisibility());
        dialog.findViewById(R.id.btn_ok).performClick();
        // Confirming downloads the package before the installer starts, so the start is polled for
        // instead of expected at once.
        assertTrue(Start.until(() -> Shadows.shadowOf(screen).peekNextStartedActivity() != null));
        Intent installer = Shadows.shadowOf(screen).getNextStartedActivity();
        assertEquals("application/vnd.android.package-archive", installer.getType());
        // The installer must be allowed to read the file URI it is handed.
        assertTrue((installer.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
        assertTrue(new File(app.getFilesDir(), "mworkstation.apk").length() > 0);
        versionChecked(app); // answered: not offered again
        // The one dialog shown is the second start's, so the third start showed none.
        assertEquals(1, ShadowDialog.getShownDialogs().size());

        // Calling the helper directly with forceUpdating "1" checks the forced offer, which hides
        // cancel so the update cannot be declined.
        new DialogHelper().upDateBuild((BaseActivity) screen, new Gson().fromJson("{\"forceUpdating\":\"1\"}", UpdateInfo.class));
        assertEquals(View.GONE, ShadowDialog.getLatestDialog().findViewById(R.id.btn_cancel).getVisibility());
    }

    /** Turns offline creation on in the advanced settings; returns the main list, once it has the hospital's offline pages. */
    private static Activity withOfflinePages() throws Exception {
        WebUtil.OFFLINE_MEDICAL_DONE = false; // as in a new process
        Activity advanced = SettingsJobTest.advanced(SignIn.menu(Start.login("zhangwei", "123456"), R.id.nav_settings));
        advanced.findViewById(R.id.ts_offline_create).performClick();
        Activity main = Start.launch(new Intent(advanced, EmergencyListActivity.class));
        // Polls the stored offline package version until it matches the one the server serves.
        // That version is only recorded once the package is downloaded and unpacked.
        assertTrue(Start.until(() -> "2024.05".equals(OfflineMedicalPathManager.getLocalOfflineMedicalVersion())));
        return main;
    }

    @Test
    public void offlineCreateFetchesAndUnpacksTheHospitalsOfflinePages() throws Exception {
        withOfflinePages();
        // The unpacked folder must hold the offline entry page that creation later loads.
        assertTrue(new File(OfflineMedicalPathManager.getPath(), "Prehospitaloffline.html").exists());
    }

    @Test
    public void anOfflineRecordIsSavedListedAndDroppedOnceItGoesToItsGroup() throws Exception {
        // Storage permissions are granted before the offline page and its local save run.
        Shadows.shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.READ_EXTERNAL_STORAGE, android.Manifest.permission.WRITE_EXTERNAL_STORAGE);
        Activity main = withOfflinePages();
        server.stop(); // the server can't be reached: the create types fail and the app offers the offline page
        main.findViewById(R.id.fab).performClick();
        // Polls because the fallback dialog only appears after the create request fails.
        assertTrue(Start.until(() -> ShadowDialog.getLatestDialog() != null && Start.shows(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains("是否离线新建急救")));
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_ok).performClick();
        Activity page = Start.next(main);
        // The offline page is loaded from the unpacked files, with the signed-in doctor's docid
        // and operator id in the query.
        assertTrue(Shadows.shadowOf(WebCaseJobTest.engine(page)).getLastLoadedUrl().contains("Prehospitaloffline.html?docid=1001&OperatorID=1"));
        String record = "{\"00000001\":\"李四\",\"TempletName\":\"胸痛急救\",\"StartTime\":\"2024-05-01 08:00\",\"10000009\":\"60\",\"00000002\":\"1\"}";
        // Plays the page calling saveToLocal with the record JSON, as the bridge script would post
        // it.
        WebCaseJobTest.fromPage(page, WebCaseJobTest.call("saveToLocal", record, "cb_1"));
        assertTrue(ShadowToast.showedToast("保存成功"));

        RecyclerView rows = main.findViewById(R.id.rv_main);
        // Polls until the list shows a row for the saved record's patient name.
        assertTrue(Start.until(() -> rows.getChildCount() > 0 && Start.shows(rows.getChildAt(0)).contains("李四")));
        rows.getChildAt(0).performClick();
        Activity again = Start.next(main);
        // Clicking the row reopens the page with the stored entity, whose JSON string must equal
        // the saved record exactly.
        assertEquals(record, ((OfflineMedicalEntity) again.getIntent().getParcelableExtra("offlineMedicalEntity")).getJson());
        // once online, the page creates the record and opens its group: the offline copy goes
        WebCaseJobTest.fromPage(again, WebCaseJobTest.call("jumpToChatVc", "{\"ID\":101,\"OperatorID\":1}", "cb_2"));
        // jumpToChatVc with an ID means the record now exists online, so no offline records
        // remain.
        assertTrue(OfflineMedicalManager.getAllOfflineMedicalByDocid().isEmpty());
    }
}
