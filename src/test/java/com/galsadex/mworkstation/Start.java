package com.galsadex.mworkstation;

import android.app.Activity;
import android.app.Application;
import android.app.Service;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ServiceInfo;
import android.net.ConnectivityManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.galsadex.mworkstation.activity.LoginActivity;
import com.galsadex.mworkstation.config.NetConfig;
import com.galsadex.mworkstation.standin.HospitalServer;
import com.galsadex.mworkstation.utils.PollingOneKeyNotification;
import com.galsadex.mworkstation.utils.SharedPreferencesHelper;


import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSettings;

/**
 * The start, with Robolectric as the host: it creates MyApplication from the manifest, launches the
 * launcher activity and each activity the app starts after it, then prints where the app got to and
 * what that screen shows. Run it with README's start command.
 */
@RunWith(RobolectricTestRunner.class)
public class Start {

    @Test
    public void start() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        host(app);
        Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Activity top = null;
        for (int i = 0; intent != null && i < 10; i++) {
            top = launch(intent);
            ShadowLooper.idleMainLooper(Long.getLong("start.seconds", 5), TimeUnit.SECONDS);
            intent = Shadows.shadowOf(top).getNextStartedActivity();
        }
        System.out.println("The app got to " + top.getClass().getSimpleName() + ". It shows:");
        System.out.print(shows(top.getWindow().getDecorView()));
    }

    /**
     * The machine around the app: the hospital server's stand-in on loopback, with the app's own
     * server settings pointed at it, the services that the app binds, and the network state.
     */
    public static HospitalServer host(Application app) throws Exception {
        forget();
        activities.clear();
        HospitalServer server = HospitalServer.start(httpPort, 0);
        httpPort = server.httpPort(); // Constant.BASE_URL keeps the first address, as a process does
        SharedPreferencesHelper.getInstance().updateNetConfig(true, "127.0.0.1", String.valueOf(server.httpPort()), String.valueOf(server.tcpPort()));
        NetConfig.updateBasePath();
        NetConfig.UPDATE_HOST = "http://127.0.0.1:" + server.httpPort();
        serveBindings(app);
        // the network state that Android hands each receiver of this sticky broadcast as it registers
        app.sendStickyBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        return server;
    }

    private static int httpPort;
    private static final List<ServiceController<? extends Service>> services = new ArrayList<>();
    private static final List<ActivityController<? extends Activity>> activities = new ArrayList<>();

    /** The app's singletons, as a process keeps them; Robolectric runs every test in one process. */
    private static final String[][] SINGLETONS = {{"utils.SharedPreferencesHelper", "instance"}, {"config.NetConfig", "spHelper"},
            {"tcp.DataSendHelper", "mInstance"}, {"tcp.DataSender", "mInstance"}, {"database.util.DaoManager", "mDaoManager"},
            {"database.util.DaoManager", "mDaoMaster"}, {"AppManager", "mInstance"}, {"utils.ToastHint", "sMe"},
            {"print.BqfjPrinterConnector", "instence"}, {"utils.LoadingDialogUtil", "instance"}, {"utils.LoadingDialogUtil", "dialog"}};

    /** Ends a job test: stops the server and lets the process end, so the next test's app starts afresh. */
    public static void stop(HospitalServer server) throws Exception {
        for (ActivityController<? extends Activity> activity : activities) {
            try {
                if (!activity.get().isDestroyed()) activity.pause().stop().destroy();
            } catch (IllegalStateException alreadyGone) {
                // the app ended it itself
            }
        }
        activities.clear();
        for (ServiceController<? extends Service> service : services) service.destroy();
        services.clear();
        server.stop();
        PollingOneKeyNotification.getInstance().cancel();
        forget();
    }

    /** Drops what an earlier test's app left behind: its singletons, and a click debounce whose re-enabling never ran. */
    private static void forget() throws Exception {
        for (String[] singleton : SINGLETONS) {
            java.lang.reflect.Field field = Class.forName("com.galsadex.mworkstation." + singleton[0]).getDeclaredField(singleton[1]);
            field.setAccessible(true);
            field.set(null, null);
        }
        java.lang.reflect.Field debounce = Class.forName("butterknife.internal.DebouncingOnClickListener").getDeclaredField("enabled");
        debounce.setAccessible(true);
        debounce.set(null, true);
    }

    /** Creates each service of the manifest for the app's bindService, as Android does. */
    static void serveBindings(Application app) throws Exception {
        services.clear();
        for (ServiceInfo info : app.getPackageManager().getPackageInfo(app.getPackageName(), PackageManager.GET_SERVICES).services) {
            Class<? extends Service> type = Class.forName(info.name).asSubclass(Service.class);
            Intent intent = new Intent(app, type);
            ServiceController<? extends Service> service = Robolectric.buildService(type, intent);
            Shadows.shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(intent, intent.getComponent(), service.get().onBind(intent));
            services.add(service);
        }
        for (ServiceController<? extends Service> service : services) service.create();
    }

    /** Runs the main looper, as the host does, until the condition holds or ten seconds pass. */
    public static boolean until(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 200 && !condition.getAsBoolean(); i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(50);
        }
        return condition.getAsBoolean();
    }

    /** Logs in on LoginActivity's own fields and button; returns the main list it opens, or null. */
    public static Activity login(String account, String password) throws Exception {
        ShadowSettings.setCanDrawOverlays(true);
        Activity login = launch(new Intent(RuntimeEnvironment.getApplication(), LoginActivity.class));
        ((TextView) login.findViewById(R.id.et_username)).setText(account);
        ((TextView) login.findViewById(R.id.et_password)).setText(password);
        login.findViewById(R.id.bt_login).performClick();
        until(() -> Shadows.shadowOf(login).peekNextStartedActivity() != null);
        Intent next = Shadows.shadowOf(login).getNextStartedActivity();
        return next == null ? null : launch(next);
    }

    /** Sets up the activity that the given one started last. */
    public static Activity next(Activity from) throws Exception {
        return launch(Shadows.shadowOf(from).getNextStartedActivity());
    }

    public static Activity launch(Intent intent) throws Exception {
        Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        ActivityController<? extends Activity> activity = Robolectric.buildActivity(type, intent).setup();
        activities.add(activity);
        return activity.get();
    }

    /** The texts (or hints) the visible views show, one a line. */
    public static String shows(View view) {
        if (view.getVisibility() != View.VISIBLE) return "";
        StringBuilder out = new StringBuilder();
        if (view instanceof TextView) {
            TextView text = (TextView) view;
            CharSequence shown = text.length() > 0 ? text.getText() : text.getHint();
            if (shown != null && shown.length() > 0) out.append("  ").append(view.getClass().getSimpleName()).append(": ").append(shown).append('\n');
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) out.append(shows(((ViewGroup) view).getChildAt(i)));
        }
        return out.toString();
    }
}
