/*
 * Lists Templet values for selection, one per row in the item_scan_create_select_templet layout,
 * with each row showing only the template's name from getTempletName in select_templet_tv.
 */
package com.galsadex.mworkstation.activity.adapter;

import com.galsadex.mworkstation.R;
import com.galsadex.mworkstation.adapter.BaseQuickAdapter;
import com.galsadex.mworkstation.adapter.BaseViewHolder;
import com.galsadex.mworkstation.entity.Templet;

import java.util.List;

public class NetworkHospitalEmergencyTypeAdapter extends BaseQuickAdapter<Templet, BaseViewHolder> {

    public NetworkHospitalEmergencyTypeAdapter(List<Templet> data) {
        super(R.layout.item_scan_create_select_templet, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, Templet item) {
        helper.setText(R.id.select_templet_tv, item.getTempletName());
    }
}
