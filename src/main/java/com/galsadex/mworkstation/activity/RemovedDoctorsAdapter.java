/*
 * Adapter for the horizontal strip of selected doctors: for each OurDoctor it loads the avatar
 * found at API_HOST plus the doctor's picture path into iv_head. It renders whatever list it was
 * given, so RemoveDoctorActivity must notify it after changing that list.
 */
package com.galsadex.mworkstation.activity;

import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.galsadex.mworkstation.R;
import com.galsadex.mworkstation.adapter.BaseQuickAdapter;
import com.galsadex.mworkstation.adapter.BaseViewHolder;
import com.galsadex.mworkstation.common.ViseConfig;
import com.galsadex.mworkstation.entity.OurDoctor;
import com.galsadex.mworkstation.loader.RoundedCornersTransformation;

import java.util.List;

class RemovedDoctorsAdapter extends BaseQuickAdapter<OurDoctor, BaseViewHolder> {

    RemovedDoctorsAdapter(List<OurDoctor> data) {
        super(R.layout.activity_remove_doctor_item_horizontal, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, OurDoctor item) {
        // The default head image stands in while the avatar loads and when the load fails.
        Glide.with(mContext)
                .load(ViseConfig.API_HOST + item.getDocpic())
                .placeholder(R.mipmap.ic_head_default)
                .error(R.mipmap.ic_head_default)
                .bitmapTransform(new RoundedCornersTransformation(mContext, 100, 0))
                .into((ImageView) helper.getView(R.id.iv_head));
    }

}
