/*
 * Draws letter-group headers for a list backed by an IndexAdapter, grouping items by each item's
 * getIndex. getItemOffsets reserves header space above the first item of every group. onDrawOver
 * paints a band with the group text for each visible group, pinned at the top edge and pushed
 * upward by the next group's first row. Both passes read headers through getHeader, which caches
 * the strings by position in mHeaders.
 */
package com.galsadex.mworkstation.indexrecyclerview.adapter.expand;

import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.util.SparseArray;
import android.view.View;

import com.galsadex.mworkstation.indexrecyclerview.widget.IndexAdapter;

/**
 * 字母分组的标题：每组第一项上方画出字母，当前最上面一组的标题停在列表顶部，被下一组的标题顶上去
 */
public class StickyRecyclerHeadersDecoration extends RecyclerView.ItemDecoration {
    private final IndexAdapter mAdapter;
    /**
     * 各位置的分组字母，数据整体变化后须 invalidateHeaders
     */
    private final SparseArray<String> mHeaders = new SparseArray<>();
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * The band height is 28dp, computed from the system display density when the decoration is
     * constructed.
     */
    private final int mHeight;
    private final int mPadding;
    private final float mBaseline;

    public StickyRecyclerHeadersDecoration(IndexAdapter adapter) {
        mAdapter = adapter;
        float density = Resources.getSystem().getDisplayMetrics().density;
        mHeight = (int) (28 * density);
        mPadding = (int) (15 * density);
        mPaint.setTextSize(14 * density);
        Paint.FontMetrics fm = mPaint.getFontMetrics();
        // This baseline centres the text vertically, since ascent is negative; e.g. height 84,
        // ascent -39, descent 11 gives (84+39-11)/2 = 56, so the glyph box spans 17..67 and its
        // middle is 42.
        mBaseline = (mHeight - fm.ascent - fm.descent) / 2;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view);
        // Space is reserved above position 0 and above every item whose header differs from the
        // previous item's; NO_POSITION (-1) fails both tests and gets no offset.
        if (position == 0 || position > 0 && !getHeader(position).equals(getHeader(position - 1))) {
            outRect.set(0, mHeight, 0, 0);
        }
    }

    @Override
    public void onDrawOver(Canvas c, RecyclerView parent, RecyclerView.State state) {
        // Children are visited in layout order, and last holds the header drawn most recently, so
        // only the topmost visible child of each group draws that group's header.
        String last = null;
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            int position = parent.getChildAdapterPosition(child);
            if (position == RecyclerView.NO_POSITION || getHeader(position).equals(last)) {
                continue;
            }
            last = getHeader(position);
            // The header sits in the gap above its child but never above the top edge, which keeps
            // the current group's header pinned while the list scrolls.
            int top = Math.max(0, child.getTop() - mHeight);
            // When the child is the last item of its group, the header may not extend below the
            // child's bottom. For example, height 84 and child bottom 50 give min(0, -34) = -34,
            // so the next group's header pushes this one up and off.
            if (position + 1 < state.getItemCount() && !last.equals(getHeader(position + 1))) {
                top = Math.min(top, child.getBottom() - mHeight);
            }
            mPaint.setColor(0xFFF0F0F0);
            c.drawRect(0, top, parent.getWidth(), top + mHeight, mPaint);
            mPaint.setColor(0xFF666666);
            c.drawText(last, mPadding, top + mBaseline, mPaint);
        }
    }

    /**
     * The cache is keyed by position, so it must be cleared whenever the data changes as a whole,
     * or stale letters are drawn.
     */
    public void invalidateHeaders() {
        mHeaders.clear();
    }

    private String getHeader(int position) {
        String header = mHeaders.get(position);
        if (header == null) {
            header = mAdapter.getItem(position).getIndex();
            mHeaders.put(position, header);
        }
        return header;
    }
}
