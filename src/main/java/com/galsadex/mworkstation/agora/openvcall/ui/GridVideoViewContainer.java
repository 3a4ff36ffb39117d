/*
 * Lays out a grid of per-user video tiles in a RecyclerView. initViewContainer creates the adapter
 * on first use, or otherwise asks it to rebuild its user list and tile size. It then picks a
 * layout manager from the number of users and refreshes every tile. notifyUiChanged forwards
 * volume updates to that adapter, and the touch overrides leave gestures to the tiles.
 */
package com.galsadex.mworkstation.agora.openvcall.ui;

import android.content.Context;
import android.support.annotation.Nullable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.galsadex.mworkstation.agora.propeller.UserStatusData;

import java.util.HashMap;

public class GridVideoViewContainer extends RecyclerView {

    /**
     * Must be called before the first initViewContainer: the adapter copies this listener when it
     * is created and never reads this field again.
     */
    public void setItemEventHandler(VideoViewEventListener listener) {
        mEventListener = listener;

    }

    private VideoViewEventListener mEventListener;
    private GridVideoViewContainerAdapter mGridVideoViewContainerAdapter;

    public GridVideoViewContainer(Context context) {
        super(context);
    }

    public GridVideoViewContainer(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public GridVideoViewContainer(Context context, @Nullable AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * Returns true only when it built the adapter, whose constructor already runs customizedInit,
     * so the caller knows a second initialization is not needed.
     */
    private boolean initAdapter(HashMap<Integer, UserStatusData> uids, boolean switchVideo)
    {
        boolean newCreated = false;
        if (mGridVideoViewContainerAdapter == null) {
            newCreated = true;

            mGridVideoViewContainerAdapter = new GridVideoViewContainerAdapter(getContext(), uids, mEventListener, switchVideo);
            mGridVideoViewContainerAdapter.setHasStableIds(true);
        }

        return newCreated;
    }

    public void initViewContainer(Context ctx, HashMap<Integer, UserStatusData> uids, boolean switchVideo)
    {
        boolean newCreated = initAdapter(uids, switchVideo);
        if (!newCreated)
            mGridVideoViewContainerAdapter.customizedInit(uids, switchVideo);
        setAdapter(mGridVideoViewContainerAdapter);

        int count = uids.size();

        // One user fills a vertical list; two sit side by side in a single-row horizontal grid;
        // three to seven share a two-column grid where every tile spans one column.
        if (count == 1) {
            setLayoutManager(new LinearLayoutManager(ctx, LinearLayoutManager.VERTICAL, false));
        } else if (count == 2) {
            setLayoutManager(new GridLayoutManager(ctx, 1, GridLayoutManager.HORIZONTAL, false));
        } else if (count > 2 && count <= 7) {
            GridLayoutManager layoutManager = new GridLayoutManager(ctx, 2);
            layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                @Override
                public int getSpanSize(int position) {
                    return 1;
                }
            });
            setLayoutManager(layoutManager);
        }
        mGridVideoViewContainerAdapter.notifyDataSetChanged();
    }

    public void notifyUiChanged(HashMap<Integer, UserStatusData> uids, HashMap<Integer, Integer> volume)
    {
        // Does nothing until initViewContainer has created the adapter.
        if (mGridVideoViewContainerAdapter != null)
            mGridVideoViewContainerAdapter.notifyUiChanged(uids, volume);
    }


    /**
     * This method is called when a touch event happened
     *
     * @param ev
     * @return {@code true} if we want to handle it. {@code false} to pass to the child item
     */
    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // we don't want to handle it, just dispatch it to the child item
        super.onInterceptTouchEvent(ev);
        // Returning false lets touches reach the tiles; super still runs so the RecyclerView sees
        // the event.
        return false;
    }

    /**
     * This method is called when a touch event happened appear
     *
     * @param ev
     * @return not used, always {@code false}
     */
    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        super.onTouchEvent(ev);
        return false;
    }

}
