/*
 * Tests the start-emergency mode screen, which is reached from settings through an
 * advanced-settings password dialog. Turning the mode's switch on shows its content, choosing an
 * arrival method from a picker fills a list of two type rows, and a checked type must have a BQ id
 * before the finish button saves and closes the screen. A new instance of the same screen must
 * then read back the switch, the arrival label, the checkboxes and the BQ id. editIn and typeRow
 * are the view lookups both tests use.
 */
package com.galsadex.mworkstation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;

import com.galsadex.mworkstation.standin.HospitalServer;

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

/** Job 11: start-emergency mode switched on with an arrival method and types, saved and read back. */
@RunWith(RobolectricTestRunner.class)
public class EmergencyModeJobTest {
    private HospitalServer server;

    @Before
    public void setUp() throws Exception {
        // A fresh server for each test, stopped in tearDown.
        server = Start.host(RuntimeEnvironment.getApplication());
    }

    @After
    public void tearDown() throws Exception {
        server.stop();
    }

    /**
     * Searches depth first in child index order and returns the first EditText found, or null if
     * there is none.
     */
    private static EditText editIn(View view) {
        if (view instanceof EditText) return (EditText) view;
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            EditText found = editIn(((ViewGroup) view).getChildAt(i));
            if (found != null) return found;
        }
        return null;
    }

    /** Settings, advanced settings behind today's date as password, then the start-emergency screen. */
    private static Activity openMode() throws Exception {
        Activity settings = SignIn.menu(SignIn.main("zhangwei"), R.id.nav_settings);
        settings.findViewById(R.id.tv_advanced_settings).performClick();
        Dialog password = ShadowDialog.getLatestDialog();
        // SimpleDateFormat uses the default locale and time zone, so the typed value follows the
        // test machine's clock.
        editIn(password.getWindow().getDecorView()).setText(new SimpleDateFormat("yyyyMMdd").format(new Date()));
        password.findViewById(R.id.btn_ok).performClick();
        // getNextStartedActivity takes the intent that the settings screen started, and
        // Start.launch brings that activity up.
        Activity advanced = Start.launch(Shadows.shadowOf(settings).getNextStartedActivity());
        advanced.findViewById(R.id.tv_emergency_time).performClick();
        return Start.launch(Shadows.shadowOf(advanced).getNextStartedActivity());
    }

    private static View typeRow(Activity mode, int position) {
        RecyclerView types = mode.findViewById(R.id.rv_emergency_type);
        // An adapter-position lookup that needs a bound holder, which is why each test idles the
        // main looper before using it.
        return types.findViewHolderForAdapterPosition(position).itemView;
    }

    @Test
    public void modeArrivalAndTypesAreSavedAndReadBack() throws Exception {
        Activity mode = openMode();
        RecyclerView types = mode.findViewById(R.id.rv_emergency_type);
        ((CompoundButton) mode.findViewById(R.id.ts_one_start_time)).performClick();
        assertEquals(View.VISIBLE, mode.findViewById(R.id.ll_content).getVisibility());
        mode.findViewById(R.id.ll_type_come_hospital).performClick();
        // Picks the second picker entry; its label is compared later with type_come_hospital[1].
        NewRecordJobTest.pick(1);
        // In both tests the chosen arrival method gives two type rows.
        assertTrue(Start.until(() -> types.getAdapter().getItemCount() == 2));
        ShadowLooper.idleMainLooper();
        typeRow(mode, 1).findViewById(R.id.cb_category).performClick();
        ((EditText) typeRow(mode, 1).findViewById(R.id.et_bqid)).setText("BQ-7");
        mode.findViewById(R.id.tv_finish).performClick();
        // The screen finishes only after a successful save.
        assertTrue(Start.until(mode::isFinishing));

        // A new instance of the same activity class must load from storage what the first one
        // saved.
        Activity again = Start.launch(new Intent(mode, mode.getClass()));
        RecyclerView read = again.findViewById(R.id.rv_emergency_type);
        assertTrue(Start.until(() -> read.getAdapter().getItemCount() == 2));
        ShadowLooper.idleMainLooper();
        assertTrue(((CompoundButton) again.findViewById(R.id.ts_one_start_time)).isChecked());
        assertEquals(again.getResources().getStringArray(R.array.type_come_hospital)[1], ((TextView) again.findViewById(R.id.tv_type_come_hospital)).getText().toString());
        assertFalse(((CheckBox) typeRow(again, 0).findViewById(R.id.cb_category)).isChecked());
        assertTrue(((CheckBox) typeRow(again, 1).findViewById(R.id.cb_category)).isChecked());
        assertEquals("BQ-7", ((EditText) typeRow(again, 1).findViewById(R.id.et_bqid)).getText().toString());
    }

    @Test
    public void aCheckedTypeWithoutBqIdIsRefused() throws Exception {
        Activity mode = openMode();
        RecyclerView types = mode.findViewById(R.id.rv_emergency_type);
        ((CompoundButton) mode.findViewById(R.id.ts_one_start_time)).performClick();
        mode.findViewById(R.id.ll_type_come_hospital).performClick();
        // With arrival entry 0 chosen and row 0 checked but given no BQ id, finishing must show a
        // toast and leave the screen open.
        NewRecordJobTest.pick(0);
        assertTrue(Start.until(() -> types.getAdapter().getItemCount() == 2));
        ShadowLooper.idleMainLooper();
        typeRow(mode, 0).findViewById(R.id.cb_category).performClick();
        mode.findViewById(R.id.tv_finish).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals("请输入BQID数值", ShadowToast.getTextOfLatestToast());
        assertFalse(mode.isFinishing());
    }
}
