/*
 * A side bar whose letters are the distinct getIndex values of a RecyclerView's items, in list
 * order, each mapped to the first position where it appears. Touching a letter scrolls that
 * position to the top through the LinearLayoutManager, which the list must use.
 */
package com.galsadex.mworkstation.indexrecyclerview.widget;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * 只列出列表中出现的字母的索引条，触摸字母时列表滚到该字母的第一项
 */
public class ZSideBar extends SideBar {

    public ZSideBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * 列表的适配器须实现 IndexAdapter，且已按字母排序；数据变化后再调用一次
     */
    public void setupWithRecycler(final RecyclerView recyclerView) {
        IndexAdapter adapter = (IndexAdapter) recyclerView.getAdapter();
        // The LinkedHashMap keeps first-appearance order, and later duplicates are skipped;
        // indexes A, A, C give {A:0, C:2}.
        final Map<String, Integer> positions = new LinkedHashMap<>();
        for (int i = 0; i < recyclerView.getAdapter().getItemCount(); i++) {
            String index = adapter.getItem(i).getIndex();
            if (!positions.containsKey(index)) {
                positions.put(index, i);
            }
        }
        mLetters = positions.keySet().toArray(new String[0]);
        invalidate();
        setOnTouchingLetterChangedListener(new OnTouchingLetterChangedListener() {
            @Override
            public void onTouchingLetterChanged(String s) {
                ((LinearLayoutManager) recyclerView.getLayoutManager()).scrollToPositionWithOffset(positions.get(s), 0);
            }
        });
    }
}
