/*
 * Binds a two-level expandable list in which offices head groups of doctor rows, each doctor with
 * a checkbox whose state lives in its showDel flag. Tapping an office row expands or collapses its
 * group. A doctor row finds its office with getParentPosition and derives its index within that
 * office; the index is used to flag doctors already in existDoctors, and checkbox changes are
 * written into the bound doctor. The first doctor row of each office carries a select-all toggle whose state is
 * kept per office id in isAllSelect. setExistDoctors must be called before any doctor row binds.
 */
package com.galsadex.mworkstation.activity.adapter;

import android.graphics.drawable.ColorDrawable;
import android.util.SparseBooleanArray;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.galsadex.mworkstation.R;
import com.galsadex.mworkstation.adapter.BaseMultiItemQuickAdapter;
import com.galsadex.mworkstation.adapter.BaseViewHolder;
import com.galsadex.mworkstation.adapter.entity.MultiItemEntity;
import com.galsadex.mworkstation.common.Constant;
import com.galsadex.mworkstation.entity.OurDoctor;
import com.galsadex.mworkstation.entity.OurOffice;
import com.galsadex.mworkstation.loader.RoundedCornersTransformation;
import com.vise.log.ViseLog;

import java.util.ArrayList;
import java.util.List;

/**
 * 科室医生添加adpter
 */
public class AddDoctorsAdapter extends BaseMultiItemQuickAdapter<MultiItemEntity, BaseViewHolder> {
    /**
     * 科室 Level
     */
    public static final int TYPE_LEVEL_0 = 0;
    /**
     * 医生 Level
     */
    public static final int TYPE_LEVEL_1 = 1;

    /**
     * Must be set through setExistDoctors before doctor rows bind, since convert calls contains on
     * it with no null check; matching uses OurDoctor's equals.
     */
    private ArrayList<OurDoctor> existDoctors;
    /**
     * Keyed by office id; get returns false for an office never toggled, so every office starts as
     * not all selected.
     */
    SparseBooleanArray isAllSelect=new SparseBooleanArray();//是否全选的科室

    public AddDoctorsAdapter(List<MultiItemEntity> data) {
        super(data);
        // Each item's type must be 0 or 1 to pick one of these two layouts.
        addItemType(TYPE_LEVEL_0, R.layout.activity_add_doctors_item_parent);
        addItemType(TYPE_LEVEL_1, R.layout.activity_add_doctors_item_child);
    }

