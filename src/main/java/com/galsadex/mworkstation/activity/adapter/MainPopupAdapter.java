/*
 * Shows CreateTypeItemEntity values one per row in the activity_main_pop_item layout, with each
 * row's tv_item text set from the entity's getModulename.
 */
package com.galsadex.mworkstation.activity.adapter;

import com.galsadex.mworkstation.R;
import com.galsadex.mworkstation.adapter.BaseQuickAdapter;
import com.galsadex.mworkstation.adapter.BaseViewHolder;
import com.galsadex.mworkstation.entity.CreateTypeItemEntity;

import java.util.List;

public class MainPopupAdapter extends BaseQuickAdapter<CreateTypeItemEntity,BaseViewHolder> {

    public MainPopupAdapter(List<CreateTypeItemEntity> data) {
        super(R.layout.activity_main_pop_item, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, CreateTypeItemEntity item) {
        helper.setText(R.id.tv_item, item.getModulename());
    }
}
