/*
 * A labeled value row that takes its value from a list. A tap on the row hides the keyboard and
 * opens a CommonListPopupWindow anchored to this view with the strings given to setData, and the
 * chosen string becomes the value text. Options are expected to be set through setData before the
 * user taps.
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

public class TextPopupView extends LinearLayout implements View.OnClickListener {
    private TextView mText;
    private TextView mValue;
    private LinearLayout mContent;
    /**
     * Options handed to the popup, read at each tap, so a later setData call takes effect on the
     * next tap.
     */
    private String[] mData;

    public TextPopupView(Context context) {
        this(context, null);
    }

    public TextPopupView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TextPopupView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        View view = LayoutInflater.from(context).inflate(R.layout.text_popup_view, this);
        mContent = (LinearLayout) view.findViewById(R.id.ll_content);
        mText = (TextView) view.findViewById(R.id.tv_text);
        mValue = (TextView) view.findViewById(R.id.tv_value);
        // This view handles the row click itself, and onClick dispatches by view id.
        mContent.setOnClickListener(this);
    }

    public void setData(String[] data) {
        this.mData = data;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_content:
                KeyboardUtil.hideKeyboard(v);
                new CommonListPopupWindow(getContext(),
                                          this,
                                          mData,
                                          new CommonListPopupWindow.OnPopuWidowItemClickListener() {
                                              @Override
                                              public void OnItemClick(int position, String item) {
                                                  // Only the item text is kept; the position is not
                                                  // stored.
                                                  mValue.setText(item);
                                              }
                                          }).show();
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
