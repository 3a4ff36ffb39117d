/*
 * Lists entry types as CheckBoxEdit rows, each a checkbox with a category label and an editable
 * text kept in the item's bqId. Checking a row marks the item and opens the keyboard on its text
 * field, while unchecking clears both the mark and the text. Typing writes the text back to the
 * item. selectedPosition and lastTime are shared by all rows and filter repeated check events.
 */
package com.galsadex.mworkstation.activity.adapter;

import android.text.Editable;

import com.galsadex.mworkstation.R;
import com.galsadex.mworkstation.adapter.BaseQuickAdapter;
import com.galsadex.mworkstation.adapter.BaseViewHolder;
import com.galsadex.mworkstation.entity.CreateTypeItemEntity;
import com.galsadex.mworkstation.kpswitch.util.KeyboardUtil;
import com.galsadex.mworkstation.widget.CheckBoxEdit;

import java.util.List;

public class StartEmergencyTimeAdapter extends BaseQuickAdapter<CreateTypeItemEntity, BaseViewHolder> {

    /**
     * Time in milliseconds of the last handled check change, compared against the 500 ms window
     * below.
     */
    private long lastTime;
    /**
     * 被选项的position
     */
    private int selectedPosition;

    public StartEmergencyTimeAdapter(List<CreateTypeItemEntity> data) {
        super(R.layout.activity_start_emergency_time_item, data);
    }

    @Override
    protected void convert(final BaseViewHolder helper, CreateTypeItemEntity item) {
        // Label, checked state and text are all set from the item on each bind, because the view
        // may be recycled from another row.
        final CheckBoxEdit checkBoxEdit = helper.getView(R.id.cbe_type_item);
        checkBoxEdit.setCategory(item.getModulename());
        checkBoxEdit.setChecked(item.getChecked());
        checkBoxEdit.setText(item.getBqId());
        checkBoxEdit.setOnCheckedChangeListener(new CheckBoxEdit.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CheckBoxEdit buttonView, boolean isChecked) {
                // 0: list is not scrolling
                if (getRecyclerView().getScrollState() == 0) {
                    // A second event for the same row less than 500 ms after the last handled one
                    // is dropped. For example, if row 2 is handled at t=1000, another row-2 event
                    // at t=1300 is ignored and one at t=1600 is handled, while an event for a
                    // different row is always handled.
                    if (selectedPosition != helper.getAdapterPosition()
                            || System.currentTimeMillis() - lastTime > 500) {
                        selectedPosition = helper.getAdapterPosition();
                        if (!isChecked) {
                            mData.get(selectedPosition).setChecked(false);
                            checkBoxEdit.setChecked(false);
                            // Unchecking also erases the text entered for that row.
                            mData.get(selectedPosition).setBqId("");
                        } else {
                            mData.get(selectedPosition).setChecked(true);
                            checkBoxEdit.setChecked(true);
                            KeyboardUtil.showKeyboard(checkBoxEdit.getEditText());
                        }
                        // notifyItemChanged can throw while the RecyclerView is computing a
                        // layout; the exception is caught and logged so the check change still
                        // completes.
                        try {
                            notifyItemChanged(selectedPosition);
                        }catch (Exception e){
                            e.printStackTrace();
                        }
                        lastTime = System.currentTimeMillis();
                    }
                }
            }
        });
        checkBoxEdit.setOnTextChangedListener(new CheckBoxEdit.OnTextChangedListener() {
            @Override
            public void onTextChanged(Editable s) {
                // The text is written to the item at the holder's current adapter position, so
                // edits follow the row even after recycling.
                mData.get(helper.getAdapterPosition()).setBqId(s.toString());
            }
        });
    }
}
