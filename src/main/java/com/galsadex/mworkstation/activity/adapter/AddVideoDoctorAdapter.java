/*
 * Flat list of doctors to pick for a video call: each row shows a round avatar, name, operator and
 * title, skills, and a checkbox mirrored into the doctor's showDel flag. Doctors flagged as
 * existing are shown grayed and cannot be toggled. Every change is written to the data and then
 * reported through an optional OnItemSelectedListener.
 */
package com.galsadex.mworkstation.activity.adapter;

import android.graphics.drawable.ColorDrawable;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.galsadex.mworkstation.R;
import com.galsadex.mworkstation.adapter.BaseQuickAdapter;
import com.galsadex.mworkstation.adapter.BaseViewHolder;
import com.galsadex.mworkstation.common.ViseConfig;
import com.galsadex.mworkstation.entity.OurDoctor;
import com.galsadex.mworkstation.loader.GlideCircleTransform;

import java.util.ArrayList;

public class AddVideoDoctorAdapter extends  BaseQuickAdapter<OurDoctor, BaseViewHolder> {
    /**
     * Optional; while it is null, changes are only stored in the data.
     */
    private OnItemSelectedListener mListener;

    public AddVideoDoctorAdapter( ArrayList<OurDoctor> data) {
        super(R.layout.select_doc_item, data);
    }

    public void setOnItemSelectedListener(OnItemSelectedListener listener) {
        mListener = listener;
    }

    @Override
    protected void convert(final BaseViewHolder helper, OurDoctor item) {
        Glide.with(mContext)
                .load(ViseConfig.API_HOST +item.getDocpic())
                .fitCenter()
                .placeholder(R.mipmap.ic_header)
                .error(R.mipmap.ic_header)
                .bitmapTransform(new GlideCircleTransform(mContext))
                .crossFade()
                .into((ImageView) helper.getView(R.id.doc_head));

        // Clickable is set in both branches because rows are recycled, and a row that was locked
        // for an existing doctor must be unlocked for the next doctor.
        if (item.isExist()) {
            CheckBox checkBox = helper.getView(R.id.doc_selected);
            checkBox.setButtonDrawable(R.drawable.bg_checkbox_gray_off);
            checkBox.setBackground(new ColorDrawable(0));
            checkBox.setClickable(false);

        } else {
            CheckBox checkBox = helper.getView(R.id.doc_selected);
            checkBox.setButtonDrawable(R.drawable.bg_checkbox_blue);
            checkBox.setBackground(new ColorDrawable(0));
            checkBox.setClickable(true);

        }
        ((CompoundButton) helper.getView(R.id.doc_selected)).setOnCheckedChangeListener(null);
        helper.setText(R.id.call_doctor_name,item.getDocname())
                .setText(R.id.doctor_dute, item.getOperatorname() + "  " + item.getDoctitle())
                .setText(R.id.doctor_pro, item.getDocskill())
                .setChecked(R.id.doc_selected,item.isShowDel())
                .setOnCheckedChangeListener(R.id.doc_selected, new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

                        // Uses the adapter position at event time; showDel is updated before the
                        // listener hears of the change at that same position.
                        mData.get(helper.getAdapterPosition()).setShowDel(isChecked);
                        if (mListener != null) {
                            mListener.onItemSelected(helper.getAdapterPosition(), isChecked);
                    }

                    }
                });
    }

    /**
     * Gets the adapter position of the toggled row and its new checked state.
     */
    public interface OnItemSelectedListener {
        void onItemSelected(int position, boolean isSelected);
    }
}
