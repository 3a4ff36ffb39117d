package com.galsadex.mworkstation.adapter;

import android.util.SparseIntArray;

import com.galsadex.mworkstation.adapter.entity.MultiItemEntity;

import java.util.List;

/**
 * BaseQuickAdapter whose rows take their view type from MultiItemEntity.getItemType and their
 * layout from addItemType; a type never added gets the default layout.
 */
public abstract class BaseMultiItemQuickAdapter<T extends MultiItemEntity, K extends BaseViewHolder> extends BaseQuickAdapter<T, K> {

    private final SparseIntArray mLayouts = new SparseIntArray();

    public BaseMultiItemQuickAdapter(List<T> data) {
        super(data);
    }

    protected void addItemType(int type, int layoutResId) {
        mLayouts.put(type, layoutResId);
    }

    protected void setDefaultViewTypeLayout(int layoutResId) {
        mLayoutResId = layoutResId;
    }

    @Override
    protected int getDefItemViewType(int position) {
        return mData.get(position).getItemType();
    }

    @Override
    protected int getLayoutId(int viewType) {
        return mLayouts.get(viewType, mLayoutResId);
    }
}
