/*
 * Lets the user turn one-key notification on or off and set its polling period, both stored
 * through SharedPreferencesHelper. onCreate loads the stored values into the switch and the number
 * field. The switch listener only shows or hides the period section, and nothing is saved until
 * the finish button is pressed.
 */
package com.galsadex.mworkstation.activity;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;

import butterknife.BindView;
import butterknife.OnClick;

import com.galsadex.mworkstation.R;
import com.galsadex.mworkstation.utils.SharedPreferencesHelper;
import com.galsadex.mworkstation.utils.ToastHint;
import com.galsadex.mworkstation.widget.TextSwitch;

public class OneKeyNoticeLoopSettingActivity extends BaseActivity {

    @BindView(R.id.ts_one_key_notice)
    protected TextSwitch mOneKeyNotice;
    @BindView(R.id.ll_content)
    protected LinearLayout mContent;
    @BindView(R.id.et_number)
    protected EditText mEdit;

    @Override
    protected int getViewLayout() {
        return R.layout.activity_one_key_notification_loop_setting;
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The period section is visible only while the switch is on, both at start and after each
        // toggle.
        boolean shown = SharedPreferencesHelper.getInstance().isOpenOneKeyNotificatonFunction();
        mOneKeyNotice.setChecked(shown);
        mContent.setVisibility(shown ? View.VISIBLE : View.GONE);
        // The stored period fills both the text and the hint, so a cleared field still shows the
        // old value as its hint.
        mEdit.setText(String.valueOf(SharedPreferencesHelper.getInstance().getPollingPeriodTime()));
        mEdit.setHint(String.valueOf(SharedPreferencesHelper.getInstance().getPollingPeriodTime()));

        mOneKeyNotice.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                mContent.setVisibility(isChecked ? View.VISIBLE : View.GONE);
            }
        });
    }

    @OnClick(R.id.tv_finish)
    protected void onFinishClicked() {
        // The switch state is saved first, even when the period below is missing or rejected and
        // the screen stays open.
        SharedPreferencesHelper.getInstance().setOpenOneKeyNotificatonFunction(mOneKeyNotice.isChecked());
        String periodTimeStr = mEdit.getText().toString().trim();
        if (!TextUtils.isEmpty(periodTimeStr)) {
            // Integer.valueOf throws NumberFormatException for text that is not a decimal integer
            // or that exceeds the int range.
            Integer periodTime;
            try {
                periodTime = Integer.valueOf(periodTimeStr);
            } catch (NumberFormatException e) {
                ToastHint.getInstance().showHint("轮询间隔时间设置失败");
                return;
            }
            // Zero or negative values are ignored without any hint, and the screen stays open.
            if (periodTime > 0) {
                // The screen closes only when the helper reports a successful save; for example,
                // "30" stores 30 and then finishes.
                if (SharedPreferencesHelper.getInstance().setPollingPeriodTime(periodTime)) {
                    ToastHint.getInstance().showHint("轮询间隔时间设置成功");
                    finish();
                } else {
                    ToastHint.getInstance().showHint("轮询间隔时间设置失败");
                }
            }
        } else {
            ToastHint.getInstance().showHint("请输入轮询间隔时间");
        }
    }
}
