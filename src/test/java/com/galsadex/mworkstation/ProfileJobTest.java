package com.galsadex.mworkstation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.ListView;
import android.widget.TextView;

import com.galsadex.mworkstation.activity.HeadPersonalInfoActivity;
import com.galsadex.mworkstation.activity.LoginActivity;
import com.galsadex.mworkstation.activity.adapter.PersonalInfoAdapter;
import com.galsadex.mworkstation.standin.HospitalServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/** Job 17: own info, a doctor's profile and call, change password, feedback. */
@RunWith(RobolectricTestRunner.class)
public class ProfileJobTest {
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
    public void ownInfoIsShownAndSavedAndADoctorCalled() throws Exception {
        Activity main = Start.login("zhangwei", "123456");
        Activity info = SignIn.menu(main, R.id.nav_personal_info);
        // The info loads from the server, so the first check waits; the department is shown by
        // then.
        assertTrue(Start.until(() -> Start.shows(info.getWindow().getDecorView()).contains("张伟")));
        assertTrue(Start.shows(info.getWindow().getDecorView()).contains("急诊科"));
        RecyclerView rows = info.findViewById(R.id.personal_recyclerview);
        ((TextView) rows.getChildAt(PersonalInfoAdapter.PHONE).findViewById(R.id.et_input_msg)).setText("13900000009");
        // Opens the status chooser; pick(1) then takes its second entry.
        rows.getChildAt(PersonalInfoAdapter.STATUS).findViewById(R.id.tv_infix).performClick();
        NewRecordJobTest.pick(1); // 隐身, which the row takes once it is drawn again
        ShadowLooper.idleMainLooper();
        info.findViewById(R.id.personal_submit).performClick();
        // The page closes itself after a successful save; reopening it reloads from the server, so
        // the values seen next prove they were stored.
        assertTrue(Start.until(info::isFinishing));
        Activity again = SignIn.menu(main, R.id.nav_personal_info);
        assertTrue(Start.until(() -> Start.shows(again.getWindow().getDecorView()).contains("13900000009")));
        assertTrue(Start.shows(again.getWindow().getDecorView()).contains("隐身"));
        ((RecyclerView) again.findViewById(R.id.personal_recyclerview)).getAdapter().notifyDataSetChanged();
        ShadowLooper.idleMainLooper(); // drawn again with no new choice, the row keeps 隐身
        assertTrue(Start.shows(again.getWindow().getDecorView()).contains("隐身"));

        // With the permission granted, the call button starts the call intent directly, so the
        // test can read it.
        Shadows.shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CALL_PHONE);
        // Opened by intent with the other seeded doctor's id, 1002.
        Activity doctor = Start.launch(new Intent(info, HeadPersonalInfoActivity.class).putExtra("doctorId", 1002));
        assertTrue(Start.until(() -> "李娜".equals(((TextView) doctor.findViewById(R.id.tv_username)).getText().toString())));
        assertEquals("13800000002", ((TextView) doctor.findViewById(R.id.tv_phone)).getText().toString());
        doctor.findViewById(R.id.iv_call_phone).performClick();
        Intent call = Shadows.shadowOf(doctor).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel://13800000002", call.getDataString());
    }

    private static Activity changePassword(Activity main, String old, String changed, String again) throws Exception {
        Activity modify = SignIn.menu(main, R.id.nav_modify_password);
        ((TextView) modify.findViewById(R.id.et_old_password)).setText(old);
        ((TextView) modify.findViewById(R.id.et_new_password)).setText(changed);
        ((TextView) modify.findViewById(R.id.et_new_password_again)).setText(again);
        modify.findViewById(R.id.bt_modify_password).performClick();
        // Returned so callers can check whether the screen stayed open.
        return modify;
    }

    @Test
    public void changedPasswordWorksAtNextLoginAndTheOldOneFails() throws Exception {
        changePassword(Start.login("zhangwei", "123456"), "123456", "abc654", "abc654");
        // A successful change sends the app to the login screen; the test waits until that intent
        // is queued.
        assertTrue(Start.until(() -> {
            Intent next = Shadows.shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity();
            return next != null && LoginActivity.class.getName().equals(next.getComponent().getClassName());
        }));
        // Takes that intent off the queue so it is not mistaken for a later start during the next
        // logins.
        Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        // Start.login gives null when the login fails, here with the old password.
        assertNull(Start.login("zhangwei", "123456"));
        assertNotNull(Start.login("zhangwei", "abc654"));
    }

    @Test
    public void mismatchedOrWrongPasswordIsRefused() throws Exception {
        Activity main = Start.login("zhangwei", "123456");
        changePassword(main, "123456", "abc654", "abc655");
        assertTrue(Start.until(() -> "两次新密码输入不相同".equals(ShadowToast.getTextOfLatestToast())));
        // A wrong old password with matching new ones is refused by the server, and the screen
        // must stay open.
        Activity wrong = changePassword(main, "654321", "abc654", "abc654");
        assertTrue(Start.until(() -> "原密码错误".equals(ShadowToast.getTextOfLatestToast())));
        assertFalse(wrong.isFinishing());
        // Neither refused change took effect, so the original password still works.
        assertNotNull(Start.login("zhangwei", "123456"));
    }

    @Test
    public void feedbackIsSubmitted() throws Exception {
        Activity feedback = SignIn.menu(Start.login("zhangwei", "123456"), R.id.nav_feedback);
        feedback.findViewById(R.id.bt_submit).performClick();
        // Submitting with no type chosen is refused before anything is sent.
        assertTrue(Start.until(() -> "请选择反馈类型".equals(ShadowToast.getTextOfLatestToast())));
        feedback.findViewById(R.id.ll_feedback_type).performClick();
        ListView types = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.lv);
        // Selects the second type, at position 1, in the popup's list.
        types.performItemClick(null, 1, 1);
        ((TextView) feedback.findViewById(R.id.et_description)).setText("希望增加夜间模式");
        ShadowLooper.idleMainLooper();
        feedback.findViewById(R.id.bt_submit).performClick();
        assertTrue(Start.until(feedback::isFinishing));
        assertEquals("感谢您的反馈！", ShadowToast.getTextOfLatestToast());
    }
}
