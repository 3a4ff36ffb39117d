/*
 * Binds a three-level expandable list of hospital rows, office rows and doctor rows, backed by the
 * base adapter's expand and collapse support. Tapping a hospital or office row collapses it if its
 * model says it is expanded and expands it otherwise, so children are inserted or removed under
 * it. Doctor rows show a circular avatar, the name, the skill and a checkbox. The checked state
 * lives in each OurDoctor's showDel flag and is reported to an optional OnItemSelectedListener.
 * Doctors whose isExist() is true get a gray checkbox that is not clickable, so neither the box
 * nor a tap on the row can toggle them.
 */
package com.galsadex.mworkstation.activity.adapter;

import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.galsadex.mworkstation.R;
import com.galsadex.mworkstation.adapter.BaseMultiItemQuickAdapter;
import com.galsadex.mworkstation.adapter.BaseViewHolder;
import com.galsadex.mworkstation.adapter.entity.MultiItemEntity;
import com.galsadex.mworkstation.common.ViseConfig;
import com.galsadex.mworkstation.entity.LevelDoctor;
import com.galsadex.mworkstation.entity.LevelHospital;
import com.galsadex.mworkstation.entity.LevelOffice;
import com.galsadex.mworkstation.entity.OurDoctor;
import com.galsadex.mworkstation.loader.GlideCircleTransform;

import java.util.List;

public class AddVideoDoctorAdapter2 extends BaseMultiItemQuickAdapter<MultiItemEntity, BaseViewHolder> {
    public static final String TAG = "AddVideoDoctorAdapter2";
    /**
     * View-type keys that the constructor maps to layouts and that convert switches on; each
     * item's view type must be one of these for its row to be bound.
     */
    public static final int TYPE_LEVEL_HOSPITAL = 0;
    public static final int TYPE_LEVEL_OFFICE = 1;
    public static final int TYPE_DOCTOR = 2;
    /**
     * Optional receiver of selection changes; it may stay null, and every call site checks for
     * that before calling it.
     */
    private OnItemSelectedListener mListener;


    public void setOnItemSelectedListener(OnItemSelectedListener listener) {
        mListener = listener;
    }

    public interface OnItemSelectedListener {
        /**
         * 选中或取消选中某位医生
         *
         * @param position
         */
        void onItemSelected(int position, boolean selected, OurDoctor ourDoctorInfo);
    }


    /**
     * Registers one row layout per view type, so the base adapter inflates the right layout for
     * each item in the data list.
     */
    public AddVideoDoctorAdapter2(List<MultiItemEntity> data) {
        super(data);
        addItemType(TYPE_LEVEL_HOSPITAL, R.layout.activity_select_video_doctor_item_level_hospital);
        addItemType(TYPE_LEVEL_OFFICE, R.layout.activity_select_video_doctor_item_level_office);
        addItemType(TYPE_DOCTOR, R.layout.activity_select_video_doctor_item_doctor);
    }

