/*
 * Shows scanned devices, one row with name and number for each ScanHistoryEntity. setScanData
 * replaces the list and redraws every row. Until it is called the list is null and the count is
 * zero, so no row is ever bound before data exists.
 */
package com.galsadex.mworkstation.activity.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.galsadex.mworkstation.R;
import com.galsadex.mworkstation.entity.ScanHistoryEntity;

import java.util.List;

/**
 * The scanned devices, by name and number. The view type is the entity's item type, which
 * DeviceListFragment's swipe menu reads (1 gets the delete menu).
 */
public class DeviceListAdapter extends RecyclerView.Adapter<DeviceListAdapter.ViewHolder> {

    private Context mContext;
    private List<ScanHistoryEntity> mList;

    public DeviceListAdapter(Context context) {
        mContext = context;
    }

    public void setScanData(List<ScanHistoryEntity> list) {
        mList = list;
        notifyDataSetChanged();
    }

    /**
     * Returns the adapter's own list object, so in-place changes by the caller appear only after a
     * notify call.
     */
    public List<ScanHistoryEntity> getmList() {
        return mList;
    }

    @Override
    public int getItemCount() {
        return mList == null ? 0 : mList.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Only called for positions below getItemCount, so mList is non-null here. Every type
        // inflates the same layout; the type matters only to the swipe menu.
        return mList.get(position).getItemType();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(mContext).inflate(R.layout.item_manual_input_device_record, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        ScanHistoryEntity entity = mList.get(position);
        holder.name.setText(entity.getDeviceName());
        // The device number is shown after a fixed label.
        holder.number.setText("编号：" + entity.getDeivceId());
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        TextView name;
        TextView number;

        ViewHolder(View itemView) {
            super(itemView);
            name = (TextView) itemView.findViewById(R.id.manual_input_device_name_tv);
            number = (TextView) itemView.findViewById(R.id.manual_input_device_number_tv);
        }
    }
}
