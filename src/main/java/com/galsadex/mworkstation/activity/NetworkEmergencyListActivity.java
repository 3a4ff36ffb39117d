/*
 * Shows one hospital's emergency records, paged from the server ten at a time, and opens a tapped
 * record in the web case view. onCreate reads templetID, hospitalID and hospitalName from the
 * intent, sets up the adapter and makes the first request. Later pages are requested by the
 * adapter's load-more callback. Both paths call getDataFromServer, which appends to mList, the
 * list the adapter was built on, and stops load-more when a page comes back short.
 */
package com.galsadex.mworkstation.activity;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;

import butterknife.BindView;

import com.galsadex.mworkstation.MyApplication;
import com.galsadex.mworkstation.R;
import com.galsadex.mworkstation.activity.adapter.NetworkEmergencyListAdapter;
import com.galsadex.mworkstation.activity.web.WebUtil;
import com.galsadex.mworkstation.adapter.BaseQuickAdapter;
import com.galsadex.mworkstation.adapter.BaseViewHolder;
import com.galsadex.mworkstation.entity.Emergency;
import com.galsadex.mworkstation.entity.NetWorkOperatorMedicals;
import com.galsadex.mworkstation.http.OkHttpClientManager;
import com.galsadex.mworkstation.utils.ToastHint;
import com.galsadex.mworkstation.widget.TitleLayout;
import com.squareup.okhttp.Request;
import com.vise.log.ViseLog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class NetworkEmergencyListActivity extends BaseActivity {

    /**
     * Sent as Numtoread, and also the threshold below which paging stops.
     */
    private static final int PAGE_NUMBER = 10;

    private List<NetWorkOperatorMedicals.NetWorkOperatorMedical> mList = new ArrayList<>();
    private NetworkEmergencyListAdapter mAdapter;

    @BindView(R.id.rv_emergency_list)
    protected RecyclerView mRecyclerView;
    @BindView(R.id.tl_title)
    protected TitleLayout mTitle;

    @Override
    protected int getViewLayout() {
        return R.layout.activity_network_emergency_list;
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // A value of -1 marks a missing extra; the first load is made only if both IDs are
        // present.
        final int templetID = getIntent().getIntExtra("templetID", -1);
        final int hospitalID = getIntent().getIntExtra("hospitalID", -1);
        String hospitalName = getIntent().getStringExtra("hospitalName");
        if (!TextUtils.isEmpty(hospitalName)) {
            mTitle.setTitle(hospitalName);
        }

        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        mAdapter = new NetworkEmergencyListAdapter(mList);
        mAdapter.setEnableLoadMore(true);
        mAdapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                getDataFromServer(templetID, hospitalID);
            }
        }, mRecyclerView);
        mAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener<NetWorkOperatorMedicals.NetWorkOperatorMedical>() {
            @Override
            public void onItemClick(BaseQuickAdapter<NetWorkOperatorMedicals.NetWorkOperatorMedical, ? extends BaseViewHolder> baseQuickAdapter, View view, int i) {
                // Copies the server record field by field into an Emergency entity, casting its
                // int ID to long, because the case page is opened from that type.
                NetWorkOperatorMedicals.NetWorkOperatorMedical medical = mList.get(i);
                Emergency entity = new Emergency();
                entity.setFirstaidCaseUrl(medical.getFirstaidCaseUrl());
                entity.setOperatorID(medical.getOperatorID());
                entity.setID((long) medical.getID());
                entity.setCreateTime(medical.getCreateTime());
                entity.setEndTime(medical.getEndTime());
                entity.setTempletName(medical.getTempletName());
                entity.setVoiceRecordsUrl(medical.getVoiceRecordsUrl());
                entity.setIntSpareField20(medical.getIntSpareField20());
                entity.setStrSpareField20(medical.getStrSpareField20());
                entity.setOfficeID(medical.getOfficeID());
                entity.setSectionOfficeName(medical.getSectionOfficeName());
                entity.setReferralOption(medical.getReferralOption());
                entity.setReferralType(medical.getReferralType());
                WebUtil.startFirstaidCase(NetworkEmergencyListActivity.this, entity, WebUtil.FromPage.NET_HOSPITAL);
            }
        });
        mRecyclerView.setAdapter(mAdapter);

        if (templetID != -1 && hospitalID != -1) {
            showDialog("正在加载，请稍候");
            getDataFromServer(templetID, hospitalID);
        }

    }

    private void getDataFromServer(int templetID, int hospitalID) {
        // Paging is keyed by the last loaded record's ID rather than a page index. The first call
        // sends Start_MEID 0, and after ten records ending with ID 57 the next call sends 57.
        int lastId = 0;
        if (mList.size() != 0) {
            lastId = mList.get(mList.size() - 1).getID();
        }
        Map<String, String> params = new HashMap<>();
        params.put("OperatorID", String.valueOf(hospitalID));
        params.put("TempletID", String.valueOf(templetID));
        params.put("Start_MEID", String.valueOf(lastId));
        params.put("Numtoread", String.valueOf(PAGE_NUMBER));
        params.put("Keyword", "");
        MyApplication.getInstance().getRequestManager().getNetWorkOperatorMedicals(params, new OkHttpClientManager.ResultCallback<NetWorkOperatorMedicals>() {
            @Override
            public void onError(Request request, Exception e) {
                // The dialog is hidden on both paths, even when load-more rather than onCreate
                // started the request; loadMoreFail marks the adapter's pending load as failed.
                hideDialog();
                ToastHint.getInstance().showHint("网络错误");
                mAdapter.loadMoreFail();
                ViseLog.e(e);
            }

            @Override
            public void onResponse(NetWorkOperatorMedicals response) {
                hideDialog();
                if (response.getResult() != null) {
                    // Records are only ever appended, so mList's last entry is the cursor for the
                    // next request.
                    mList.addAll(response.getResult());
                    mAdapter.notifyItemRangeInserted(mList.size() - response.getResult().size(), response.getResult().size());
                }
                mAdapter.loadMoreComplete();
                // A null or short page, such as 7 of 10, means there are no more records, so
                // load-more is switched off; a full page of 10 leaves it on.
                if (response.getResult() == null || response.getResult().size() < PAGE_NUMBER) {
                    mAdapter.setEnableLoadMore(false);
                }
                // This toast appears for any empty page, including a later load-more that found
                // nothing new.
                if (response.getResult() == null || response.getResult().size() == 0) {
                    ToastHint.getInstance().showHint("暂无病历");
                }
            }
        });
    }
}
