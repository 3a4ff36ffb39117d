package com.galsadex.mworkstation.widget;

import android.content.Context;
import android.view.Gravity;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Label-and-input row; the value is typed straight into the EditText.
 */
public class TextEditView extends LinearLayout {
    private final TextView mText;
    private final EditText mValue;

    public TextEditView(Context context) {
        super(context);
        setGravity(Gravity.CENTER_VERTICAL);
        mText = new TextView(context);
        mValue = new EditText(context);
        addView(mText);
        addView(mValue, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
    }

    public void setLabel(String label) {
        mText.setText(label);
    }

    public void setHint(String hint) {
        mValue.setHint(hint);
    }

    /**
     * @param inputType InputType 的值，如 2 为 TYPE_CLASS_NUMBER
     */
    public void setInputMethod(int inputType) {
        mValue.setInputType(inputType);
    }

    /**
     * Tags the input, so callers looking up the value by tag find the EditText holding it.
     */
    public void setTag(String tag) {
        mValue.setTag(tag);
    }
}
