/*
 * A vertical letter strip that splits its height evenly among mLetters and draws each letter
 * centred in its slot. A touch's Y coordinate is mapped to a slot. Moving into a new slot reports
 * that letter to the listener and shows it in the optional dialog TextView. Lifting or cancelling
 * the touch clears the highlight and hides the dialog.
 */
package com.galsadex.mworkstation.indexrecyclerview.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.galsadex.mworkstation.utils.DisplayUtil;

/**
 * 右侧字母索引条：字母自上而下平分高度，手指所在的字母回调给监听器，并显示在提示框中
 */
public class SideBar extends View {
    /**
     * Protected so that ZSideBar can replace it; onDraw and onTouchEvent both read the current
     * array's length.
     */
    protected String[] mLetters = {"A", "B", "C", "D", "E", "F", "G", "H", "I", "J", "K", "L", "M", "N",
            "O", "P", "Q", "R", "S", "T", "U", "V", "W", "X", "Y", "Z", "#"};
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * The index of the highlighted letter, or -1 when no touch is active.
     */
    private int mChoose = -1;
    private TextView mTextDialog;
    private OnTouchingLetterChangedListener mListener;

    public SideBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        mPaint.setTextSize(DisplayUtil.dip2px(context, 12));
        mPaint.setTextAlign(Paint.Align.CENTER);
    }

    /**
     * 触摸时显示当前字母的提示框
     */
    public void setTextView(TextView textDialog) {
        mTextDialog = textDialog;
    }

    public void setOnTouchingLetterChangedListener(OnTouchingLetterChangedListener listener) {
        mListener = listener;
    }

    /**
     * wrap_content 时宽为一列字母：两倍字号加左右内边距
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The text size is set from 12dp, so at density 2 it is 24px and the width is 48px plus
        // padding.
        setMeasuredDimension(resolveSize((int) (mPaint.getTextSize() * 2) + getPaddingLeft() + getPaddingRight(), widthMeasureSpec),
                getDefaultSize(getSuggestedMinimumHeight(), heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Slot height; for example, 540px over 27 letters gives 20px per slot.
        float height = getHeight() / (float) mLetters.length;
        for (int i = 0; i < mLetters.length; i++) {
            mPaint.setColor(i == mChoose ? Color.parseColor("#3F9CF6") : Color.GRAY);
            // Baseline at the slot top plus (slot + text size)/2; with 20px slots and 24px text,
            // the first letter's baseline is at 22.
            canvas.drawText(mLetters[i], getWidth() / 2f, height * i + (height + mPaint.getTextSize()) / 2, mPaint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // With height 540, y = 270 gives 0.5 × 27 = 13.5, which truncates to 13, "N"; a y below
        // the view gives an index of at least the array length, which the range check below
        // ignores.
        int index = (int) (event.getY() / getHeight() * mLetters.length);
        int action = event.getAction();
        if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
            mChoose = -1;
            if (mTextDialog != null) {
                mTextDialog.setVisibility(View.INVISIBLE);
            }
        } else if (index != mChoose && index >= 0 && index < mLetters.length) {
            mChoose = index;
            if (mListener != null) {
                mListener.onTouchingLetterChanged(mLetters[index]);
            }
            if (mTextDialog != null) {
                mTextDialog.setText(mLetters[index]);
                mTextDialog.setVisibility(View.VISIBLE);
            }
        }
        invalidate();
        // Returning true keeps the subsequent move and up events coming to this view.
        return true;
    }

    public interface OnTouchingLetterChangedListener {
        void onTouchingLetterChanged(String s);
    }
}
