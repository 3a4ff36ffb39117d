/*
 * Fixes CustomDivider to LinearLayoutManager.VERTICAL so that index lists can create one from a
 * Context alone.
 */
package com.galsadex.mworkstation.indexrecyclerview.widget;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;

import com.galsadex.mworkstation.widget.CustomDivider;

/**
 * 索引列表每项下方的分割线
 */
public class DividerDecoration extends CustomDivider {

    public DividerDecoration(Context context) {
        super(context, LinearLayoutManager.VERTICAL);
    }
}
