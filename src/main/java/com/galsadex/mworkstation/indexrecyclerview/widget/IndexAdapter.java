package com.galsadex.mworkstation.indexrecyclerview.widget;

/**
 * IndexBar的Adapter
 */
public interface IndexAdapter {
    /**
     * 返回一个位置
     */
    Indexable getItem(int position);

}
