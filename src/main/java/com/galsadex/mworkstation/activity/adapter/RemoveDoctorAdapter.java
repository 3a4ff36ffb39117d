/*
 * Shows doctors with avatar, name and office, each with a checkbox marking it for removal. The
 * selection is stored on each OurDoctor through setShowDel and reported to an optional listener
 * with the adapter position and the new state. Both a tap on the checkbox and a tap on the
 * ll_item_delete area lead there.
 */
package com.galsadex.mworkstation.activity.adapter;

import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.galsadex.mworkstation.R;
import com.galsadex.mworkstation.adapter.BaseQuickAdapter;
import com.galsadex.mworkstation.adapter.BaseViewHolder;
import com.galsadex.mworkstation.common.ViseConfig;
import com.galsadex.mworkstation.entity.OurDoctor;
import com.galsadex.mworkstation.loader.RoundedCornersTransformation;

import java.util.List;

public class RemoveDoctorAdapter extends BaseQuickAdapter<OurDoctor, BaseViewHolder> {

    /**
     * Optional receiver of selection changes; when it is null the callbacks are skipped.
     */
    private OnItemSelectedListener mListener;

    public RemoveDoctorAdapter(List<OurDoctor> data) {
        super(R.layout.activity_remove_doctor_item, data);
    }

    public void setOnItemSelectedListener(OnItemSelectedListener listener) {
        mListener = listener;
    }

    @Override
    protected void convert(final BaseViewHolder helper, OurDoctor item) {
        // The avatar URL is the API host plus docpic, with the default head shown while loading
        // and on error, drawn with corner radius 100.
        Glide.with(mContext)
                .load(ViseConfig.API_HOST + item.getDocpic())
                .placeholder(R.mipmap.ic_head_default)
                .error(R.mipmap.ic_head_default)
                .bitmapTransform(new RoundedCornersTransformation(mContext, 100, 0))
                .into((ImageView) helper.getView(R.id.iv_head));
        helper.setText(R.id.tv_name, item.getDocname())
                .setText(R.id.tv_officename, item.getOfficename())
                .setChecked(R.id.cb_selected, item.isShowDel())
                .setOnCheckedChangeListener(R.id.cb_selected, new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                        // Stores the new state on the item at the holder's current adapter
                        // position, so later binds and the host read it back.
                        mData.get(helper.getAdapterPosition()).setShowDel(isChecked);
                        if (mListener != null) {
                            mListener.onItemSelected(helper.getAdapterPosition(), isChecked);
                        }
                    }
                });
        helper.getView(R.id.ll_item_delete).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CheckBox checkBox = helper.getView(R.id.cb_selected);
                // The tap flips the checkbox, then stores and reports the new state the same way
                // as a direct checkbox tap.
                boolean isChecked = !checkBox.isChecked();
                checkBox.setChecked(isChecked);
                mData.get(helper.getAdapterPosition()).setShowDel(isChecked);
                if (mListener != null) {
                    mListener.onItemSelected(helper.getAdapterPosition(), isChecked);
                }
            }
        });
    }

    /**
     * Receives the adapter position and the new selected state after each change.
     */
    public interface OnItemSelectedListener {
        void onItemSelected(int position, boolean isSelected);
    }
}
