package com.galsadex.mworkstation.indexrecyclerview.adapter.expand;

import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * 提供标题视图的接口
 */
public interface HeaderProvider {
    /**
     * 返回确切position的header的view
     * @param recyclerView RecyclerView
     * @param position 目标position
     * @return View
     */
    View getHeader(RecyclerView recyclerView, int position);

    /**
     * 使它的内容无效，当数据集改变时，如插入或者删除一个item，
     */
    void invalidate();
}
