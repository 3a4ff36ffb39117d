/*
 * Binds each user in mUsers to a tile that either hosts the user's SurfaceView or shows a circular
 * avatar loaded with Glide. Subclasses fill mUsers and set mItemWidth and mItemHeight in
 * customizedInit, which the constructor runs before any holder is created, so those sizes are
 * ready when tiles are inflated. Each bind also installs tap handlers that report to the event
 * listener.
 */
package com.galsadex.mworkstation.agora.openvcall.ui;

import android.app.Activity;
import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.FrameLayout;

import com.bumptech.glide.Glide;
import com.galsadex.mworkstation.R;
import com.galsadex.mworkstation.agora.propeller.UserStatusData;
import com.galsadex.mworkstation.common.ViseConfig;
import com.galsadex.mworkstation.loader.GlideCircleTransform;

import java.util.ArrayList;
import java.util.HashMap;

public abstract class VideoViewAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

	protected final Context mContext;


	protected final LayoutInflater mInflater;

	protected final VideoViewEventListener mListener;

	protected final ArrayList<UserStatusData> mUsers;
	private int mDefaultChildItem = 0;

	protected int mItemWidth;
	protected int mItemHeight;

	public VideoViewAdapter(Context context,HashMap<Integer, UserStatusData> uids, VideoViewEventListener listener, boolean switchVideo) {
		mContext = context;
		// The cast requires the context to be an Activity.
		mInflater = ((Activity) mContext).getLayoutInflater();
		mListener = listener;
		mUsers = new ArrayList<>();
		// Runs the subclass's customizedInit from this constructor, before the subclass
		// constructor body.
		init(uids, switchVideo);
	}

	private void init(HashMap<Integer, UserStatusData> uids, boolean switchVideo)
	{
		mUsers.clear();

		customizedInit(uids, switchVideo);
	}

	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		ViewGroup v = (ViewGroup) mInflater.inflate(R.layout.video_view_container, parent, false);
		v.getLayoutParams().width = mItemWidth;
		v.getLayoutParams().height = mItemHeight;
		// Records how many children the layout has before any surface is added, so
		// onBindViewHolder can tell whether a surface sits at index 0.
		mDefaultChildItem = v.getChildCount();
		return new VideoUserStatusHolder(v);
	}

	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

		VideoUserStatusHolder myHolder = (VideoUserStatusHolder) holder;
		final UserStatusData user = mUsers.get(position);
		renderExtraData(user, myHolder);

		FrameLayout holderView = (FrameLayout) myHolder.itemView;
		// Replaced on every bind so a double tap reports the user now shown in this recycled tile.
		holderView.setOnTouchListener(
				new OnDoubleTapListener(mContext) {
					@Override
					public void onDoubleTap(View view, MotionEvent event) {
						if (mListener != null) {
							Log.e("double","===onDoubleTap");
							mListener.onItemDoubleClick(view, user);
						}
					}

					@Override
					public void onSingleTapUp() {
						if (mListener != null) {
							mListener.onItemsingleClick();
						}
					}
				});

		// With video: hide the avatar and attach the user's surface view once
		if (user.have) {
			myHolder.mMaskView.setVisibility(View.GONE);
			myHolder.speark.setVisibility(View.GONE);
			// A surface left from another user is removed before this user's surface is attached.
			if (holderView.getChildCount() > mDefaultChildItem && holderView.getChildAt(0) != user.mView) {
				holderView.removeViewAt(0);
			}
			// Index 0 puts the surface under the layout's other children, which FrameLayout draws
			// later.
			if (holderView.getChildCount() == mDefaultChildItem) {
				SurfaceView target = user.mView ;
				// A view can have only one parent, so the surface is detached from any tile that
				// held it before.
				stripView(target);
				holderView.addView(target, 0, new FrameLayout.LayoutParams(
						ViewGroup.LayoutParams.MATCH_PARENT,
						ViewGroup.LayoutParams.MATCH_PARENT));
			}
		} else {
			myHolder.mMaskView.setVisibility(View.VISIBLE);
			myHolder.speark.setVisibility(View.VISIBLE);
			// The avatar URL is the API host joined with the user's icon path; the header image
			// shows while loading and on error.
			Glide.with(mContext)
					.load(ViseConfig.API_HOST + user.getIcon())
					.fitCenter()
					.placeholder(R.mipmap.ic_header)
					.error(R.mipmap.ic_header)
					.bitmapTransform(new GlideCircleTransform(mContext))
					.into(myHolder.mMaskView);
		}
	}

	@Override
	public int getItemCount() {
		return mUsers.size();
	}

	public void renderExtraData(UserStatusData user, VideoUserStatusHolder myHolder) {

		int volume = user.mVolume;
		// INVISIBLE, unlike GONE, keeps the indicator's space so the tile layout does not shift.
		if(volume > 0){
			myHolder.volum.setVisibility(View.VISIBLE);
		}else {
			myHolder.volum.setVisibility(View.INVISIBLE);
		}
	}

	public void stripView(SurfaceView view)
	{
		ViewParent parent = view.getParent();
		if (parent != null) {
			FrameLayout group = (FrameLayout) parent;
			group.removeView(view);
		}
	}

	protected abstract void customizedInit(HashMap<Integer, UserStatusData> uids, boolean force);

	public abstract void notifyUiChanged(HashMap<Integer, UserStatusData> uids, HashMap<Integer, Integer> volume);
}
