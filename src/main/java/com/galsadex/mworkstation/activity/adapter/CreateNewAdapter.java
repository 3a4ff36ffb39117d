/*
 * Drives a create-record form as a list of CreateNewItem rows in five layouts: titles, picker
 * rows, single-line edits, edits with a suffix icon, and a multi-line edit. Every row shows its
 * label, and entered or picked text is written back into the item's value, so the item list itself
 * holds the form's state. Picker rows show the value in black, or the hint in gray when there is
 * none, and a tap picks by adapter position from a string-array popup, except position 8, which
 * fills in "本院" directly. Edit rows keep one TextWatcher per EditText and set the input type from
 * the item type and label.
 */
package com.galsadex.mworkstation.activity.adapter;

import android.support.v4.content.ContextCompat;
import android.text.Editable;
import android.text.InputType;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.DigitsKeyListener;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.galsadex.mworkstation.R;
import com.galsadex.mworkstation.adapter.BaseMultiItemQuickAdapter;
import com.galsadex.mworkstation.adapter.BaseViewHolder;
import com.galsadex.mworkstation.adapter.entity.MultiItemEntity;
import com.galsadex.mworkstation.utils.IdCardChecker;
import com.galsadex.mworkstation.widget.CommonListPopupWindow;

import java.util.List;

public class CreateNewAdapter extends BaseMultiItemQuickAdapter<CreateNewAdapter.CreateNewItem, BaseViewHolder> {

    /**
     * Created lazily by initSpan because the colors need mContext; the same span objects are
     * shared by every picker row.
     */
    private ForegroundColorSpan mBlackSpan;
    private ForegroundColorSpan mGraySpan;
    private IdCardChecker mIdCardChecker;

    public CreateNewAdapter(List<CreateNewItem> data) {
        super(data);
        addItemType(CreateNewItem.CREATE_TITLE, R.layout.create_new_title_layout);
        addItemType(CreateNewItem.CREATE_DOUBLE_TEXT, R.layout.create_new_doule_textview_layout);
        addItemType(CreateNewItem.CREATE_TEXT_EDIT, R.layout.create_new_text_edit_layout);
        addItemType(CreateNewItem.CREATE_TEXT_EDIT_IV, R.layout.create_new_text_edit_iv_layout);
        addItemType(CreateNewItem.CREATE_TEXT_BIG_EDIT, R.layout.create_new_text_and_big_edit_layout);
    }