    @Override
    protected void convert(BaseViewHolder holder, MultiItemEntity item) {

        ViseLog.e("existDoctors: " + (existDoctors!=null?existDoctors.size():"null-*--"));
        int position = holder.getLayoutPosition();
        int adapterPosition = holder.getAdapterPosition();
        ViseLog.e("position: " + position+" AdapterPosition："+adapterPosition);
        switch (holder.getItemViewType()) {
            case TYPE_LEVEL_0:
                final OurOffice mOurOffice = (OurOffice) item;
                holder.setText(R.id.tv_hospital, mOurOffice.getOfficename())
                        .setImageResource(R.id.iv_arrow, !mOurOffice.isExpanded() ? R.mipmap.ic_down : R.mipmap.ic_up);
                holder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The position is read at click time rather than captured at bind time,
                        // because expanding or collapsing a group above shifts this row.
                        int pos = holder.getAdapterPosition();
                        if (mOurOffice.isExpanded()) {
                            collapse(pos);
                        } else {
                            expand(pos);
                        }
                    }
                });

                break;
            case TYPE_LEVEL_1:

                final OurDoctor doctor = (OurDoctor) item;
                // A negative parent index, or a negative derived index, leaves the row without
                // data or listeners for this bind. For an office at position 3 and this row at
                // adapter position 5, subItemPos is 1, the office's second doctor.
                final int parItemPos = getParentPosition(item);
                if (parItemPos >= 0) {
                    final int subItemPos = holder.getAdapterPosition() -parItemPos - 1;
                    if(subItemPos>=0){
                        // Assumes the parent entry is an OurOffice; its id keys the select-all
                        // state.
                        final int officeId = ((OurOffice) mData.get(parItemPos)).getOfficeid();//根据parItemPos，来找到所属的科室
                        ViseLog.e("parItemPos: " + parItemPos+" subItemPos："+subItemPos);
                        // The old listener is cleared before setChecked so that rebinding a
                        // recycled checkbox does not fire the previous row's listener and
                        // overwrite another doctor's showDel.
                        holder.setOnCheckedChangeListener(R.id.cb_select_doctor, null)
                                .setText(R.id.tv_name, doctor.getDocname())
                                .setText(R.id.tv_office_title, doctor.getDoctitle())
                                .setText(R.id.tv_goodat, "擅长：" + doctor.getDocskill())
                                .setImageResource(R.id.iv_is_online, 1 == doctor.getStatus() ? R.mipmap.ic_zx : R.mipmap.ic_lx)
                                .addOnClickListener(R.id.tv_call)
                                .setChecked(R.id.cb_select_doctor, ((OurDoctor) item).isShowDel());


                        // A doctor already in the list gets its exist flag set on the office's
                        // child at subItemPos, so the gray style below applies on this and later
                        // binds.
                        if (existDoctors.contains(doctor)) {//原先医生列表中已经存在
                            ViseLog.e("Edoctor--: " + doctor+"---existDoctors: "+existDoctors );

                            boolean exist=mData.get(parItemPos) instanceof OurOffice
                                    && ((OurOffice) mData.get(parItemPos)).getSubItem(subItemPos)!=null;
                            if(exist) {
                                ((OurOffice) mData.get(parItemPos)).getSubItem(subItemPos).setExist(true);
                            }

                        }

                        Glide.with(mContext)
                                .load(Constant.BASE_URL + ((OurDoctor) item).getDocpic())
                                .bitmapTransform(new RoundedCornersTransformation(mContext, 100, 0))
                                .crossFade(1000)
                                .placeholder(R.mipmap.ic_head_default)
                                .into((ImageView) holder.getView(R.id.iv_portrait));

                        // Existing doctors get the gray drawable and the others the blue one; both
                        // branches clear the background because rows are recycled.
                        if (((OurDoctor) item).isExist()) {
                            CheckBox checkBox = holder.getView(R.id.cb_select_doctor);
                            checkBox.setButtonDrawable(R.drawable.bg_checkbox_gray_off);
                            checkBox.setBackground(new ColorDrawable(0));

                        } else {
                            CheckBox checkBox = holder.getView(R.id.cb_select_doctor);
                            checkBox.setButtonDrawable(R.drawable.bg_checkbox_blue);
                            checkBox.setBackground(new ColorDrawable(0));

                        }

                        // Writes the new state into the doctor's showDel. The select-all text is
                        // shown only on an office's
                        // first doctor row, labelled from isAllSelect.
                        holder.setOnCheckedChangeListener(R.id.cb_select_doctor, new CompoundButton.OnCheckedChangeListener() {
                            @Override
                            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                                doctor.setShowDel(isChecked);
                            }
                        })   .setVisible(R.id.tv_select_all,subItemPos==0)//隐藏其他的
                                .setText(R.id.tv_select_all,isAllSelect.get(officeId)?"取消全选":"全选")
                                .setOnClickListener(R.id.tv_select_all, new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        // Flips the office's flag, then sets showDel on every
                                        // doctor of the office that is not in existDoctors to the
                                        // new value, leaving existing doctors untouched.
                                        isAllSelect.put(officeId,!isAllSelect.get(officeId,false));
                                        ((TextView)holder.getView(R.id.tv_select_all)).getText().toString();

                                        for(OurDoctor doc:((OurOffice) mData.get(getParentPosition(doctor))).getSubItems()){
                                            if (isAllSelect.get(officeId)) {
                                                if (!existDoctors.contains(doc)) {
                                                    doc.setShowDel(true);
                                                }
                                            }else {
                                                if (!existDoctors.contains(doc)) {
                                                    doc.setShowDel(false);
                                                }
                                            }
                                        }
                                        // Rebinds every row so that all checkboxes and the
                                        // select-all label show the new state.
                                        AddDoctorsAdapter.this.notifyDataSetChanged();
                                    }
                                });
                    }
                }
                break;
        }
    }

    /**
     *原先医生列表中已经存在的医生
     */
    public void setExistDoctors(ArrayList<OurDoctor> existDoctors) {
        // Keeps the caller's list reference, so later changes to that list show up on the next
        // bind.
        this.existDoctors = existDoctors;
    }
}
