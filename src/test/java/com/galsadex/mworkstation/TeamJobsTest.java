package com.galsadex.mworkstation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.provider.Settings;
import android.support.v7.widget.RecyclerView;
import android.util.Base64;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.galsadex.mworkstation.activity.LoginActivity;
import com.galsadex.mworkstation.adapter.BaseQuickAdapter;
import com.galsadex.mworkstation.entity.Emergency;
import com.galsadex.mworkstation.entity.chat.SosMsg;
import com.galsadex.mworkstation.entity.chat.SosMsgCreator;
import com.galsadex.mworkstation.tcp.XmlProxy;
import com.galsadex.mworkstation.standin.HospitalServer;

import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowSettings;

@RunWith(RobolectricTestRunner.class)
public class TeamJobsTest {
    private HospitalServer server;
    private Application app;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        server = Start.host(app);
        ShadowSettings.setCanDrawOverlays(true);
        Shadows.shadowOf(app).grantPermissions(android.Manifest.permission.READ_EXTERNAL_STORAGE, android.Manifest.permission.WRITE_EXTERNAL_STORAGE,
                android.Manifest.permission.RECORD_AUDIO, android.Manifest.permission.CAMERA);
    }

    @After
    public void tearDown() throws Exception {
        server.stop();
    }

    /** Logs in on the login screen and returns the main list. */
    private Activity login(String account) throws Exception {
        Activity login = Start.launch(new Intent(app, LoginActivity.class));
        ((EditText) login.findViewById(R.id.et_username)).setText(account);
        ((EditText) login.findViewById(R.id.et_password)).setText("123456");
        login.findViewById(R.id.bt_login).performClick();
        boolean ok = Start.until(() -> Shadows.shadowOf(login).peekNextStartedActivity() != null);
        System.out.println("toast " + org.robolectric.shadows.ShadowToast.getTextOfLatestToast() + " " + ok);
        assertTrue(ok);
        return Start.launch(Shadows.shadowOf(login).getNextStartedActivity());
    }

    /** Opens the row of the emergency on the main list. */
    private Activity open(Activity list, long meid) throws Exception {
        RecyclerView rows = list.findViewById(R.id.rv_main);
        assertTrue(Start.until(() -> rows.getAdapter() != null && rows.getAdapter().getItemCount() > 0));
        rows.measure(0, 0);
        rows.layout(0, 0, 1080, 1920);
        List<Emergency> data = ((BaseQuickAdapter<Emergency, ?>) rows.getAdapter()).getData();
        for (int i = 0; i < data.size(); i++) {
            if (data.get(i).getID() == meid) rows.findViewHolderForAdapterPosition(i).itemView.performClick();
        }
        return Start.launch(Shadows.shadowOf(list).getNextStartedActivity());
    }

    /** Whether a text view on the screen shows the text. */
    static boolean shows(View view, String text) {
        if (view instanceof TextView) return ((TextView) view).getText().toString().contains(text);
        if (!(view instanceof ViewGroup)) return false;
        for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) if (shows(((ViewGroup) view).getChildAt(i), text)) return true;
        return false;
    }

    private static String xml(SosMsg msg) {
        return XmlProxy.getInstance().msgSerealizeXml(msg);
    }

    @Test
    public void chat() throws Exception {
        try (OtherDoctor lina = new OtherDoctor(server, "lina")) {
            Activity chat = open(login("zhangwei"), 101);
            View screen = chat.getWindow().getDecorView();
            EditText input = chat.findViewById(R.id.et_input);
            input.setText("血压 90/60");
            chat.findViewById(R.id.tv_send).performClick();
            String sent = Base64.encodeToString("血压 90/60".getBytes(), Base64.NO_WRAP);
            assertTrue(Start.until(() -> lina.received.stream().anyMatch(m -> m.startsWith("48 ") && m.contains(sent))));
            assertEquals("", input.getText().toString());

            lina.send(18, xml(SosMsgCreator.getInstance().createTextSos(1002, 101, "马上到")));
            assertTrue(Start.until(() -> shows(screen, "马上到")));
        }
    }
}