    @Override
    protected void convert(final BaseViewHolder holder, final CreateNewItem item) {
        holder.setText(R.id.create_new_item_label_tv, item.getLabel());
        String value = item.getValue();
        if (CreateNewItem.CREATE_DOUBLE_TEXT == item.getItemType()) {
            // The spans must exist before this branch uses them, including in the click handler
            // below, which relies on mBlackSpan having been set here.
            initSpan();
            SpannableString ss;
            // A null or empty value shows the hint in gray instead; the value stays empty until
            // something is picked.
            if (TextUtils.isEmpty(value)) {
                ss = new SpannableString(item.getHint());
                ss.setSpan(mGraySpan, 0, ss.length(), SpannableString.SPAN_INCLUSIVE_INCLUSIVE);
            } else {
                ss = new SpannableString(value);
                ss.setSpan(mBlackSpan, 0, ss.length(), SpannableString.SPAN_INCLUSIVE_INCLUSIVE);
            }
            final TextView tv = holder.getView(R.id.create_new_item_value_tv);
            tv.setText(ss);
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // -1 means no popup; it stays that way for position 8 and for any position not
                    // listed.
                    int stringArrayId = -1;
                    // The choice depends on the row's place in the list, not on its label, so
                    // reordering the item list changes which popup each row opens. For example,
                    // the row at position 5 opens the gender list.
                    switch (holder.getAdapterPosition()) {
                        case 5:
                            stringArrayId = R.array.gender;
                            break;

                        case 8:
                            SpannableString ss = new SpannableString("本院");
                            ss.setSpan(mBlackSpan, 0, ss.length(), SpannableString.SPAN_INCLUSIVE_INCLUSIVE);
                            tv.setText(ss);
                            item.setValue(ss.toString());
                            break;
                        case 9:
                            stringArrayId = R.array.firstAidSymptom;
                            break;
                        case 10:
                            stringArrayId = R.array.severity;
                            break;
                    }

                    // Picking an option shows it in black and stores its plain text as the item's
                    // value.
                    if (-1 != stringArrayId) {
                        new CommonListPopupWindow(mContext, holder.itemView,
                                mContext.getResources().getStringArray(stringArrayId),
                                new CommonListPopupWindow.OnPopuWidowItemClickListener() {
                                    @Override
                                    public void OnItemClick(int position, String s) {
                                        SpannableString ss = new SpannableString(s);
                                        ss.setSpan(mBlackSpan, 0, ss.length(), SpannableString.SPAN_INCLUSIVE_INCLUSIVE);
                                        tv.setText(ss);
                                        item.setValue(ss.toString());
                                    }
                                }).show();
                    }
                }
            });
        } else if (item.getItemType() != CreateNewItem.CREATE_TITLE) {
            EditText edt = holder.getView(R.id.create_new_item_value_edt);
            // A null value becomes "" so the EditText is always given a non-null string.
            if (value == null) {
                value = "";
            }
            // setText runs before this bind's watcher is added, and the watcher from an earlier
            // bind is removed first, so a recycled EditText writes only into its current item.
            Object oldWatcher = edt.getTag(R.id.create_new_item_value_edt);
            if (oldWatcher instanceof TextWatcher) {
                edt.removeTextChangedListener((TextWatcher) oldWatcher);
            }
            edt.setText(value);
            edt.setHint(item.getHint());
            TextWatcher watcher = new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                }

                @Override
                public void afterTextChanged(Editable s) {
                    item.setValue(s.toString());
                }
            };
            edt.addTextChangedListener(watcher);
            // The watcher is stored on the view itself, keyed by the EditText's id, so the next
            // bind of this recycled view can find and remove it.
            edt.setTag(R.id.create_new_item_value_edt, watcher);
            // The input type is reset to plain text on every bind, so a recycled EditText does not
            // keep the numeric or multi-line type set for another row.
            edt.setInputType(InputType.TYPE_CLASS_TEXT);
            switch (item.getItemType()) {
                case CreateNewItem.CREATE_TEXT_EDIT:
                    // Every single-line edit except the "姓名" row takes numbers only.
                    if (!"姓名".equals(item.getLabel())) {
                        edt.setInputType(InputType.TYPE_CLASS_NUMBER);
                    }
                    break;
                case CreateNewItem.CREATE_TEXT_BIG_EDIT:
                    edt.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_MULTI_LINE);
                    break;
                case CreateNewItem.CREATE_TEXT_EDIT_IV:
                    ImageView iv = holder.getView(R.id.create_new_item_suffix_iv);
                    // The "身份证号" row accepts only the digits plus x and X, so an ID number ending
                    // in X can be typed. It shows the identify icon, and any other icon row shows
                    // the scan icon.
                    if ("身份证号".equals(item.getLabel())) {
                        edt.setInputType(InputType.TYPE_CLASS_NUMBER);
                        edt.setKeyListener(new DigitsKeyListener() {
                            @Override
                            public int getInputType() {
                                return InputType.TYPE_TEXT_VARIATION_PASSWORD;
                            }

                            @Override
                            protected char[] getAcceptedChars()
                            {
                                return ("0123456789xX").toCharArray();
                            }
                        });
                        iv.setImageResource(R.mipmap.ic_identify);
                    } else {
                        iv.setImageResource(R.mipmap.ic_scan);
                    }

                    break;
            }
        }
    }

    /**
     * Creates each color span at most once per adapter; later calls find both fields set and do
     * nothing.
     */
    private void initSpan() {
        if (mBlackSpan == null) {
            mBlackSpan = new ForegroundColorSpan(ContextCompat.getColor(mContext, R.color.main_black));
        }

        if (mGraySpan == null) {
            mGraySpan = new ForegroundColorSpan(ContextCompat.getColor(mContext, android.R.color.darker_gray));
        }
    }

    /**
     * One form row: its type picks the layout, the label names the field, the hint shows while it
     * is empty, and the value holds the user's input.
     */
    public static class CreateNewItem implements MultiItemEntity {
        /**
         * The five types run 0 to 4, one per layout the adapter's constructor registers.
         */
        public static final int CREATE_TITLE = 0;
        public static final int CREATE_DOUBLE_TEXT = CREATE_TITLE + 1;
        public static final int CREATE_TEXT_EDIT = CREATE_DOUBLE_TEXT + 1;
        public static final int CREATE_TEXT_EDIT_IV = CREATE_TEXT_EDIT + 1;
        public static final int CREATE_TEXT_BIG_EDIT = CREATE_TEXT_EDIT_IV + 1;
        private String label;
        private String value;
        private String hint;

        @Override
        public int getItemType() {
            return itemType;
        }

        private int itemType;

        public void setItemType(int itemType) {
            this.itemType = itemType;
        }

        public String getLabel() {
            return label;
        }

        public void setLabel(String label) {
            this.label = label;
        }

        public String getValue() {
            return value;
        }

        public void setValue(String value) {
            this.value = value;
        }

        public String getHint() {
            return hint;
        }

        public void setHint(String hint) {
            this.hint = hint;
        }

        /**
         * The value is not set here, so it starts as null until the user types or picks something;
         * convert treats null as empty.
         */
        public CreateNewItem(int itemType, String label, String hint) {
            this.itemType = itemType;
            this.label = label;
            this.hint = hint;
        }
    }
}
