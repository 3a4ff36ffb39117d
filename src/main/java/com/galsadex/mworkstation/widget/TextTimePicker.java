/*
 * A labeled value row that picks a time. A tap hides the keyboard and opens a TimePickerView, and
 * the selected date, formatted by TimeForUtils.getTime, becomes the value text. It shares the row
 * layout used by the list and text-edit rows.
 */
package com.galsadex.mworkstation.widget;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galsadex.mworkstation.R;
import com.galsadex.mworkstation.kpswitch.util.KeyboardUtil;
import com.galsadex.mworkstation.pickerview.TimePickerView;
import com.galsadex.mworkstation.utils.TimeForUtils;

import java.util.Calendar;
import java.util.Date;

public class TextTimePicker extends LinearLayout implements View.OnClickListener {
    private TextView mText;
    private TextView mValue;

    public TextTimePicker(Context context) {
        this(context, null);
    }

    public TextTimePicker(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TextTimePicker(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        View view = LayoutInflater.from(context).inflate(R.layout.text_popup_view, this);
        LinearLayout content = (LinearLayout) view.findViewById(R.id.ll_content);
        mText = (TextView) view.findViewById(R.id.tv_text);
        mValue = (TextView) view.findViewById(R.id.tv_value);
        content.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_content:
                KeyboardUtil.hideKeyboard(v);
                // A new picker is built on every tap, so it keeps nothing from an earlier pick.
                TimePickerView picker = new TimePickerView.Builder(getContext(),
                                                                   new TimePickerView.OnTimeSelectListener() {
                                                                       @Override
                                                                       public void onTimeSelect(Date date, int value, View v) {
                                                                           // Only the formatted text is kept; the other
                                                                           // callback arguments are not used.
                                                                           mValue.setText(TimeForUtils.getTime(date));
                                                                       }
                                                                   }).build();
                // The picker always opens on the current time, not on the value already shown.
                picker.setDate(Calendar.getInstance());
                picker.show();
                break;
        }
    }

    public void setLabel(String label) {
        mText.setText(label);
    }

    public void setHint(String hint) {
        mValue.setHint(hint);
    }

    /**
     * For String arguments this overload tags the value view rather than this layout.
     */
    public void setTag(String tag) {
        mValue.setTag(tag);
    }
}
