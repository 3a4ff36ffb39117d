package com.galsadex.mworkstation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;

import com.galsadex.mworkstation.activity.BaseActivity;
import com.galsadex.mworkstation.activity.EmergencyListActivity;
import com.galsadex.mworkstation.activity.SplashActivity;
import com.galsadex.mworkstation.database.manager.OfflineMedicalPathManager;
import com.galsadex.mworkstation.entity.UpdateInfo;
import com.galsadex.mworkstation.standin.HospitalServer;
import com.galsadex.mworkstation.utils.DialogHelper;
import com.google.gson.Gson;

import java.io.File;
import java.nio.file.Files;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** Job 21: the version check on start, asked of the stand-in, and the offline record pages. */
@RunWith(RobolectricTestRunner.class)
public class VersionJobTest {
    private HospitalServer server;

    @Before
    public void host() throws Exception {
        server = Start.host(RuntimeEnvironment.getApplication());
    }

    @After
    public void stop() throws Exception {
        Start.stop(server);
    }

    @Test
    public void startFetchesTheVersionInfoAndTheDialogOffersIt() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Activity splash = Start.launch(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()));
        assertTrue(splash instanceof SplashActivity);
        File version = new File(app.getFilesDir(), "version.json");
        assertTrue(Start.until(() -> version.length() > 0));

        UpdateInfo info = new Gson().fromJson(new String(Files.readAllBytes(version.toPath()), "UTF-8"), UpdateInfo.class);
        new DialogHelper().upDateBuild((BaseActivity) splash, info);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(Start.shows(dialog.getWindow().getDecorView()).contains("发现新版本,是否更新？\n修复已知问题\n优化打印"));
        assertEquals(View.VISIBLE, dialog.findViewById(R.id.btn_cancel).getVisibility());
        new DialogHelper().upDateBuild((BaseActivity) splash, new Gson().fromJson("{\"forceUpdating\":\"1\"}", UpdateInfo.class));
        assertEquals(View.GONE, ShadowDialog.getLatestDialog().findViewById(R.id.btn_cancel).getVisibility());
    }

    @Test
    public void offlineCreateFetchesAndUnpacksTheHospitalsOfflinePages() throws Exception {
        Activity main = Start.login("zhangwei", "123456");
        Activity advanced = SettingsJobTest.advanced(SignIn.menu(main, R.id.nav_settings));
        advanced.findViewById(R.id.ts_offline_create).performClick();
        Start.launch(new Intent(advanced, EmergencyListActivity.class));
        assertTrue(Start.until(() -> "2024.05".equals(OfflineMedicalPathManager.getLocalOfflineMedicalVersion())));
        assertTrue(new File(OfflineMedicalPathManager.getPath(), "FirstaidCase.html").exists());
    }
}
