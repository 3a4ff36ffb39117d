/*
 * Vehicle information screen whose detail text, when tapped, opens CarInfoDetailActivity.
 */
package com.galsadex.mworkstation.activity;

import android.content.Intent;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.galsadex.mworkstation.R;

public class CarInfoActivity extends BaseActivity {


    @BindView(R.id.tv_detail_info)
    protected TextView mDetailInfo;

    @Override
    protected int getViewLayout() {
        return R.layout.activity_car_info;
    }

    @OnClick(R.id.tv_detail_info)
    public void onDetailClicked() {
        startActivity(new Intent(this, CarInfoDetailActivity.class));
        // Called after BaseActivity's own transition, so this later call, sliding in from the
        // bottom, is the one that takes effect.
        overridePendingTransition(R.anim.in_from_bottom, 0);
    }
}
