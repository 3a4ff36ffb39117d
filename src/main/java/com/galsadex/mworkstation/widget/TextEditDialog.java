/*
 * A labeled value row whose value is edited through a dialog. Tapping the row opens an MDialog
 * with a text field filled from the current value, and confirming writes the field's text back
 * into the value view. It inflates the same row layout as the list and time picker rows.
 */
package com.galsadex.mworkstation.widget;

import android.content.Context;
import android.content.DialogInterface;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galsadex.mworkstation.R;

public class TextEditDialog extends LinearLayout {
    private TextView mText;
    private TextView mValue;

    public TextEditDialog(Context context) {
        this(context, null);
    }

    public TextEditDialog(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TextEditDialog(final Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(final Context context) {
        // Inflating with this as root attaches the row's views to this LinearLayout.
        View view = LayoutInflater.from(context).inflate(R.layout.text_popup_view, this);
        LinearLayout content = (LinearLayout) view.findViewById(R.id.ll_content);
        mText = (TextView) view.findViewById(R.id.tv_text);
        mValue = (TextView) view.findViewById(R.id.tv_value);
        content.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                View contentView = LayoutInflater.from(context).inflate(R.layout.dialog_edit_text, null);
                final EditText editText = (EditText) contentView.findViewById(R.id.edit_input);
                // Only a non-blank value is copied in, trimmed, with the cursor placed at its end;
                // a blank value leaves the field empty.
                if (!TextUtils.isEmpty(mValue.getText().toString().trim())) {
                    editText.setText(mValue.getText().toString().trim());
                    editText.setSelection(editText.getText().length());
                }
                new MDialog.Builder(context)
                        .setContentView(contentView)
                        .setPositiveButton(R.string.confirm, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {
                                // Confirm copies the text as typed, without trimming; closing the
                                // dialog any other way leaves the value unchanged.
                                mValue.setText(editText.getText().toString());
                            }
                        })
                        .build().show();
            }
        });
    }


    public void setLabel(String label) {
        mText.setText(label);
    }

    public void setHint(String hint) {
        mValue.setHint(hint);
    }

    /**
     * Overloads View.setTag for String arguments and tags the value view, not this layout.
     */
    public void setTag(String tag) {
        mValue.setTag(tag);
    }
}
