/*
 * Shows a label, a content text and a button in one row, inflated into this LinearLayout. The
 * label, content and button text can be set from XML attributes. At runtime the label and content
 * can be replaced, and a click handler can be put on the button.
 */
package com.galsadex.mworkstation.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galsadex.mworkstation.R;

public class InfoTextView extends LinearLayout {

    private TextView mLabel;
    private TextView mContent;
    private Button mButton;

    public InfoTextView(Context context) {
        this(context, null);
    }

    public InfoTextView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Both shorter constructors delegate here; with null attrs no attribute is set and the loop in
     * init runs zero times.
     */
    public InfoTextView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }

    private void init(Context context, AttributeSet attrs) {
        LayoutInflater.from(context).inflate(R.layout.layout_info_text, this);
        mLabel = (TextView) findViewById(R.id.tv_label);
        mContent = (TextView) findViewById(R.id.tv_content);
        mButton = (Button) findViewById(R.id.btn);

        // getIndexCount counts only attributes present in the XML, so any that are absent leave
        // the layout's own values in place.
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.InfoTextView);
        int count = typedArray.getIndexCount();
        for (int i = 0; i < count; ++i) {
            int index = typedArray.getIndex(i);
            // indices follow the attribute order of the InfoTextView styleable
            switch (index) {
                case R.styleable.InfoTextView_infoContent:
                    mContent.setText(typedArray.getString(index));
                    break;
                case R.styleable.InfoTextView_infoLabel:
                    mLabel.setText(typedArray.getString(index));
                    break;
                // An empty value makes the button INVISIBLE, which keeps its space in the row; a
                // non-empty value shows it with that text. If the attribute is not given at all,
                // the button keeps the visibility from the layout.
                case R.styleable.InfoTextView_infoButtonText:
                    String text = typedArray.getString(index);
                    if (TextUtils.isEmpty(text)) {
                        mButton.setVisibility(INVISIBLE);
                    } else {
                        mButton.setVisibility(VISIBLE);
                        mButton.setText(text);
                    }
                    break;
                default:

            }
        }
        typedArray.recycle();
    }

    /**
     * Replaces any earlier listener on the button and leaves its visibility unchanged, so an
     * invisible button stays invisible.
     */
    public void setOnButtonClickListener(OnClickListener listener) {
        mButton.setOnClickListener(listener);
    }

    public void setLabel(String label) {
        mLabel.setText(label);
    }

    public void setContent(String content) {
        mContent.setText(content);
    }
}
