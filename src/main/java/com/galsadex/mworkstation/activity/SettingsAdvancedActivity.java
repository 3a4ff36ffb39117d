/*
 * Offers two advanced switches. Offline creation is saved locally at once, while case update
 * notices are sent to the server and saved only after it confirms. A toggle of the notice switch
 * becomes a request carrying the doctor id and a type code. On a network error or a nonzero error
 * code, the switch is flipped back with its listener detached, so the revert sends no second
 * request. The notice listener is kept in a field so it can be removed and restored around that
 * revert.
 */
package com.galsadex.mworkstation.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.widget.CompoundButton;

import butterknife.BindView;
import butterknife.OnClick;

import com.galsadex.mworkstation.MyApplication;
import com.galsadex.mworkstation.R;
import com.galsadex.mworkstation.entity.BaseResponse;
import com.galsadex.mworkstation.http.OkHttpClientManager;
import com.galsadex.mworkstation.utils.SharedPreferencesHelper;
import com.galsadex.mworkstation.utils.ToastHint;
import com.galsadex.mworkstation.widget.TextSwitch;
import com.squareup.okhttp.Request;

import java.util.HashMap;
import java.util.Map;

public class SettingsAdvancedActivity extends BaseActivity {

    /**
     * Type codes sent as the type parameter of the notice request: CLOSE when switching off, OPEN
     * when switching on.
     */
    private static final String CLOSE = "1";
    private static final String OPEN = "2";

    @BindView(R.id.ts_case_update_notice) protected TextSwitch mCaseUpdateNotice;
    @BindView(R.id.ts_offline_create) protected TextSwitch mOfflineCreateTextSwitch;

    private CompoundButton.OnCheckedChangeListener mListener = new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            setMedicalUpdateNotice(isChecked ? OPEN : CLOSE);
        }
    };

    @Override
    protected int getViewLayout() {
        return R.layout.activity_settings_advanced;
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        final SharedPreferencesHelper helper = SharedPreferencesHelper.getInstance();
        // The initial state comes from the locally stored flag and is set before the listener is
        // attached, so opening the screen sends no request.
        mCaseUpdateNotice.setChecked(helper.isCaseUpdateNotice());
        mCaseUpdateNotice.setOnCheckedChangeListener(mListener);
        mOfflineCreateTextSwitch.setChecked(helper.isOfflineCreateOn());
        mOfflineCreateTextSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                helper.setOfflineCreateOn(isChecked);
                ToastHint.getInstance().showHint("设置成功");
            }
        });
    }

    @OnClick(R.id.tv_emergency_time)
    protected void onFunctionClicked(View view){
        switch (view.getId()){
            case R.id.tv_emergency_time:
                startActivity(new Intent(this, StartEmergencyTimeActivity.class));
                break;
        }
    }

    /**
     * 开关病历更新通知操作
     */
    private void setMedicalUpdateNotice(final String type) {
        String docId = SharedPreferencesHelper.getInstance().getDocid();
        Map<String, String> params = new HashMap<>();
        params.put("docid", docId);
        params.put("type", type);
        MyApplication.getInstance().getRequestManager().setMedicalNotice(params, new OkHttpClientManager.ResultCallback<BaseResponse>() {
            @Override
            public void onError(Request request, Exception e) {
                // Passes an empty message so the default failure text for the attempted type is
                // shown.
                showToastByCheckType(type, false, "");
                mCaseUpdateNotice.setOnCheckedChangeListener(null);
                // Toggling back undoes the user's change, so the switch matches the last confirmed
                // state.
                mCaseUpdateNotice.setChecked(!mCaseUpdateNotice.isChecked());
                mCaseUpdateNotice.setOnCheckedChangeListener(mListener);
            }

            @Override
            public void onResponse(BaseResponse response) {
                if (response.getErrorCode() == 0) { //0表示成功
                    showToastByCheckType(type, true, "");
                    // The local flag is updated only here, after success; e.g. turning the switch
                    // on sends type "2" and, on errorCode 0, stores true.
                    SharedPreferencesHelper.getInstance().setCaseUpdateNotice((OPEN.equals(type) ? true : false));
                } else {
                    showToastByCheckType(type, false, response.getErrorMsg());
                    mCaseUpdateNotice.setOnCheckedChangeListener(null);
                    mCaseUpdateNotice.setChecked(mCaseUpdateNotice.isChecked() ? false : true);
                    mCaseUpdateNotice.setOnCheckedChangeListener(mListener);
                }
            }
        });
    }

    /**
     * Picks one of four toasts from the type and outcome. On failure a non-empty server errorMsg
     * replaces the default text; e.g. OPEN with an empty message shows the default open-failure
     * text.
     */
    private void showToastByCheckType(String type, boolean isSuccess, String errorMsg) {
        if (isSuccess) {
            if (OPEN.equals(type)) {
                ToastHint.getInstance().showHint("成功开启病历更新通知");
            } else {
                ToastHint.getInstance().showHint("成功关闭病历更新通知");
            }
        } else {
            if (OPEN.equals(type)) {
                ToastHint.getInstance().showHint(TextUtils.isEmpty(errorMsg) ? "开启病历更新通知失败" : errorMsg);
            } else {
                ToastHint.getInstance().showHint(TextUtils.isEmpty(errorMsg) ? "关闭病历更新通知失败" : errorMsg);
            }
        }
    }

}
