/*
 * Binds a grid of doctor cells followed by two fixed cells, add and then remove, so there are
 * always two more positions than doctors. Clicks on a cell or on its delete mark go to the
 * listeners with the adapter position, and the caller works out what that position means by
 * comparing it with its own doctor list. The list is held by reference, so changes the caller
 * makes to it are seen on the next bind.
 */
package com.galsadex.mworkstation.activity.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.galsadex.mworkstation.R;
import com.galsadex.mworkstation.common.ViseConfig;
import com.galsadex.mworkstation.entity.OurDoctor;
import com.galsadex.mworkstation.loader.GlideCircleTransform;

import java.util.List;

/**
 * The group's doctors as a grid, followed by an add cell and a remove cell; positions past the
 * doctors belong to those two cells. A doctor marked isShowDel shows a delete mark.
 */
public class AssistInfoAdapter extends RecyclerView.Adapter<AssistInfoAdapter.ViewHolder> {

    private Context mContext;
    private List<OurDoctor> mDoctors;
    private OnItemClickListener mOnItemClickListener;
    private OnDeleteClickListener mOnDeleteClickListener;

    public AssistInfoAdapter(Context context, List<OurDoctor> doctors) {
        mContext = context;
        mDoctors = doctors;
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        mOnItemClickListener = listener;
    }

    public void setOnDeleteClickListener(OnDeleteClickListener listener) {
        mOnDeleteClickListener = listener;
    }

    @Override
    public int getItemCount() {
        // With 3 doctors, position 3 is the add cell and position 4 is the remove cell; with none,
        // they are 0 and 1.
        return mDoctors.size() + 2;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(mContext).inflate(R.layout.activity_assist_info_item, parent, false));
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        boolean isDoctor = position < mDoctors.size();
        // Set on every bind because a recycled holder may come from a doctor cell that had the
        // mark shown.
        holder.delete.setVisibility(isDoctor && mDoctors.get(position).isShowDel() ? View.VISIBLE : View.GONE);
        if (isDoctor) {
            OurDoctor doctor = mDoctors.get(position);
            holder.name.setText(doctor.getDocname());
            // The photo URL is API_HOST plus the doctor's picture path. The default head shows
            // while loading and on error, and the image is cropped to a circle.
            Glide.with(mContext).load(ViseConfig.API_HOST + doctor.getDocpic()).placeholder(R.mipmap.ic_head_default)
                    .error(R.mipmap.ic_head_default).bitmapTransform(new GlideCircleTransform(mContext)).into(holder.head);
        } else {
            // Position exactly equal to size is the add cell; size + 1 is the remove cell.
            boolean isAdd = position == mDoctors.size();
            holder.name.setText(isAdd ? "添加" : "移除");
            holder.head.setImageResource(isAdd ? R.mipmap.ic_add : R.mipmap.ic_close);
        }
        // Positions are read at click time, so they follow the rows after a removal.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOnItemClickListener != null) {
                    // getAdapterPosition returns RecyclerView.NO_POSITION (-1) while the row's
                    // change is still pending layout, and that value is passed on unchanged.
                    mOnItemClickListener.onItemClicked(holder.getAdapterPosition());
                }
            }
        });
        // The add and remove cells get this listener too, but their mark is GONE and so cannot be
        // tapped.
        holder.delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOnDeleteClickListener != null) {
                    mOnDeleteClickListener.onDeleteClickListener(holder.getAdapterPosition());
                }
            }
        });
    }

    /**
     * Holds the three views, found once for each inflated cell.
     */
    static class ViewHolder extends RecyclerView.ViewHolder {
        ImageView head;
        ImageView delete;
        TextView name;

        ViewHolder(View itemView) {
            super(itemView);
            head = (ImageView) itemView.findViewById(R.id.iv_head);
            delete = (ImageView) itemView.findViewById(R.id.iv_delete);
            name = (TextView) itemView.findViewById(R.id.tv_name);
        }
    }

    public interface OnItemClickListener {
        void onItemClicked(int position);
    }

    public interface OnDeleteClickListener {
        void onDeleteClickListener(int position);
    }
}
