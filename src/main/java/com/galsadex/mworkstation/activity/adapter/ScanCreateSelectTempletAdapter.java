/*
 * Lists CreateTypeItemEntity entries in one layout, and each row shows only the item's module name
 * in select_templet_tv.
 */
package com.galsadex.mworkstation.activity.adapter;

import com.galsadex.mworkstation.R;
import com.galsadex.mworkstation.adapter.BaseQuickAdapter;
import com.galsadex.mworkstation.adapter.BaseViewHolder;
import com.galsadex.mworkstation.entity.CreateTypeItemEntity;

import java.util.List;

public class ScanCreateSelectTempletAdapter extends BaseQuickAdapter<CreateTypeItemEntity, BaseViewHolder> {


    public ScanCreateSelectTempletAdapter(List<CreateTypeItemEntity> data) {
        super(R.layout.item_scan_create_select_templet, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, CreateTypeItemEntity item) {
        helper.setText(R.id.select_templet_tv,item.getModulename());

    }
}
