/*
 * Drives the history screen of ended records against a local HospitalServer, started fresh before
 * each test and stopped after it. The first test ends 20 more records on the server so the list
 * needs two pages, then searches by name and clears the search. The second opens a row's buttons,
 * then stops the server and opens the screen again to see the record the app kept from its earlier
 * load. Each count is awaited with Start.until rather than read at once, since the list fills only
 * after the server answers.
 */
package com.galsadex.mworkstation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;
import android.widget.TextView;

import com.galsadex.mworkstation.adapter.BaseQuickAdapter;
import com.galsadex.mworkstation.entity.Emergency;
import com.galsadex.mworkstation.standin.HospitalServer;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/** Job 9: the history of ended records, paged by 20, refreshed, searched, and from the local cache when the server fails. */
@RunWith(RobolectricTestRunner.class)
public class HistoryJobTest {
    private HospitalServer server;

    @Before
    public void setUp() throws Exception {
        server = Start.host(RuntimeEnvironment.getApplication());
    }

    @After
    public void tearDown() throws Exception {
        server.stop();
    }

    /**
     * The cast does not check the adapter's element type; the rows are read as Emergency below.
     */
    private static BaseQuickAdapter<Emergency, ?> adapter(Activity history) {
        return (BaseQuickAdapter<Emergency, ?>) ((RecyclerView) history.findViewById(R.id.rv_history)).getAdapter();
    }

    @Test
    public void pagesRefreshesAndSearches() throws Exception {
        // zhangwei has one ended record in the seed; 20 more are opened and ended on the server.
        for (int i = 0; i < 20; i++) {
            // Each pass opens a live record for user 1001 under ids H0 to H19 and takes its ID
            // from the reply's result, so the next call can end that exact record.
            JsonObject record = SignIn.json(server.httpPort(), "GetUserInformation?UserID=1001&templetid=2&id=H" + i).getAsJsonObject("result");
            // end=1 ends the record, so with the seeded one the doctor has 21 ended records.
            SignIn.call(server.httpPort(), "FirstaidCase.aspx?docid=1001&end=1&meid=" + record.get("ID").getAsString());
        }
        Activity history = SignIn.menu(SignIn.main("zhangwei"), R.id.nav_history);
        BaseQuickAdapter<Emergency, ?> adapter = adapter(history);
        // The first page holds 20, one short of the 21 records.
        assertTrue(Start.until(() -> adapter.getData().size() == 20));
        RecyclerView list = history.findViewById(R.id.rv_history);
        // Scrolling to the last row asks for the next page, which brings the 21st record.
        list.scrollToPosition(adapter.getItemCount() - 1);
        assertTrue(Start.until(() -> adapter.getData().size() == 21));
        // The seeded record, ID 90, comes last at index 20, after the 20 just ended.
        assertEquals(90L, (long) adapter.getData().get(20).getID());

        ((EditText) history.findViewById(R.id.et_search)).setText("孙立");
        // Typing alone runs the search; no confirm button is pressed.
        assertTrue(Start.until(() -> adapter.getData().size() == 1));
        assertEquals("胸闷", adapter.getData().get(0).getSosSymptom());
        ((EditText) history.findViewById(R.id.et_search)).setText("无此记录");
        assertTrue(Start.until(() -> adapter.getData().isEmpty()));
        // Runs the main-thread work still queued, so the not-found message's state is settled
        // before it is read.
        ShadowLooper.idleMainLooper();
        TextView notFound = history.findViewById(R.id.tv_not_find_message);
        assertTrue(notFound.isShown() && "没有与搜索内容匹配的历史记录".equals(notFound.getText().toString()));
        ((EditText) history.findViewById(R.id.et_search)).setText("");
        // Emptying the field restores the full 21 at once, without a wait.
        assertEquals(21, adapter.getData().size());
    }

    @Test
    public void showsCachedRecordsWhenTheServerFails() throws Exception {
        Activity main = SignIn.main("zhangwei");
        Activity history = SignIn.menu(main, R.id.nav_history);
        BaseQuickAdapter<Emergency, ?> online = adapter(history);
        // Before the server stops, only the seeded ended record is listed.
        assertTrue(Start.until(() -> online.getData().size() == 1));
        online.getData().get(0).setTestDataUrl(""); // a record without a monitor-data page: its data button opens nothing
        RecyclerView rows = history.findViewById(R.id.rv_history);
        // A row's extra buttons start hidden.
        assertFalse(rows.getChildAt(0).findViewById(R.id.ll_more).isShown());
        rows.getChildAt(0).findViewById(R.id.iv_show_more).performClick(); // the row opens its buttons
        assertTrue(Start.until(() -> rows.getChildAt(0).findViewById(R.id.ll_more).isShown()));
        rows.getChildAt(0).findViewById(R.id.tv_review_data).performClick();
        // With an empty data URL, the click starts no activity.
        assertNull(Shadows.shadowOf(history).getNextStartedActivity());
        server.stop();
        // With the server down, this fresh history screen can only show the record from the app's
        // local store, and a toast says so.
        BaseQuickAdapter<Emergency, ?> adapter = adapter(SignIn.menu(main, R.id.nav_history));
        assertTrue(Start.until(() -> adapter.getData().size() == 1));
        assertEquals("已加载本地数据", ShadowToast.getTextOfLatestToast());
    }
}
