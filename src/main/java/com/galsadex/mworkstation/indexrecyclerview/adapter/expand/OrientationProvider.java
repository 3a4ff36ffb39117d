package com.galsadex.mworkstation.indexrecyclerview.adapter.expand;

import android.support.v7.widget.RecyclerView;

/**
 * 提供RecyclerView的方向的接口
 */
public interface OrientationProvider {
    /**
     * 根据参数的RecyclerView返回RecyclerView的Orientation
     * @param recyclerView
     * @return int
     */
    int getOrientation(RecyclerView recyclerView);

    /**
     * 根据反转布局参数返回
     * @param recyclerView
     * @return boolean
     */
    boolean isReverseLayout(RecyclerView recyclerView);
}
