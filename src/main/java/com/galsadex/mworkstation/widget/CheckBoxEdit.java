/*
 * Combines a checkbox, a label and a text field, inflated from one layout, into a RelativeLayout.
 * Checking the box, by a tap or through setChecked, focuses the text field and opens the keyboard,
 * then reports the new state to the registered OnCheckedChangeListener. Every edit of the field is
 * forwarded to the OnTextChangedListener. The initial checked state, label, field text and
 * checkbox text can come from XML attributes that are read once during construction.
 */
package com.galsadex.mworkstation.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galsadex.mworkstation.R;
import com.galsadex.mworkstation.kpswitch.util.KeyboardUtil;

public class CheckBoxEdit extends RelativeLayout {

    private CheckBox mCheckBox;
    private LinearLayout mLayout;
    private EditText mEditText;
    private TextView mLabel;
    /**
     * Exposes the text field typed as View; its content is read through getTextString.
     */
    public View getEditText(){
        return mEditText;
    }

    public CheckBoxEdit(Context context) {
        this(context, null);
    }

    public CheckBoxEdit(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Both shorter constructors delegate here with null attrs or style 0, so init runs once per
     * instance.
     */
    public CheckBoxEdit(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }

    private void init(Context context, AttributeSet attrs) {
        View rootView = LayoutInflater.from(context).inflate(R.layout.layout_checkbox_edit, this);
        mCheckBox = rootView.findViewById(R.id.cb_category);
        mLayout = rootView.findViewById(R.id.ll_time_node);
        mEditText = rootView.findViewById(R.id.et_bqid);
        mLabel = rootView.findViewById(R.id.tv_label);
        // On checking, the field is made focusable and focused and the keyboard is opened;
        // unchecking does nothing to the field here. The outer listener is called after the focus
        // change and receives this widget, not the inner CheckBox.
        mCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                if (isChecked) {
                    mEditText.setFocusable(true);
                    mEditText.requestFocus();
                    KeyboardUtil.showKeyboard(mEditText);
                }
                if (listener != null) {
                    listener.onCheckedChanged(CheckBoxEdit.this, isChecked);
                }
            }
        });
        // Only afterTextChanged forwards, passing the final Editable. This also fires for
        // programmatic setText calls, including the one made for the checkBoxEditText attribute,
        // though no listener can be registered yet at that point.
        mEditText.addTextChangedListener(new TextWatcher() {

            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                if (mOnTextChangedListener != null) {
                    mOnTextChangedListener.onTextChanged(editable);
                }
            }
        });

        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.CheckBoxEdit);
        // getIndexCount() is the number of attributes actually set, unlike length(), which is the
        // size of the styleable array.
        final int count = typedArray.getIndexCount();
        for (int i = 0; i < count; ++i) {
            int index = typedArray.getIndex(i);
            // indices follow the attribute order of the CheckBoxEdit styleable
            switch (index) {
                // Setting the box here runs the inner listener above, so a checked attribute
                // focuses the field and asks for the keyboard during construction. The listener
                // field is still null then, so no outer callback fires.
                case R.styleable.CheckBoxEdit_checkBoxChecked:
                    mCheckBox.setChecked(typedArray.getBoolean(index, false));
                    break;
                case R.styleable.CheckBoxEdit_checkBoxLabel:
                    mLabel.setText(typedArray.getString(index));
                    break;
                case R.styleable.CheckBoxEdit_checkBoxEditText:
                    mEditText.setText(typedArray.getString(index));
                    break;
                case R.styleable.CheckBoxEdit_checkBoxText:
                    mCheckBox.setText(typedArray.getString(index));
                    break;
            }
        }
        // The TypedArray must be recycled once it has been read; none of its values are used after
        // this.
        typedArray.recycle();
    }

    /**
     * Sets the checkbox's own text, the same target as the checkBoxText attribute, not the
     * separate label.
     */
    public void setCategory(final CharSequence category) {
        mCheckBox.setText(category);
    }

    public void setLabel(CharSequence label) {
        mLabel.setText(label);
    }

    /**
     * CheckBox.setChecked fires the inner listener only when the state actually changes, so a flip
     * to checked also focuses the field and opens the keyboard there. This method also sets
     * focusable-in-touch-mode and, when unchecking, clears both focusable flags, which a tap on
     * the box does not do.
     */
    public void setChecked(boolean isChecked) {
        mCheckBox.setChecked(isChecked);
        if (isChecked) {
            mEditText.setFocusableInTouchMode(true);
            mEditText.setFocusable(true);
            mEditText.requestFocus();
        } else {
            mEditText.setFocusable(false);
            mEditText.setFocusableInTouchMode(false);
        }
    }

    public boolean isChecked() {
        return mCheckBox.isChecked();
    }

    /**
     * Converts the field's current Editable to a String, giving an empty string when nothing is
     * typed.
     */
    public String  getTextString(){
        return mEditText.getText().toString();

    }
    public void setText(CharSequence text) {
        mEditText.setText(text);
    }

    /**
     * Null until setOnCheckedChangeListener is called; the inner listener checks for null before
     * each callback.
     */
    private OnCheckedChangeListener listener;

    public void setOnCheckedChangeListener(OnCheckedChangeListener listener) {
        this.listener = listener;
    }

    public interface OnCheckedChangeListener {
        void onCheckedChanged(CheckBoxEdit checkBoxEdit, boolean isChecked);
    }

    public interface OnTextChangedListener {
        void onTextChanged(Editable editable);
    }

    /**
     * Null until setOnTextChangedListener is called; the TextWatcher checks for null before
     * forwarding.
     */
    private OnTextChangedListener mOnTextChangedListener;

    public void setOnTextChangedListener(OnTextChangedListener l) {
        mOnTextChangedListener = l;
    }
}
