/*
 * Covers creating records: the new-record form's checks, a wristband code typed on the scan screen
 * that leads to a template list and the record's case page, and time-record codes whose pop-up
 * offers create or view. A local HospitalServer starts before each test with the camera and
 * storage permissions granted, and the server is also queried directly to confirm what the app
 * made. enterCode and pick are package-visible static helpers; timeRecord and opened chain the
 * scan, the pop-up and the screen that answers.
 */
package com.galsadex.mworkstation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.galsadex.mworkstation.standin.HospitalServer;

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

/** Job 10: a new first-aid record from a scanned wristband, its template picked, its case page opened. */
@RunWith(RobolectricTestRunner.class)
public class NewRecordJobTest {
    private HospitalServer server;

    @Before
    public void setUp() throws Exception {
        server = Start.host(RuntimeEnvironment.getApplication());
        Shadows.shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    @After
    public void tearDown() throws Exception {
        server.stop();
    }

    /** Types a code on the scan screen's manual input, as for a wristband the camera can't read. */
    static void enterCode(Activity capture, String code) {
        // The manual-input panel opens first, and idling lets it show before its field is typed
        // into.
        capture.findViewById(R.id.capture_manual_input).performClick();
        ShadowLooper.idleMainLooper();
        ((EditText) capture.findViewById(R.id.manual_input_et)).setText(code);
        capture.findViewById(R.id.manual_input_confirm_tv).performClick();
    }

    /** Picks an item of the list pop-up that the screen shows. */
    static void pick(int position) {
        // The pop-up is the application's latest popup window; its ListView has id lv.
        ListView items = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.lv);
        // A null view is passed; the click goes by position, with the id also set to that
        // position.
        items.performItemClick(null, position, position);
    }

    private static void fill(Activity create, int row, String value) {
        RecyclerView rows = create.findViewById(R.id.create_new_recycler_view);
        // Scrolling and idling lay out the row so its view holder exists.
        rows.scrollToPosition(row);
        ShadowLooper.idleMainLooper();
        View item = rows.findViewHolderForAdapterPosition(row).itemView;
        // A null value taps the row instead of typing, for rows that are picked rather than typed.
        if (value == null) item.performClick();
        else ((EditText) item.findViewById(R.id.create_new_item_value_edt)).setText(value);
    }

