/*
 * Shows NetworkHospital items as rows, one padded TextView per row holding the operator name, and
 * exposes the items to the index widgets through IndexAdapter.getItem. getPositionForSection finds
 * the first row for a given letter by comparing each item's sort letters, which only works when
 * the list is sorted by those letters. Clicks are reported by adapter position to an optional
 * listener.
 */
package com.galsadex.mworkstation.indexrecyclerview.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.galsadex.mworkstation.entity.NetworkHospitals;
import com.galsadex.mworkstation.indexrecyclerview.widget.IndexAdapter;
import com.galsadex.mworkstation.utils.DisplayUtil;

import java.util.List;

/**
 * 按首字母排好序的医院列表，每行一个医院名
 */
public class ContactAdapter extends RecyclerView.Adapter<ContactAdapter.ViewHolder> implements IndexAdapter {
    private final Context mContext;
    /**
     * Held by reference; getPositionForSection returns the first match, so this list must stay
     * sorted by sort letter.
     */
    private final List<NetworkHospitals.NetworkHospital> mList;
    private OnItemClickListener mListener;

    public ContactAdapter(Context context, List<NetworkHospitals.NetworkHospital> list) {
        mContext = context;
        mList = list;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The row is built in code with no layout resource and gets 15dp padding on every side.
        TextView textView = new TextView(mContext);
        int padding = DisplayUtil.dip2px(mContext, 15);
        textView.setPadding(padding, padding, padding, padding);
        textView.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        final ViewHolder holder = new ViewHolder(textView);
        // The listener is attached once per holder, and the position is read at click time, so it
        // follows whatever item the holder is currently bound to.
        textView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListener != null) {
                    // This can be RecyclerView.NO_POSITION if the row is clicked while the adapter
                    // is updating.
                    mListener.onItemClicked(holder.getAdapterPosition());
                }
            }
        });
        return holder;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        ((TextView) holder.itemView).setText(mList.get(position).getOperatorName());
    }

    @Override
    public int getItemCount() {
        return mList.size();
    }

    @Override
    public NetworkHospitals.NetworkHospital getItem(int position) {
        return mList.get(position);
    }

    /**
     * @return 首字母为 section 的第一项的位置，没有则 -1
     */
    public int getPositionForSection(char section) {
        // Linear scan over the first character of each item's getSortLetters, which must be
        // non-empty. With sort letters "A","B","B", section 'B' gives 1.
        for (int i = 0; i < mList.size(); i++) {
            if (mList.get(i).getSortLetters().charAt(0) == section) {
                return i;
            }
        }
        return -1;
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        mListener = listener;
    }

    public interface OnItemClickListener {
        void onItemClicked(int position);
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        ViewHolder(View itemView) {
            super(itemView);
        }
    }
}
