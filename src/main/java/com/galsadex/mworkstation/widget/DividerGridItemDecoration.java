/*
 * Draws grid lines for a GridLayoutManager list using the theme's list divider. getItemOffsets
 * decides for each item whether a right gap and a bottom gap are reserved. onDraw reads those
 * reserved gaps back from the layout manager, so a cell without a gap gets a zero-width strip.
 */
package com.galsadex.mworkstation.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * 网格分割线（主题的 listDivider），画在每格的右侧和下方；includeEdge 为 false 时最后一列和最后一行不画
 */
public class DividerGridItemDecoration extends RecyclerView.ItemDecoration {
    private final Drawable mDivider;
    private final int mSize;
    private final boolean mIncludeEdge;

    public DividerGridItemDecoration(Context context, boolean includeEdge) {
        mDivider = CustomDivider.listDivider(context);
        mSize = Math.max(1, mDivider.getIntrinsicHeight());
        mIncludeEdge = includeEdge;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int spanCount = ((GridLayoutManager) parent.getLayoutManager()).getSpanCount();
        int position = parent.getChildAdapterPosition(view);
        int count = state.getItemCount();
        boolean lastColumn = (position + 1) % spanCount == 0;
        // Rows are found by integer division: with 3 spans and 7 items, position 6 gives 6/3 = 2 =
        // (7-1)/3, so it is in the last row, while position 4 gives 1 and is not; position 2 is in
        // the last column since (2+1)%3 == 0.
        boolean lastRow = position / spanCount == (count - 1) / spanCount;
        outRect.set(0, 0, mIncludeEdge || !lastColumn ? mSize : 0, mIncludeEdge || !lastRow ? mSize : 0);
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        RecyclerView.LayoutManager lm = parent.getLayoutManager();
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            int right = child.getRight() + lm.getRightDecorationWidth(child);
            int bottom = child.getBottom();
            mDivider.setBounds(child.getRight(), child.getTop(), right, bottom);
            mDivider.draw(c);
            mDivider.setBounds(child.getLeft(), bottom, right, bottom + lm.getBottomDecorationHeight(child));
            mDivider.draw(c);
        }
    }
}
