/*
 * Contract for an adapter that groups items under sticky headers. Items with equal getHeaderId
 * values share one header, whose holder is created without a position and then bound for an item
 * position.
 */
package com.galsadex.mworkstation.indexrecyclerview.adapter.expand;

import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

/**
 * 使用header Adapter 接口的RecyclerView Adapter
 */
public interface StickyRecyclerHeadersAdapter<VH extends RecyclerView.ViewHolder> {
    /**
     * 返回目标item的header指定的id, 相同id的item将被归为一组。
     */
    long getHeaderId(int position);

    /**
     * 返回第一个和最顶部的视图的表头视图
     */
    VH onCreateHeaderViewHolder(ViewGroup parent);

    /**
     * 连接你的RecyclerView的数据到视图的标题视图持有人。
     */
    void onBindHeaderViewHolder(VH viewholder, int position);

    int getItemCount();
}
