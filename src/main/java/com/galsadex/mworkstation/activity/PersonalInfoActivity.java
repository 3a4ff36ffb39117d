/*
 * The signed-in doctor's own information, loaded from the server into PersonalInfoAdapter's rows.
 * The attendance status is picked from a list, phone and skill are typed in the rows, and the
 * submit button sends the whole record back; the last row opens the change-password screen.
 */
package com.galsadex.mworkstation.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;

import butterknife.BindView;
import butterknife.OnClick;

import com.galsadex.mworkstation.MyApplication;
import com.galsadex.mworkstation.R;
import com.galsadex.mworkstation.activity.adapter.PersonalInfoAdapter;
import com.galsadex.mworkstation.adapter.BaseQuickAdapter;
import com.galsadex.mworkstation.adapter.BaseViewHolder;
import com.galsadex.mworkstation.entity.BaseResponse;
import com.galsadex.mworkstation.entity.PersonalInfo;
import com.galsadex.mworkstation.entity.PersonalInfoItemEntity;
import com.galsadex.mworkstation.http.OkHttpClientManager;
import com.galsadex.mworkstation.utils.SharedPreferencesHelper;
import com.galsadex.mworkstation.utils.ToastHint;
import com.galsadex.mworkstation.widget.CommonListPopupWindow;
import com.galsadex.mworkstation.widget.TitleLayout;
import com.squareup.okhttp.Request;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class PersonalInfoActivity extends BaseActivity {

    @BindView(R.id.personal_title)
    TitleLayout mTitle;
    @BindView(R.id.personal_recyclerview)
    RecyclerView mRecyclerView;
    @BindView(R.id.rl_parent)
    RelativeLayout rl_parent;
    @BindView(R.id.personal_submit)
    Button mSubmitBtn;

    /**
     * Choices offered by the popup for the attendance status row; the chosen text is written into
     * that row through setInfixText.
     */
    private static final String[] STATUS = {"在线", "隐身"};

    private PersonalInfoAdapter mAdapter;
    /**
     * The loaded record, which the adapter edits in place.
     */
    private PersonalInfo mPersonalInfo;

    @Override
    protected int getViewLayout() {
        return R.layout.activity_personal_info;
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        // mTitle is used on the next line, so the bound fields must already be set when
        // super.onCreate returns.
        super.onCreate(savedInstanceState);
        mTitle.setTitle("个人信息");
        // The adapter picks each row's content by its position, so the rows keep this order.
        List<PersonalInfoItemEntity> items = new ArrayList<>();
        items.add(new PersonalInfoItemEntity(PersonalInfoItemEntity.HEAD));
        items.add(new PersonalInfoItemEntity(PersonalInfoItemEntity.NORMAL, "考勤状态"));
        items.add(new PersonalInfoItemEntity(PersonalInfoItemEntity.TEXT, "基本信息"));
        items.add(new PersonalInfoItemEntity(PersonalInfoItemEntity.NORMAL, "姓名"));
        items.add(new PersonalInfoItemEntity(PersonalInfoItemEntity.NORMAL, "性别"));
        items.add(new PersonalInfoItemEntity(PersonalInfoItemEntity.EDITTEXT, "电话"));
        items.add(new PersonalInfoItemEntity(PersonalInfoItemEntity.NORMAL, "职称"));
        items.add(new PersonalInfoItemEntity(PersonalInfoItemEntity.NORMAL, "科室"));
        items.add(new PersonalInfoItemEntity(PersonalInfoItemEntity.EDITTEXT, "擅长"));
        items.add(new PersonalInfoItemEntity(PersonalInfoItemEntity.NORMAL, "修改密码"));
        // No record is passed in yet; getPersonalInfo below fills the rows through
        // refreshPersonalInfo once the server answers.
        mAdapter = new PersonalInfoAdapter(this, items, null);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        mRecyclerView.setAdapter(mAdapter);
        // Child clicks report data positions, and this list has no header. STATUS and
        // MODIFY_PASSWORD are the adapter's positions for the status row and the last row, so they
        // match only while the list order above is kept.
        mAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener<PersonalInfoItemEntity>() {
            @Override
            public void onItemChildClick(BaseQuickAdapter<PersonalInfoItemEntity, ? extends BaseViewHolder> adapter, View view, int position) {
                if (position == PersonalInfoAdapter.STATUS) {
                    // The popup is anchored to rl_parent. Only the chosen text is used; pos is
                    // ignored.
                    new CommonListPopupWindow(context, rl_parent, STATUS, new CommonListPopupWindow.OnPopuWidowItemClickListener() {
                        @Override
                        public void OnItemClick(int pos, String item) {
                            mAdapter.setInfixText(PersonalInfoAdapter.STATUS, item);
                        }
                    }).show();
                } else if (position == PersonalInfoAdapter.MODIFY_PASSWORD) {
                    startActivity(new Intent(context, ModifyPasswordActivity.class));
                }
            }
        });
        // The fetch starts after the adapter and listener are in place, so even a fast response
        // has rows to fill.
        getPersonalInfo();
    }

    /**
     * Asks the server for the record of the doctor id stored in preferences, showing a progress
     * dialog until either callback arrives.
     */
    private void getPersonalInfo() {
        HashMap<String, String> map = new HashMap<>();
        map.put("docid", SharedPreferencesHelper.getInstance().getDocid());
        showDialog("正在获取个人信息");
        MyApplication.getInstance().getRequestManager().getPersonInfo(map, new OkHttpClientManager.ResultCallback<PersonalInfo>() {
            @Override
            public void onError(Request request, Exception e) {
                // Errors go through onResponse(null), so hiding the dialog and showing the failure
                // toast happen in one place.
                onResponse(null);
            }

            @Override
            public void onResponse(PersonalInfo response) {
                hideDialog();
                // A null body or any nonzero error code counts as failure. mPersonalInfo then
                // stays null, which keeps submitUpdate from sending anything.
                if (response == null || response.getErrorCode() != 0) {
                    ToastHint.getInstance().showHint("获取个人信息失败");
                    return;
                }
                mPersonalInfo = response;
                mAdapter.refreshPersonalInfo(response);
            }
        });
    }

    @OnClick(R.id.personal_submit)
    void submitUpdate() {
        // Built from the rows' current contents. It is final so the success callback can read the
        // status that was actually sent.
        final HashMap<String, String> map = mAdapter.generateSubmitMap();
        // Nothing is sent before the record has loaded, or while offline (map is then null).
        if (mPersonalInfo == null || map == null) {
            return;
        }
        showDialog("正在提交");
        MyApplication.getInstance().getRequestManager().updateUserInfo(map, new OkHttpClientManager.ResultCallback<BaseResponse>() {
            @Override
            public void onError(Request request, Exception e) {
                // A network error is reported as a null response and gets the same dialog and
                // toast handling.
                onResponse(null);
            }

            @Override
            public void onResponse(BaseResponse response) {
                // hideDialog runs before the checks, so every outcome dismisses the dialog shown
                // before the request.
                hideDialog();
                if (response == null || response.getErrorCode() != 0) {
                    ToastHint.getInstance().showHint("修改失败");
                    return;
                }
                // The stored status decides whether pushes raise notifications.
                SharedPreferencesHelper.getInstance().updateOnline(map.get("status"), mPersonalInfo.getDocname(),
                        mPersonalInfo.getOfficename(), mPersonalInfo.getOfficeid());
                ToastHint.getInstance().showHint("修改成功");
                // The screen closes only on success. After a failure it stays open with the edits
                // still in the rows, so the user can submit again.
                finish();
            }
        });
    }
}
