/*
 * Fills the video grid: it rebuilds the user list from the uid map and sizes tiles from the
 * screen's pixel dimensions. It copies volume levels into the users before a full refresh, and it
 * shows at most seven tiles.
 */
package com.galsadex.mworkstation.agora.openvcall.ui;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.DisplayMetrics;
import android.view.ViewGroup;
import android.view.WindowManager;

import com.galsadex.mworkstation.agora.propeller.UserStatusData;

import java.util.HashMap;

public class GridVideoViewContainerAdapter extends VideoViewAdapter {

    public GridVideoViewContainerAdapter(Context context, HashMap<Integer, UserStatusData> uids, VideoViewEventListener listener, boolean switchVideo) {
        super(context, uids, listener, switchVideo);
    }

    /**
     * force is the container's switchVideo flag: when true each tile is a full screen, otherwise
     * the screen is split into two columns and three rows for up to six users, or four rows for
     * seven; for example 1080 by 1920 pixels gives 540 by 640 tiles for six users and 540 by 480
     * for seven.
     */
    @Override
    protected void customizedInit(HashMap<Integer, UserStatusData> uids, boolean force) {
        addNewSurfaceview(uids);
            if (!force) {
                WindowManager wm = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
                DisplayMetrics outMetrics = new DisplayMetrics();
                wm.getDefaultDisplay().getMetrics(outMetrics);
                final int DividerX, DividerY;
                if (mUsers.size() <= 6) {
                    DividerX = 2;
                    DividerY = 3;
                    mItemWidth = outMetrics.widthPixels / DividerX;
                    mItemHeight = outMetrics.heightPixels / DividerY;
                } else if (mUsers.size() <= 7 && mUsers.size() > 6) {
                    DividerX = 2;
                    DividerY = 4;
                    mItemWidth = outMetrics.widthPixels / DividerX;
                    mItemHeight = outMetrics.heightPixels / DividerY;
                }
            } else {
                WindowManager wm = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
                DisplayMetrics outMetrics = new DisplayMetrics();
                wm.getDefaultDisplay().getMetrics(outMetrics);
                mItemWidth = outMetrics.widthPixels;
                mItemHeight = outMetrics.heightPixels;
            }
    }

    private void addNewSurfaceview(HashMap<Integer, UserStatusData> uids) {
        mUsers.clear();
        // Order follows the HashMap's key iteration, not uid order, so tile positions can change
        // when the map changes.
        for (int key : uids.keySet()) {
            UserStatusData userStatusData = uids.get(key);
            mUsers.add(userStatusData);
        }
    }

    @Override
    public void notifyUiChanged(HashMap<Integer, UserStatusData> uids, HashMap<Integer, Integer> volume)
    {
        if(volume != null && volume.size() > 0){
            // Updates the shared UserStatusData objects in place; users missing from the volume
            // map keep their previous level, and an empty or null map changes nothing before the
            // refresh.
            for (int uid : uids.keySet())
            {
                if(volume.containsKey(uid)){
                    UserStatusData userStatusData = uids.get(uid);
                    int volum = volume.get(uid);
                    userStatusData.setmVolume(volum);
                }
            }
        }
        notifyDataSetChanged();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return super.onCreateViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        super.onBindViewHolder(holder, position);

    }

    @Override
    public int getItemCount() {
        int sizeLimit = mUsers.size();
        // Nine users, for example, give seven tiles; the last two list entries are never bound.
        if (sizeLimit >= 7)
            sizeLimit = 7;
        return sizeLimit;
    }

    public UserStatusData getItem(int position) {
        return mUsers.get(position);
    }
}
