/*
 * Lets the user choose whom to mention in an emergency consultation and hands the choice back to
 * the caller through setResult. onCreate reads the user's own doctor id and the emergencyId extra,
 * then sets up the list and its adapter. getDoctorsFromDB fills the shared mDoctors list from the
 * local database, adds an "everyone" header and calls getDataFromServer. getDataFromServer
 * replaces the list with the server's roster and writes that roster back to the database. Tapping
 * a row returns type ONE with that doctor, tapping the header returns type ALL with the whole
 * list, and both paths finish the activity.
 */
package com.galsadex.mworkstation.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;

import butterknife.BindView;

import com.galsadex.mworkstation.MyApplication;
import com.galsadex.mworkstation.R;
import com.galsadex.mworkstation.activity.adapter.AtDoctorsAdapter;
import com.galsadex.mworkstation.adapter.BaseQuickAdapter;
import com.galsadex.mworkstation.adapter.BaseViewHolder;
import com.galsadex.mworkstation.database.manager.OurDoctorManager;
import com.galsadex.mworkstation.entity.GroupDoctorList;
import com.galsadex.mworkstation.entity.OurDoctor;
import com.galsadex.mworkstation.http.OkHttpClientManager;
import com.galsadex.mworkstation.utils.SharedPreferencesHelper;
import com.galsadex.mworkstation.utils.ToastHint;
import com.galsadex.mworkstation.widget.CustomDivider;
import com.squareup.okhttp.Request;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 选择要艾特的医生
 */
public class AtDoctorsActivity extends BaseActivity {

    @BindView(R.id.rv_at_doctors)
    protected RecyclerView mRecyclerView;

    private AtDoctorsAdapter mAdapter;
    /**
     * Backing list shared with the adapter. The database load, the server refresh and both click
     * handlers all use this one instance, so it is cleared and refilled rather than reassigned.
     */
    private ArrayList<OurDoctor> mDoctors = new ArrayList<>();
    private String docidSelf;
    /**
     * Consultation id from the launching Intent, or -1 when the extra is missing. Either way it is
     * used for the database query and as the meid request parameter.
     */
    private long emergencyId;

    public static final int ALL = 0;//艾特所有人
    public static final int ONE = 1;//艾特某人

    @Override
    protected int getViewLayout() {
        return R.layout.activity_at_doctors;
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        docidSelf = SharedPreferencesHelper.getInstance().getDocid();
        emergencyId = getIntent().getLongExtra("emergencyId", -1);
        //初始化RecycleView的相关信息
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        mRecyclerView.addItemDecoration(new CustomDivider(this, 1));
        mAdapter = new AtDoctorsAdapter(mDoctors);
        mRecyclerView.setAdapter(mAdapter);
        // Also starts the network request, so the list may refresh after onCreate has returned.
        getDoctorsFromDB();
        mAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener<OurDoctor>() {
            @Override
            public void onItemClick(BaseQuickAdapter<OurDoctor, ? extends BaseViewHolder> adapter, View view, int position) {
                OurDoctor ourDoctor = mDoctors.get(position);
                //去除自己
                if (!TextUtils.isEmpty(docidSelf) && !docidSelf.equals(String.valueOf(ourDoctor.getDocid()))) {
                    Intent intent = new Intent();
                    intent.putExtra("type", ONE);
                    // OurDoctor travels as a Parcelable extra; the same type is required by
                    // putParcelableArrayListExtra for the ALL case.
                    intent.putExtra("selectedDoctor", ourDoctor);
                    AtDoctorsActivity.this.setResult(RESULT_OK, intent);
                    AtDoctorsActivity.this.finish();
                }
            }
        });
    }

    /**
     * 从数据库加载医生列表并添加header
     */
    private void getDoctorsFromDB() {
        // Cached doctors for this emergency are shown first, so the list has content while the
        // server request runs.
        List<OurDoctor> ourDoctor = OurDoctorManager.queryOurDoctors(emergencyId);
        mDoctors.addAll(ourDoctor);
        //添加header
        View headView = View.inflate(this, R.layout.activity_at_doctors_head, null);
        headView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.putExtra("type", ALL);
                // The list is read at click time, so after a server refresh the result carries the
                // server roster rather than the cached one.
                intent.putParcelableArrayListExtra("selectedDoctors", mDoctors);
                AtDoctorsActivity.this.setResult(RESULT_OK, intent);
                AtDoctorsActivity.this.finish();
            }
        });
        mAdapter.addHeaderView(headView);
        mAdapter.notifyDataSetChanged();
        getDataFromServer();
    }

    /**
     * 获取会诊医生列表
     */
    private void getDataFromServer() {
        HashMap<String, String> params = new HashMap<>();
        params.put("meid", String.valueOf(emergencyId));
        params.put("docid", SharedPreferencesHelper.getInstance().getDocid());
        // The loading dialog appears only when the database had nothing cached; with a cache the
        // refresh runs without one.
        if (mDoctors.size() == 0) {
            showDialog(getResources().getString(R.string.docs_loading));
        }
        MyApplication.getInstance().getRequestManager().getGroupDocList(params, new OkHttpClientManager.ResultCallback<GroupDoctorList>() {
            @Override
            public void onError(Request request, Exception e) {
                AtDoctorsActivity.this.hideDialog();
                ToastHint.getInstance().showHint("获取医生列表失败");
            }

            @Override
            public void onResponse(GroupDoctorList response) {
                hideDialog();
                if (response != null) {
                    if (response.getErrorCode() == 0) {
                        List<OurDoctor> doctorList = response.getDocList();
                        if (doctorList != null && doctorList.size() > 0) {
                            //先全部删除
                            mDoctors.clear();
                            // Clearing first and then skipping entries already added drops
                            // duplicates from the server reply. Whether two entries count as
                            // duplicates depends on OurDoctor.equals.
                            for (OurDoctor doctor : doctorList) {
                                if (!mDoctors.contains(doctor)) {
                                    doctor.setEmergencyId(emergencyId);
                                    mDoctors.add(doctor);
                                }
                            }
                            // The deduplicated roster, each entry stamped with emergencyId, is
                            // stored so the next opening of this screen starts from it.
                            OurDoctorManager.insertOurDoctors(mDoctors);
                            mAdapter.notifyDataSetChanged();
                            hideDialog();
                        }
                    } else {
                        ToastHint.getInstance().showHint(response.getErrorMsg());
                    }
                }
            }
        });
    }
}
