/*
 * Lists the emergency types (Templet entries) of one network hospital received in the "hospital"
 * extra and opens NetworkEmergencyListActivity for the chosen type. When the hospital is present,
 * onCreate sets the title to its name, shows a prompt and fills a vertical list from its templets
 * with a bottom gap under each row. Without the extra, only the fallback emergency_type title is
 * set and no adapter is attached. A click passes the hospital ID, the hospital name and the
 * selected templet's ID.
 */
package com.galsadex.mworkstation.activity;

import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;

import com.galsadex.mworkstation.R;
import com.galsadex.mworkstation.activity.adapter.NetworkHospitalEmergencyTypeAdapter;
import com.galsadex.mworkstation.adapter.BaseQuickAdapter;
import com.galsadex.mworkstation.adapter.BaseViewHolder;
import com.galsadex.mworkstation.entity.NetworkHospitals;
import com.galsadex.mworkstation.entity.Templet;
import com.galsadex.mworkstation.widget.TitleLayout;

/**
 * 急救类型
 */


public class NetworkHospitalEmergencyTypeActivity extends BaseActivity {
    @BindView(R.id.tl_title)
    protected TitleLayout mTitle;
    @BindView(R.id.tv_tip)
    protected TextView mTip;
    @BindView(R.id.select_templet_recyclerview)
    protected RecyclerView mRecyclerView;

    @Override
    protected int getViewLayout() {
        return R.layout.activity_scan_create_select_templet;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Set by the item click in NetworkHospitalActivity. It is null when the extra is absent.
        final NetworkHospitals.NetworkHospital hospital = getIntent().getParcelableExtra("hospital");
        if (hospital != null) {
            mTitle.setTitle(hospital.getOperatorName());
            mTip.setText("请选择急救类型");
            mRecyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
            mRecyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
                // The dp_10 dimension is read once, when the decoration is created.
                private int padding = getResources().getDimensionPixelSize(R.dimen.dp_10);

                @Override
                public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                    super.getItemOffsets(outRect, view, parent, state);
                    // Sets only the bottom offset, so every row, including the last, gets a gap
                    // below it and none above.
                    outRect.bottom = padding;
                }
            });
            // The adapter receives hospital.getTemplets(), the same list the click handler indexes
            // into.
            NetworkHospitalEmergencyTypeAdapter adapter = new NetworkHospitalEmergencyTypeAdapter(hospital.getTemplets());
            adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener<Templet>() {
                @Override
                public void onItemClick(BaseQuickAdapter<Templet, ? extends BaseViewHolder> adapter, View view, int position) {
                    Intent intent = new Intent(NetworkHospitalEmergencyTypeActivity.this, NetworkEmergencyListActivity.class);
                    intent.putExtra("hospitalID", hospital.getOperatorID());
                    intent.putExtra("hospitalName", hospital.getOperatorName());
                    // position indexes the list handed to the adapter, so the templet ID sent
                    // belongs to the clicked row.
                    intent.putExtra("templetID", hospital.getTemplets().get(position).getTempletID());
                    startActivity(intent);
                }
            });
            mRecyclerView.setAdapter(adapter);
        } else {
            // Fallback when no hospital was passed. The list stays without an adapter.
            mTitle.setTitle(R.string.emergency_type);
        }
    }
}
