/*
 * A LinearLayoutManager that catches the IndexOutOfBoundsException a layout pass can throw, prints
 * it and leaves that pass unfinished instead of letting it end the app.
 */
package com.galsadex.mworkstation.widget;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

/**
 * 聊天列表的 LinearLayoutManager：数据在布局过程中被其它线程的消息改变时，
 * RecyclerView 会抛 IndexOutOfBoundsException（Inconsistency detected），这里吞掉这次布局，下次刷新再布局
 */
public class WraptLinearLayoutManager extends LinearLayoutManager {

    public WraptLinearLayoutManager(Context context, int orientation, boolean reverseLayout) {
        super(context, orientation, reverseLayout);
    }

    @Override
    public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
        try {
            // Whatever this pass laid out before the exception stays on screen until the next
            // layout request.
            super.onLayoutChildren(recycler, state);
        } catch (IndexOutOfBoundsException e) {
            e.printStackTrace();
        }
    }
}
