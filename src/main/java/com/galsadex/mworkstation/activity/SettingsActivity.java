/*
 * Shows the user's sound, vibration and rotation preferences as switches and writes each change
 * straight to SharedPreferencesHelper. onCreate first loads the stored values into the switches
 * and only then attaches the listeners. The auto-rotation switch is shown only on pads, and
 * toggling it also reapplies the orientation here and in a running EmergencyListActivity. Tapping
 * the advanced-settings entry opens a numeric password dialog, and only a matching entry starts
 * SettingsAdvancedActivity.
 */
package com.galsadex.mworkstation.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.InputType;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.LinearLayout;

import butterknife.BindView;
import butterknife.OnClick;

import com.galsadex.mworkstation.AppManager;
import com.galsadex.mworkstation.R;
import com.galsadex.mworkstation.kpswitch.util.KeyboardUtil;
import com.galsadex.mworkstation.utils.CommonUtil;
import com.galsadex.mworkstation.utils.SharedPreferencesHelper;
import com.galsadex.mworkstation.utils.TimeForUtils;
import com.galsadex.mworkstation.utils.ToastHint;
import com.galsadex.mworkstation.widget.HWEditText;
import com.galsadex.mworkstation.widget.MDialog;
import com.galsadex.mworkstation.widget.TextSwitch;
import com.galsadex.mworkstation.widget.TitleLayout;

import java.util.Date;

public class SettingsActivity extends BaseActivity {

    @BindView(R.id.title) protected TitleLayout mTitle;
    @BindView(R.id.ts_sound) protected TextSwitch mSound;
    @BindView(R.id.ts_vibrate) protected TextSwitch mVibrate;
    @BindView(R.id.ts_auto_rotation) protected TextSwitch mAutoRotation;

    @Override
    protected int getViewLayout() {
        return R.layout.activity_settings;
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs before any listener is attached, so the saved values are loaded into the switches
        // without triggering the handlers below.
        initData();
        mSound.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Each toggle is persisted at once; there is no separate save step when leaving
                // the screen.
                SharedPreferencesHelper.getInstance().setStatusVoice(mSound.isChecked());
            }
        });
        mVibrate.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                SharedPreferencesHelper.getInstance().setStatusShake(mVibrate.isChecked());
            }
        });
        mAutoRotation.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Orientation is reapplied only when the store reports success, so a failed write
                // leaves the screen as it was even though the switch has moved.
                boolean isSuccess = SharedPreferencesHelper.getInstance().setStatusAutoRotation(mAutoRotation.isChecked());
                if (isSuccess) {
                    setScreenOrientation();
                    // The emergency list activity may not be alive; when AppManager returns null,
                    // only this screen is updated.
                    EmergencyListActivity activity = AppManager.getInstance().findEmergencyActivityByName();
                    if (activity != null) activity.setScreenOrientation();
                }
            }
        });
    }

    private void initData() {
        boolean isOpenVoice = SharedPreferencesHelper.getInstance().getStatusVoice();
        boolean isOpenShake = SharedPreferencesHelper.getInstance().getStatusShake();

        mSound.setChecked(isOpenVoice);
        mVibrate.setChecked(isOpenShake);

        // On non-pad devices the rotation switch is hidden and its stored state is never loaded
        // into it.
        if (CommonUtil.isPad(this)) {
            boolean isOpenAutoRotation = SharedPreferencesHelper.getInstance().getStatusAutoRotation();
            mAutoRotation.setChecked(isOpenAutoRotation);
            mAutoRotation.setVisibility(View.VISIBLE);
        } else {
            mAutoRotation.setVisibility(View.GONE);
        }
    }

    /**
     * Builds the password field in code and shows it in an MDialog. On confirm it checks the entry
     * with validatePassword before opening advanced settings; a wrong or empty entry only shows a
     * toast.
     */
    @OnClick(R.id.tv_advanced_settings)
    protected void startAdvanced(){
        final HWEditText editText = new HWEditText(this);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        // LayoutParams takes raw pixel values, and these margins leave space around the field
        // inside the dialog.
        layoutParams.setMargins(40, 60, 40, 0);
        editText.setLayoutParams(layoutParams);
        // Numeric input with password masking, matching the digits-only value that
        // validatePassword compares against.
        editText.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_VARIATION_PASSWORD);
        editText.setGravity(Gravity.CENTER_VERTICAL | Gravity.CENTER_HORIZONTAL);
        editText.setBackgroundResource(R.drawable.bg_shape_gray_stroke);
        editText.setCursorDrawable(R.drawable.edit_cursor_color);
        //强制获得焦点，保证KeyboardUtil显示具有自动获取焦点的EditText
        editText.setFocusable(true);
        editText.requestFocus();
        new MDialog.Builder(SettingsActivity.this)
                .setTitle("请输入密码")
                .setContentView(editText)
                .setCancelable(true)
                .setPositiveButton(R.string.confirm, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (validatePassword(editText.getText().toString())) {
                            SettingsActivity.this.startActivity(new Intent(SettingsActivity.this, SettingsAdvancedActivity.class));
                        } else {
                            ToastHint.getInstance().showHint("密码错误，请重试");
                        }
                    }
                }).setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialog) {
                //自动弹出键盘
                KeyboardUtil.showKeyboard(editText);
            }
        })
                .build().show();
    }

        /**
         * True only for a non-empty string equal to the current date as formatted by
         * TimeForUtils.getTime with the yyyyMMdd pattern, so the accepted value changes whenever
         * the date changes.
         */
        private boolean validatePassword(String password) {
            return !TextUtils.isEmpty(password) && password.equals(TimeForUtils.getTime(new Date(), "yyyyMMdd"));
        }
}