    @Override
    protected void convert(final BaseViewHolder holder, MultiItemEntity item) {
        // Each branch casts the item to the model class for that view type, so an item whose type
        // and class disagree fails with a ClassCastException here.
        switch (holder.getItemViewType()) {
            case TYPE_LEVEL_HOSPITAL:
                final LevelHospital levelHospital = (LevelHospital) item;
                // The arrow shows the down icon while collapsed and the up icon while expanded; it
                // is only refreshed when this row is bound again.
                holder.setText(R.id.tv_hospital, levelHospital.getHospitalName())
                        .setImageResource(R.id.iv_hospital_arrow, levelHospital.isExpanded() == false ? R.mipmap.ic_down : R.mipmap.ic_up);
                holder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The position is read when the click happens, not at bind time, because
                        // expanding or collapsing rows above this one shifts it.
                        int pos = holder.getAdapterPosition();
                        Log.e(TAG, "TYPE_LEVEL_HOSPITAL item pos: " + pos);
                        // The expanded flag is read from the model at click time, so the same
                        // listener keeps toggling correctly after repeated taps.
                        if (levelHospital.isExpanded()) {
                            int subItemsNumber = collapse(pos);
                            Log.e(TAG, "TYPE_LEVEL_HOSPITAL collapse Number: " + subItemsNumber);
                        } else {
                            int items = expand(pos);
                            Log.e(TAG, "TYPE_LEVEL_HOSPITAL expand items: " + items);
                        }
                    }
                });
                break;
            case TYPE_LEVEL_OFFICE:
                final LevelOffice levelOffice = (LevelOffice) item;
                holder.setText(R.id.tv_office, levelOffice.getOfficeName())
                        .setImageResource(R.id.iv_office_arrow, levelOffice.isExpanded() == false ? R.mipmap.ic_down : R.mipmap.ic_up);
                holder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        int pos = holder.getAdapterPosition();
                        Log.e(TAG, "TYPE_LEVEL_OFFICE item pos: " + pos);
                        if (levelOffice.isExpanded()) {
                            // Unlike the hospital row, office rows use the two-argument collapse
                            // and expand overloads, passing false.
                            int subItemsNumber = collapse(pos, false);
                            Log.e(TAG, "TYPE_LEVEL_OFFICE collapse Number: " + subItemsNumber);
                        } else {
                            int items = expand(pos, false);
                            Log.e(TAG, "TYPE_LEVEL_OFFICE expand items: " + items);
                        }
                    }
                });
                break;
            case TYPE_DOCTOR:
                LevelDoctor levelDoctor = (LevelDoctor) item;
                final OurDoctor ourDoctorInfo = levelDoctor.getOurDoctor();
                // Parent row's adapter position, found by the base adapter from the item; the
                // offset below is measured from it.
                int parItemPos = getParentPosition(item);
                Log.e(TAG, "TYPE_DOCTOR: parItemPos: " + parItemPos);
                //item真实的位置
                int subItemPos = holder.getAdapterPosition() - parItemPos - 1;
                Log.e(TAG, "TYPE_DOCTOR: subItemPos: " + subItemPos);

                // When the offset comes out negative, nothing in the row is bound or given
                // listeners, so its views keep whatever an earlier bind left on them.
                if (subItemPos >= 0) {
                    // The avatar URL is the API host plus the doctor's picture path; the header
                    // icon is shown while loading and on failure, and the image is cropped to a
                    // circle.
                    Glide.with(mContext).load(ViseConfig.API_HOST + ourDoctorInfo.getDocpic()).fitCenter().placeholder(R.mipmap.ic_header).error(R.mipmap.ic_header).bitmapTransform(new GlideCircleTransform(mContext)).crossFade().into((ImageView) holder.getView(R.id.doc_head));
                    // Doctors already present get a gray, unclickable box; the others get the
                    // blue, clickable one. The row tap handler below checks the same clickable
                    // flag.
                    if (ourDoctorInfo.isExist()) {
                        CheckBox checkBox = (CheckBox) holder.getView(R.id.cb_doc_selected);
                        checkBox.setButtonDrawable(R.drawable.bg_checkbox_gray_off);
                        checkBox.setBackground(new ColorDrawable(android.graphics.Color.TRANSPARENT));
                        checkBox.setClickable(false);
                    } else {
                        CheckBox checkBox = (CheckBox) holder.getView(R.id.cb_doc_selected);
                        checkBox.setButtonDrawable(R.drawable.bg_checkbox_blue);
                        checkBox.setBackground(new ColorDrawable(android.graphics.Color.TRANSPARENT));
                        checkBox.setClickable(true);
                    }
                    Log.e(TAG, ourDoctorInfo.getDocid() + "__" + ourDoctorInfo.getDocname() + "__isShowDel: " + ourDoctorInfo.isShowDel() + "  position: " + holder.getAdapterPosition());
                    Log.e("viewcode", "code hash before : " + String.valueOf(holder.getView(R.id.cb_doc_selected)) + "  pos : " + holder.getAdapterPosition() + "  name : " + ourDoctorInfo.getDocname());
                    // The old change listener is cleared first, so the two setChecked calls do not
                    // fire a listener left from an earlier bind and write into another doctor. The
                    // box then ends up matching showDel.
                    holder.setOnCheckedChangeListener(R.id.cb_doc_selected, null)
                            .setText(R.id.call_doctor_name, ourDoctorInfo.getDocname())
                            .setText(R.id.doctor_pro, TextUtils.isEmpty(ourDoctorInfo.getDocskill()) ? "" : ourDoctorInfo.getDocskill())
                            .setChecked(R.id.cb_doc_selected, false)
                            .setChecked(R.id.cb_doc_selected, ourDoctorInfo.isShowDel())
                            .setOnCheckedChangeListener(R.id.cb_doc_selected, new CompoundButton.OnCheckedChangeListener() {
                                @Override
                                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                                    // Writing the state back into the model is what lets the box
                                    // show the right state when this row is recycled and bound
                                    // again.
                                    ourDoctorInfo.setShowDel(isChecked);
                                    if (mListener != null)
                                        mListener.onItemSelected(holder.getAdapterPosition(), isChecked, ourDoctorInfo);
                                }
                            });
                    // A tap anywhere on the row flips the checkbox, but only when it is clickable,
                    // so doctors already present cannot be selected this way either.
                    holder.itemView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            CheckBox checkBox = (CheckBox) holder.getView(R.id.cb_doc_selected);
                            if (checkBox.isClickable()) {
                                boolean isChecked = false;
                                isChecked = checkBox.isChecked() ? false : true;
                                checkBox.setChecked(isChecked);
                                ourDoctorInfo.setShowDel(isChecked);
                                if (mListener != null)
                                    mListener.onItemSelected(holder.getAdapterPosition(), isChecked, ourDoctorInfo);
                            }
                        }
                    });
                }
                break;
        }
    }
}
