/*
 * Walks from the network hospital list to one hospital's emergency types and then to its records,
 * against a fresh local HospitalServer per test. Taps reach the views as touch events or clicks,
 * and each new screen is launched by next from the intent the previous one started. The records
 * list pages by ten, so the test adds eleven records beside the seeded one to need a second page.
 */
package com.galsadex.mworkstation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.galsadex.mworkstation.standin.HospitalServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowLooper;

/** Job 12: the network hospitals by letter, a hospital's emergency types, its records ten at a time. */
@RunWith(RobolectricTestRunner.class)
public class NetworkHospitalJobTest {
    private HospitalServer server;

    @Before
    public void setUp() throws Exception {
        server = Start.host(RuntimeEnvironment.getApplication());
    }

    @After
    public void tearDown() throws Exception {
        server.stop();
    }

    private static View row(Activity activity, int list, int position) {
        // Idling first runs the pending layout, so the holder for the position exists when it is
        // looked up.
        ShadowLooper.idleMainLooper();
        return ((RecyclerView) activity.findViewById(list)).findViewHolderForAdapterPosition(position).itemView;
    }

    private static Activity next(Activity from) throws Exception {
        // Waits for the start, then takes that intent off the queue and launches its screen.
        assertTrue(Start.until(() -> Shadows.shadowOf(from).peekNextStartedActivity() != null));
        return Start.launch(Shadows.shadowOf(from).getNextStartedActivity());
    }

    @Test
    public void hospitalTypeAndRecordsPagedByTen() throws Exception {
        // the county hospital's doctor opens 11 more chest-pain records beside its seeded one
        for (int i = 0; i < 11; i++) SignIn.call(server.httpPort(), "GetUserInformation?UserID=2001&templetid=2&id=N" + i);
        Activity hospitals = SignIn.menu(SignIn.main("zhangwei"), R.id.nav_network_hospital);
        RecyclerView list = hospitals.findViewById(R.id.contact_member);
        // Two hospitals are listed once loading ends.
        assertTrue(Start.until(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 2));
        ShadowLooper.idleMainLooper();
        // sorted by the names' initials: 安贞医院 (A) before 县人民医院 (X), which the side bar's X finds
        View bar = hospitals.findViewById(R.id.contact_sidebar);
        // Treating the bar as 27 equal slots, 23.5 of 27 of its height is the middle of the 24th
        // slot, which the check below expects to be X.
        float y = bar.getHeight() * 23.5f / 27;
        // A single down event on the bar selects that letter and shows it in the letter dialog.
        bar.dispatchTouchEvent(MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(), MotionEvent.ACTION_DOWN, bar.getWidth() / 2f, y, 0));
        assertEquals("X", ((TextView) hospitals.findViewById(R.id.contact_dialog)).getText().toString());
        // X's section starts at position 1, after the one A hospital.
        assertEquals(1, ((com.galsadex.mworkstation.indexrecyclerview.adapter.ContactAdapter) list.getAdapter()).getPositionForSection('X'));
        View hospital = row(hospitals, R.id.contact_member, 1);
        assertEquals("县人民医院", ((TextView) hospital).getText().toString());
        // a finger's tap on the row where the window shows it, which the narrow side bars leave to the list
        int[] at = new int[2];
        // The row's window position plus half its size gives its centre for the taps below.
        hospital.getLocationInWindow(at);
        long now = SystemClock.uptimeMillis();
        for (int action : new int[] {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP})
            hospitals.getWindow().getDecorView().dispatchTouchEvent(MotionEvent.obtain(now, now, action, at[0] + hospital.getWidth() / 2f, at[1] + hospital.getHeight() / 2f, 0));

        Activity types = next(hospitals);
        // The county hospital has a single emergency type.
        assertEquals(1, ((RecyclerView) types.findViewById(R.id.select_templet_recyclerview)).getAdapter().getItemCount());
        row(types, R.id.select_templet_recyclerview, 0).performClick();

        Activity records = next(types);
        RecyclerView rows = records.findViewById(R.id.rv_emergency_list);
        com.galsadex.mworkstation.adapter.BaseQuickAdapter<?, ?> adapter = (com.galsadex.mworkstation.adapter.BaseQuickAdapter<?, ?>) rows.getAdapter();
        // The first page is ten of the twelve records.
        assertTrue(Start.until(() -> adapter.getData().size() == 10));
        // a live record reads as created, not as ended
        assertTrue(((TextView) row(records, R.id.rv_emergency_list, 0).findViewById(R.id.tv_end_time)).getText().toString().endsWith("创建"));
        // Reaching the last row loads the next page, which brings the other two.
        rows.scrollToPosition(adapter.getItemCount() - 1);
        assertTrue(Start.until(() -> adapter.getData().size() == 12));
        // Row 11 is scrolled into view so row can find its holder.
        rows.scrollToPosition(11);
        // Tapping row 11 opens the seeded record 201.
        row(records, R.id.rv_emergency_list, 11).performClick();
        Intent page = Shadows.shadowOf(records).getNextStartedActivity();
        // The page gets the record's meid and a case URL for doctor 1001, marked as not of the
        // doctor's own hospital.
        assertEquals(201, page.getIntExtra("meid", 0));
        assertTrue(page.getStringExtra("url").contains("FirstaidCase.aspx?docid=1001&meid=201&iscurrenthospital=no"));
    }
}
