/*
 * Vehicle detail screen, opened from CarInfoActivity sliding in from the bottom; tapping the
 * detail text closes it the same way.
 */
package com.galsadex.mworkstation.activity;

import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.galsadex.mworkstation.R;

public class CarInfoDetailActivity extends BaseActivity {

    @BindView(R.id.tv_detail_info)
    protected TextView mDetailInfo;

    @Override
    protected int getViewLayout() {
        return R.layout.activity_car_info_detail;
    }

    @OnClick(R.id.tv_detail_info)
    public void onDetailInfoClicked() {
        finish();
        // Called after BaseActivity's own transition, so sliding out to the bottom takes effect.
        overridePendingTransition(0, R.anim.out_to_bottom);
    }
}
