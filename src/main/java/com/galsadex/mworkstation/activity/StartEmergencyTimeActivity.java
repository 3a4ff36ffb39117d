/*
 * Screen where a user turns the start-emergency mode on or off, picks an arrival method, and ticks
 * emergency types, each with a BQID. On open, a background thread reads the types this doctor
 * saved earlier in the local database. The result is posted back to the main-thread Handler, which
 * then requests the hospital's available types and marks the ones whose module id matches a saved
 * one. On Finish the switch state is always stored. If the mode is on, the selections are checked,
 * then written on a background thread by deleting the doctor's rows and inserting the new ones;
 * the Handler closes the screen when that is done.
 */
package com.galsadex.mworkstation.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.galsadex.mworkstation.MyApplication;
import com.galsadex.mworkstation.R;
import com.galsadex.mworkstation.activity.adapter.StartEmergencyTimeAdapter;
import com.galsadex.mworkstation.database.manager.CreateTypeItemManager;
import com.galsadex.mworkstation.entity.CreateTypeEntity;
import com.galsadex.mworkstation.entity.CreateTypeItemEntity;
import com.galsadex.mworkstation.http.OkHttpClientManager;
import com.galsadex.mworkstation.utils.SharedPreferencesHelper;
import com.galsadex.mworkstation.utils.ToastHint;
import com.galsadex.mworkstation.widget.CommonListPopupWindow;
import com.galsadex.mworkstation.widget.TextSwitch;
import com.squareup.okhttp.Request;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class StartEmergencyTimeActivity extends BaseActivity {

    @BindView(R.id.ll_root)
    protected LinearLayout mRoot;
    @BindView(R.id.ts_one_start_time)
    protected TextSwitch mStartTime;
    @BindView(R.id.tv_type_come_hospital)
    protected TextView mTypeComeHospital;
    @BindView(R.id.rv_emergency_type)
    protected RecyclerView mEmergencyType;//创建急救类型
    @BindView(R.id.ll_content)
    protected LinearLayout mContent;

    /**
     * Holds mTypes by reference, so adding to mTypes and calling notifyDataSetChanged refreshes
     * the list.
     */
    private StartEmergencyTimeAdapter mAdapter;
    /**
     * The full list of types returned by the server, in server order. List positions in
     * getCheckedItems are indexes into this list.
     */
    private List<CreateTypeItemEntity> mTypes = new ArrayList<>();//添加急救类型
    /**
     * Replaced by the database query result in QUERY_SUCCESS; it is only read when merging server
     * types.
     */
    private List<CreateTypeItemEntity> mSelectedTypes = new ArrayList<>();//已经选中的急救类型
    private String[] styleComeHospital;
    /**
     * Stays -1 until a stored value or a popup selection replaces it. A popup choice becomes its
     * position plus one.
     */
    private int typeComeHospitalInt = -1;
    /**
     * What values INSERT_SUCCESS and QUERY_SUCCESS carry does not matter; they only need to differ
     * so handleMessage can tell the two background results apart.
     */
    public static final int INSERT_SUCCESS = 256;
    public static final int QUERY_SUCCESS = 257;

    /**
     * Created on the main thread, so the worker threads can post here and the resulting UI work
     * and finish() run on the main thread.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case INSERT_SUCCESS:
                    finish();
                    break;
                case QUERY_SUCCESS:
                    // msg.obj holds the list from CreateTypeItemManager.queryAllCreateType. The
                    // server request starts only after this arrives, so matching always sees the
                    // saved selections.
                    mSelectedTypes = (List<CreateTypeItemEntity>) msg.obj;
                    getEmergencyType();
                    break;
            }
        }
    };

    @Override
    protected int getViewLayout() {
        return R.layout.activity_start_emergency_time;
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        styleComeHospital = getResources().getStringArray(R.array.type_come_hospital);
        // The adapter is given the RecyclerView as well as the list.
        mAdapter = new StartEmergencyTimeAdapter( mTypes);
        mEmergencyType.setLayoutManager(new LinearLayoutManager(this));
        mEmergencyType.setAdapter(mAdapter);
        mAdapter.setRecyclerView(mEmergencyType);
        initData();
    }

    /**
     * Restores the saved arrival-method text and index and the switch state. It also starts the
     * saved-types query that leads on to the server request.
     */
    private void initData() {//初始化已保存的数据
        mTypeComeHospital.setText(SharedPreferencesHelper.getInstance().getComeHospitalType());
        typeComeHospitalInt = SharedPreferencesHelper.getInstance().getComeHospitalTypeInt();
        // The database read runs off the main thread; its result comes back through mHandler as
        // QUERY_SUCCESS.
        new Thread(new Runnable() {
            @Override
            public void run() {
                List<CreateTypeItemEntity> selectedItems = CreateTypeItemManager.queryAllCreateType(SharedPreferencesHelper.getInstance().getDocid());
                mHandler.obtainMessage(QUERY_SUCCESS, selectedItems).sendToTarget();
            }
        }).start();
        boolean shown = SharedPreferencesHelper.getInstance().isStartEmergencyTime();
        mStartTime.setChecked(shown);
        // The content area is shown only while the switch is on. The listener below keeps it in
        // step with later toggles, but does not save the state; that happens in onFinishClicked.
        mContent.setVisibility(shown ? View.VISIBLE : View.GONE);
        mStartTime.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {//选择是否开启急救时触发急救模式
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                mContent.setVisibility(isChecked ? View.VISIBLE : View.GONE);
            }
        });
    }

    /**
     * Opens a list popup anchored to the root layout, offering the strings from the
     * type_come_hospital array.
     */
    @OnClick(R.id.ll_type_come_hospital)//选择急救的来院方式
    protected void typeComeHospital() {
        CommonListPopupWindow popupWindow = new CommonListPopupWindow(this, mRoot, styleComeHospital, new CommonListPopupWindow.OnPopuWidowItemClickListener() {
            @Override
            public void OnItemClick(int position, String msg) {
                mTypeComeHospital.setText(msg);
                // Stores a 1-based index. For example, tapping the first entry (position 0) stores
                // 1.
                typeComeHospitalInt = position + 1;
            }
        });
        popupWindow.show();
    }

    /**
     * Fetches the types available for the stored hospital id. A non-empty result is merged with
     * the saved selections and appended to mTypes. An error, a non-zero error code or an empty
     * list shows a toast instead.
     */
    public void getEmergencyType() {//获取急救类型列表
        HashMap<String, String> map = new HashMap();
        map.put("hospitalid", SharedPreferencesHelper.getInstance().getHospitalId());
        MyApplication.getInstance().getRequestManager().getCreateTypes(map, new OkHttpClientManager.ResultCallback<CreateTypeEntity>() {

            @Override
            public void onError(Request request, Exception e) {
                ToastHint.getInstance().showHint("暂时没有可创建的急救类型" + e.getMessage());
            }

            @Override
            public void onResponse(CreateTypeEntity response) {
                if (response != null && response.getErrorCode() == 0 && response.getTypeList().size() > 0) {
                    List<CreateTypeItemEntity> types = response.getTypeList();
                    // Compares every server type with every saved item by module id. On a match,
                    // the type is marked checked and takes the saved BQID. For example, if saved
                    // module 5 has BQID "12", server type 5 appears ticked with "12" filled in.
                    for (CreateTypeItemEntity type : types) {//与已有选中的进行id比较
                        for (CreateTypeItemEntity item : mSelectedTypes) {
                            if (item.getModuleid() == type.getModuleid()) {
                                type.setChecked(true);//选中新的模块
                                type.setBqId(item.getBqId());
                            }
                        }
                    }
                    // Appends rather than replaces; this method runs once, from QUERY_SUCCESS.
                    mTypes.addAll(types);
                    mAdapter.notifyDataSetChanged();
                } else {
                    ToastHint.getInstance().showHint("暂时没有可创建的急救类型");
                }
            }
        });
    }

    /**
     * Validates the input and saves it. Only the full success path closes the screen after the
     * database write; the validation failures stay on the screen and show a toast.
     */
    @OnClick(R.id.tv_finish)//完成
    protected void onFinishClicked() {
        SharedPreferencesHelper.getInstance().setStartEmergencyTime(mStartTime.isChecked());//记录是否开始 急救
        // With the mode off, or with no types loaded, the screen closes without touching the
        // stored arrival method or the database.
        if (!mStartTime.isChecked()) {
            finish();
        } else {
            if (mTypes.size() == 0) {
                finish();
            } else {
                // Rejects blank text and the "please select" placeholder text.
                if (TextUtils.isEmpty(mTypeComeHospital.getText().toString().trim())
                        || getString(R.string.please_select).equals(mTypeComeHospital.getText().toString())) {
                    ToastHint.getInstance().showHint("请选择来院方式");
                    return;
                }
                // Maps each checked type to its index in mTypes. It is a HashMap, so entries are
                // visited in no guaranteed order.
                final Map<CreateTypeItemEntity, Integer> selectedItems = getCheckedItems();
                final List<CreateTypeItemEntity> items = new ArrayList<>();

                if (selectedItems.size() > 0) {
                    for (Map.Entry<CreateTypeItemEntity, Integer> entry : selectedItems.entrySet()) {
                        CreateTypeItemEntity item = entry.getKey();
                        final int position = entry.getValue();
                        // Reads the BQID through the index. A single checked type with an empty
                        // BQID aborts the whole save, even if others are already filled in.
                        String bqIdStr = mTypes.get(position).getBqId();
                        if (TextUtils.isEmpty(bqIdStr)) {
                            ToastHint.getInstance().showHint("请输入BQID数值");
                            return;
                        } else {
                            // The doctor id is stamped on each item so that the delete-by-doctor
                            // step can clear these rows next time.
                            item.setDocid(SharedPreferencesHelper.getInstance().getDocid());
                            item.setBqId(bqIdStr);
                            items.add(item);
                        }
                    }
                    // The arrival method is saved only after every checked item has passed the
                    // BQID check.
                    SharedPreferencesHelper.getInstance().setComeHospitalType(mTypeComeHospital.getText().toString(), typeComeHospitalInt);
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            // Deleting first, then inserting, means types the user unticked are
                            // dropped from the database rather than left behind.
                            CreateTypeItemManager.deleteCreateType(SharedPreferencesHelper.getInstance().getDocid());
                            if (items.size() > 0) {
                                CreateTypeItemManager.insertOrUpDateCreateTypes(items);
                            }
                            // Sent even if nothing was inserted; INSERT_SUCCESS closes the screen
                            // on the main thread.
                            mHandler.obtainMessage(INSERT_SUCCESS).sendToTarget();
                        }
                    }).start();
                } else {
                    ToastHint.getInstance().showHint("请选择急救类型");
                }
            }
        }
    }

    /**
     * Returns the checked entities with their positions, or an empty map if nothing is checked.
     */
    private Map<CreateTypeItemEntity, Integer> getCheckedItems() {//获取选中的急救类型
        Map<CreateTypeItemEntity, Integer> items = new HashMap<>();
        for (int i = 0; i < mTypes.size(); i++) {
            if (mTypes.get(i).getChecked()) {
                items.put(mTypes.get(i), i);
            }
        }
        return items;
    }
}
