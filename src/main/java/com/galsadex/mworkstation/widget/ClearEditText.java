/*
 * An AppCompatEditText that shows or hides its right compound drawable as a clear button. Focus
 * and text changes decide whether it shows, and a tap inside the right drawable's area empties the
 * text. Two optional listeners are told about clears, focus changes and text changes.
 */
package com.galsadex.mworkstation.widget;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.AppCompatEditText;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * 带清除按钮的输入框：有焦点且有内容时右侧显示清除图标（布局的 drawableRight，没有则用系统图标），点击清空
 */
public class ClearEditText extends AppCompatEditText {
    private Drawable mClearDrawable;
    private OnClearListener mOnClearListener;
    private OnCustomListener mOnCustomListener;

    public ClearEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Index 2 is the right drawable from the layout; it becomes the clear icon, so the right
        // slot holds nothing else.
        mClearDrawable = getCompoundDrawables()[2];
        if (mClearDrawable == null) {
            mClearDrawable = ContextCompat.getDrawable(context, android.R.drawable.ic_menu_close_clear_cancel);
        }
        // setCompoundDrawables uses the bounds as given, so without explicit bounds the icon would
        // draw at zero size.
        mClearDrawable.setBounds(0, 0, mClearDrawable.getIntrinsicWidth(), mClearDrawable.getIntrinsicHeight());
        setClearIconVisible(false);
    }

    public void setClearIconVisible(boolean visible) {
        Drawable[] drawables = getCompoundDrawables();
        // Keeps the left, top and bottom drawables and replaces only the right one.
        setCompoundDrawables(drawables[0], drawables[1], visible ? mClearDrawable : null, drawables[3]);
    }

    public void setOnClearListener(OnClearListener listener) {
        mOnClearListener = listener;
    }

    public void setOnCustomListener(OnCustomListener listener) {
        mOnCustomListener = listener;
    }

    @Override
    protected void onFocusChanged(boolean focused, int direction, Rect previouslyFocusedRect) {
        // 先于 super（其中回调 OnFocusChangeListener），让外部监听器最后决定图标
        setClearIconVisible(focused && length() > 0);
        if (mOnCustomListener != null) {
            mOnCustomListener.setOnFocusListener(this, focused);
        }
        super.onFocusChanged(focused, direction, previouslyFocusedRect);
    }

    @Override
    protected void onTextChanged(CharSequence text, int start, int lengthBefore, int lengthAfter) {
        super.onTextChanged(text, start, lengthBefore, lengthAfter);
        // 父类构造时也会调用，此时 mClearDrawable 尚未赋值、也没有焦点
        if (hasFocus()) {
            setClearIconVisible(text.length() > 0);
        }
        if (mOnCustomListener != null) {
            mOnCustomListener.setOnTextListener();
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // The hit area is the strip between the right padding and the text. For example, with
        // width 300, right padding 10 and total right padding 50, taps with x between 250 and 290
        // count, and only while the icon shows.
        if (event.getAction() == MotionEvent.ACTION_UP && getCompoundDrawables()[2] != null
                && event.getX() > getWidth() - getTotalPaddingRight() && event.getX() < getWidth() - getPaddingRight()) {
            // setText triggers onTextChanged, which hides the icon while the field has focus.
            setText("");
            if (mOnClearListener != null) {
                mOnClearListener.setOnClearListener();
            }
        }
        // The event still goes to super, so normal touch handling runs after clearing.
        return super.onTouchEvent(event);
    }

    public interface OnClearListener {
        void setOnClearListener();
    }

    public interface OnCustomListener {
        void setOnFocusListener(View v, boolean hasFocus);

        void setOnTextListener();
    }
}