    @Test
    public void createNewJoinsTheInputsOnConfirmAndRefusesAnEmptyFieldAndABadIdCard() throws Exception {
        Activity create = SignIn.menu(SignIn.main("zhangwei"), R.id.nav_create_new);
        // With every field empty, the first check asks for the record number.
        create.findViewById(R.id.create_new_confirm_btn).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals("请输入病历编号", ShadowToast.getTextOfLatestToast());
        // Index i holds the value for form row i; row 0 is skipped, and null marks a row that is
        // tapped instead of typed.
        String[] values = {null, "A1001", "11010519491231002X", "王芳", "75", null, "13900000000", null, null, null, null, "突发胸痛"};
        for (int row = 1; row < values.length; row++) {
            fill(create, row, values[row]);
            // Rows 5, 9 and 10 open a pop-up list, from which item 1 is taken; rows 7 and 8 are
            // tapped a second time.
            if (row == 5 || row == 9 || row == 10) pick(1);
            else if (values[row] == null) fill(create, row, null);
        }
        create.findViewById(R.id.create_new_confirm_btn).performClick();
        ShadowLooper.idleMainLooper();
        // A valid form comes back as a toast with one field per line, split on CRLF; 10 fields are
        // expected.
        String[] joined = ShadowToast.getTextOfLatestToast().split("\r\n");
        assertEquals(10, joined.length);
        assertEquals("身份证号:11010519491231002X", joined[1]);
        // Row 5's pick shows as the second entry of the gender array.
        assertEquals("性别:" + create.getResources().getStringArray(R.array.gender)[1], joined[4]);
        assertEquals("接诊医院:本院", joined[6]);

        // The same number with its last character changed from X to 1 is refused.
        fill(create, 2, "110105194912310021");
        create.findViewById(R.id.create_new_confirm_btn).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals("请填写正确的证件号码！", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void newWristbandCreatesARecordOfThePickedTemplateAndOpensItsCase() throws Exception {
        Activity capture = SignIn.menu(SignIn.main("zhangwei"), R.id.nav_scan);
        // A BQFJZZID code for a band the server has no record of leads to template selection.
        enterCode(capture, "BQFJZZID-NEWBAND01");
        assertTrue(Start.until(() -> Shadows.shadowOf(capture).peekNextStartedActivity() != null));
        Activity templets = Start.launch(Shadows.shadowOf(capture).getNextStartedActivity());
        RecyclerView list = templets.findViewById(R.id.select_templet_recyclerview);
        // Two templates are offered; position 1 is picked.
        assertTrue(Start.until(() -> list.getAdapter().getItemCount() == 2));
        list.findViewHolderForAdapterPosition(1).itemView.performClick();
        assertTrue(Start.until(() -> Shadows.shadowOf(templets).peekNextStartedActivity() != null));

        Intent page = Shadows.shadowOf(templets).getNextStartedActivity();
        String url = page.getStringExtra("url");
        assertEquals("脑卒中急救病历", page.getStringExtra("title"));
        // The case page URL names doctor 1001 and the new record's meid on the local server.
        assertTrue(url, url.startsWith("http://127.0.0.1:" + server.httpPort() + "/AppService/BQMedical/FirstaidCase.aspx?docid=1001&meid=" + page.getIntExtra("meid", 0)));
        // the server now holds the band's live record, and the page it serves is that record's
        assertTrue(SignIn.call(server.httpPort(), "VerifyCard?id=NEWBAND01").contains("true"));
        // Loads the case page from the server by its path from FirstaidCase on; it must show the
        // picked template.
        assertTrue(SignIn.call(server.httpPort(), url.substring(url.indexOf("FirstaidCase"))).contains("脑卒中急救"));
        // scanned again, the band's record exists: the app asks before it opens the group
        enterCode(SignIn.menu(SignIn.main("zhangwei"), R.id.nav_scan), "BQFJZZID-NEWBAND01");
        assertTrue(Start.until(() -> ShadowDialog.getLatestDialog() != null && Start.shows(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains("该急救已存在，是否进入急救群组？")));
    }

    /** Scans a time-record band and picks 创建 (and the second template) or 查看 in the pop-up; returns the screen that answers. */
    private static Activity timeRecord(String code, boolean create) throws Exception {
        Activity capture = SignIn.menu(SignIn.main("zhangwei"), R.id.nav_scan);
        enterCode(capture, code);
        ShadowLooper.idleMainLooper();
        // Pop-up item 0 is create, item 1 is view.
        pick(create ? 0 : 1);
        // Viewing has no template step, so the scan screen is returned for the caller to check
        // what it started.
        if (!create) return capture;
        Activity templets = Start.launch(opened(capture));
        RecyclerView list = templets.findViewById(R.id.select_templet_recyclerview);
        assertTrue(Start.until(() -> list.getAdapter().getItemCount() == 2));
        // Position 1 picks the second template, as in the wristband test.
        list.findViewHolderForAdapterPosition(1).itemView.performClick();
        return templets;
    }

    /** The screen the app opens next (a record's case page here). */
    private static Intent opened(Activity screen) throws Exception {
        assertTrue(Start.until(() -> Shadows.shadowOf(screen).peekNextStartedActivity() != null));
        // getNextStartedActivity takes the intent off the queue, unlike the peek above.
        return Shadows.shadowOf(screen).getNextStartedActivity();
    }

    @Test
    public void aTimeRecordIsCreatedOnceWithThePickedTemplateAndViewedOnlyOnceItExists() throws Exception {
        // 查看 on a band with no record creates none
        Activity viewedNone = timeRecord("BQFJTTID-100001", false);
        // Viewing a band with no record shows a toast and starts nothing.
        assertTrue(Start.until(() -> "该急救不存在".equals(ShadowToast.getTextOfLatestToast())));
        assertTrue(Shadows.shadowOf(viewedNone).peekNextStartedActivity() == null);
        // The server confirms no record was made for that number.
        assertTrue(SignIn.call(server.httpPort(), "VerifyCard?id=100001").contains("false"));

        Intent created = opened(timeRecord("BQFJTTID-100001", true));
        assertEquals("脑卒中急救病历", created.getStringExtra("title"));
        // The meid of the created record, compared below with the one that viewing opens.
        int meid = created.getIntExtra("meid", 0);
        assertTrue(SignIn.call(server.httpPort(), "BQMedical/FirstaidCase.aspx?docid=1001&meid=" + meid).contains("脑卒中急救"));
        Intent viewed = opened(timeRecord("BQFJTTID-100001", false));
        // Viewing now opens that same record.
        assertEquals(meid, viewed.getIntExtra("meid", 0));

        // 创建 on a band that has its record: the app shows the server's "already exists"
        Activity again = timeRecord("BQFJTTID-100001", true);
        // The second create is refused by the server, and no screen starts.
        assertTrue(Start.until(() -> "该急救已存在".equals(ShadowToast.getTextOfLatestToast())));
        assertTrue(Shadows.shadowOf(again).peekNextStartedActivity() == null);
    }

    @Test
    public void aTimeRecordCodeOfAnotherFormIsRefused() throws Exception {
        Activity capture = SignIn.menu(SignIn.main("zhangwei"), R.id.nav_scan);
        // A BQFJTTID code in a form the app does not accept gets an error dialog and starts no
        // screen.
        enterCode(capture, "BQFJTTID-012345");
        ShadowLooper.idleMainLooper();
        assertTrue(Start.shows(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains("您输入的信息有误"));
        assertTrue(Shadows.shadowOf(capture).peekNextStartedActivity() == null);
    }
}
