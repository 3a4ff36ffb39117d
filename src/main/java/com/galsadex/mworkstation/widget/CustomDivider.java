/*
 * Draws a straight divider between the items of a linear RecyclerView. getItemOffsets reserves
 * mSize pixels below each item when vertical, or to its right otherwise, and onDraw paints
 * mDivider into exactly that gap for every attached child, so both read the same orientation and
 * size. The drawable is either the theme's list divider or a plain colour with a thickness the
 * caller gives.
 */
package com.galsadex.mworkstation.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * 线性列表的分割线：orientation 为列表方向，VERTICAL 时画在每项下方，HORIZONTAL 时画在每项右侧
 */
public class CustomDivider extends RecyclerView.ItemDecoration {
    private final int mOrientation;
    private final Drawable mDivider;
    /**
     * Thickness in pixels, used both as the reserved offset and as the drawn strip's height or
     * width.
     */
    private final int mSize;

    /**
     * 使用主题的 listDivider
     */
    public CustomDivider(Context context, int orientation) {
        mDivider = listDivider(context);
        mOrientation = orientation;
        // Clamped to at least 1 because a drawable without an intrinsic size reports -1 or 0,
        // which would reserve no gap.
        mSize = Math.max(1, mDivider.getIntrinsicHeight());
    }

    public CustomDivider(Context context, int orientation, int dividerHeight, int dividerColor) {
        mOrientation = orientation;
        mDivider = new ColorDrawable(dividerColor);
        mSize = dividerHeight;
    }

    static Drawable listDivider(Context context) {
        TypedArray a = context.obtainStyledAttributes(new int[]{android.R.attr.listDivider});
        Drawable divider = a.getDrawable(0);
        a.recycle();
        return divider;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        if (mOrientation == LinearLayoutManager.VERTICAL) {
            outRect.set(0, 0, 0, mSize);
        } else {
            outRect.set(0, 0, mSize, 0);
        }
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            if (mOrientation == LinearLayoutManager.VERTICAL) {
                mDivider.setBounds(parent.getPaddingLeft(), child.getBottom(), parent.getWidth() - parent.getPaddingRight(), child.getBottom() + mSize);
            } else {
                mDivider.setBounds(child.getRight(), parent.getPaddingTop(), child.getRight() + mSize, parent.getHeight() - parent.getPaddingBottom());
            }
            mDivider.draw(c);
        }
    }
}
