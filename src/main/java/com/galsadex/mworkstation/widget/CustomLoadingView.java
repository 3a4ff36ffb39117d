/*
 * Builds a placeholder view that shows loading progress, success, failure, empty data, no network
 * or no search match, selected by the state constants. One shared instance holds the most recently
 * created view, so create must run before setCurrentState, startAnimation or stopAnimation, and
 * later calls affect only that latest view. setCurrentState swaps the icon, message and visible
 * parts for the state and starts or stops a rotation of the icon. The refresh button's click
 * handler reads the current state to decide whether to open wireless settings or ask the
 * OnRefreshListener to reload.
 */
package com.galsadex.mworkstation.widget;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.support.design.widget.FloatingActionButton;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galsadex.mworkstation.R;
import com.galsadex.mworkstation.utils.ToastHint;

public class CustomLoadingView {
	
	/**
	 * These state codes are accepted by create and setCurrentState; any other value is stored in
	 * currentState but changes no view.
	 */
	public static final int SUCCESS = 0x00;
	public static final int LOADING = 0x01;
	public static final int ERROR = 0x02;
	public static final int EMPTY = 0x03;
	public static final int NONETWORK = 0x04;
	public static final int NOTFIND = 0x05;

	private static CustomLoadingView instance;
	private CustomLoadingView() {
	}
	/**
	 * Creates the single instance on the first call; every caller shares it, its views and its
	 * refresh listener.
	 */
	public static CustomLoadingView getInstance() {
		if (instance == null) {
			instance = new CustomLoadingView();
		}
		return instance;
	}
	
	private View mLoadingView;
	private LayoutInflater mLayoutInflater;
	
	private ImageView loadingIv;
	private TextView emptyMessageTv;
	private FloatingActionButton reRreshFbt;
	private LinearLayout centerLayout;
	private TextView notFindTv;
	/**
	 * Each call inflates a fresh layout and overwrites every view field, so a view returned by an
	 * earlier call no longer responds to setCurrentState. The click handler keeps this context to
	 * start the settings activity.
	 */
	public View create(final Context context, int state) {
		mLayoutInflater = LayoutInflater.from(context);
		mLoadingView = mLayoutInflater.inflate(R.layout.layout_loading_view, null, false);
		centerLayout = (LinearLayout) mLoadingView.findViewById(R.id.ll_center);
		notFindTv = (TextView) mLoadingView.findViewById(R.id.tv_not_find_message);

		loadingIv = (ImageView) mLoadingView.findViewById(R.id.iv_empty_photo);
		emptyMessageTv = (TextView) mLoadingView.findViewById(R.id.tv_empty_message);
		reRreshFbt = (FloatingActionButton) mLoadingView.findViewById(R.id.fbt_empty_refresh);
		reRreshFbt.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// SUCCESS, LOADING, ERROR and NOTFIND do nothing on click. For example, after
				// setCurrentState(EMPTY), a click shows a toast and then calls onRefresh if a
				// listener is set.
				switch (currentState){
					case SUCCESS:
						break;
					case LOADING:
						break;
					case ERROR:
						break;
					case NONETWORK:
						ToastHint.getInstance().showHint("no network");
						Intent intent;
						// API levels above 10 use the wireless settings action; older levels
						// address the settings app's WirelessSettings component with a VIEW
						// action.
						if (Build.VERSION.SDK_INT > 10) {
							intent = new Intent(
									android.provider.Settings.ACTION_WIRELESS_SETTINGS);
						} else {
							intent = new Intent();
							final ComponentName component = new ComponentName(
									"com.android.settings",
									"com.android.settings.WirelessSettings");
							intent.setComponent(component);
							intent.setAction("android.intent.action.VIEW");
						}
						context.startActivity(intent);
						break;
					case EMPTY:
						ToastHint.getInstance().showHint("refresh");
						if(onRefreshListener!=null){
							onRefreshListener.onRefresh();
						}
						break;
				}
			}
		});
		setCurrentState(state);
		return mLoadingView;
	}
	private Context context;
	private OnRefreshListener onRefreshListener;
	public void setOnRefreshListener(OnRefreshListener onRefreshListener) {
		this.onRefreshListener = onRefreshListener;
	}

	public interface OnRefreshListener{
		void onRefresh();
	}

	public int getCurrentState() {
		return currentState;
	}
	
	/**
	 * Starts as EMPTY, so getCurrentState reports EMPTY before create has been called.
	 */
	private int currentState = EMPTY;
	/**
	 * Each branch sets the views it uses instead of relying on the previous state, so any state
	 * can follow any other. NOTFIND hides the central icon and message and shows the not-found
	 * text instead, without changing the icon.
	 */
	public void setCurrentState(int state) {
		currentState = state;
		switch (currentState) {
			case CustomLoadingView.SUCCESS:
				centerLayout.setVisibility(View.VISIBLE);
				loadingIv.setImageResource(R.mipmap.ic_loading_success_blue);
				reRreshFbt.setVisibility(View.INVISIBLE);
				emptyMessageTv.setText("加载完成");
				notFindTv.setVisibility(View.INVISIBLE);
				stopAnimation();
				break;
			case CustomLoadingView.LOADING:
				centerLayout.setVisibility(View.VISIBLE);
				loadingIv.setImageResource(R.mipmap.ic_loading);
				reRreshFbt.setVisibility(View.INVISIBLE);
				emptyMessageTv.setText("正在加载中...");
				notFindTv.setVisibility(View.INVISIBLE);
				// Only LOADING spins the icon; every other branch ends the rotation.
				startAnimation(loadingIv);
				break;
			case CustomLoadingView.ERROR:
				centerLayout.setVisibility(View.VISIBLE);
				loadingIv.setImageResource(R.mipmap.ic_loading_failure_blue);
				reRreshFbt.setVisibility(View.INVISIBLE);
				emptyMessageTv.setText("数据加载失败");
				reRreshFbt.setImageResource(R.mipmap.ic_reset);
				notFindTv.setVisibility(View.INVISIBLE);
				stopAnimation();
				break;
			case CustomLoadingView.EMPTY:
				centerLayout.setVisibility(View.VISIBLE);
				loadingIv.setImageResource(R.mipmap.ic_loading_failure_blue);
				reRreshFbt.setVisibility(View.INVISIBLE);
				emptyMessageTv.setText("当前数据为空");
				reRreshFbt.setImageResource(R.mipmap.ic_reset);
				notFindTv.setVisibility(View.INVISIBLE);
				stopAnimation();
				break;
			case CustomLoadingView.NONETWORK:
				centerLayout.setVisibility(View.VISIBLE);
				loadingIv.setImageResource(R.mipmap.ic_loading_failure_blue);
				reRreshFbt.setVisibility(View.INVISIBLE);
				reRreshFbt.setImageResource(R.mipmap.ic_network);
				notFindTv.setVisibility(View.INVISIBLE);
				emptyMessageTv.setText("无法连接网络");
				stopAnimation();
				break;
			case CustomLoadingView.NOTFIND:
				centerLayout.setVisibility(View.INVISIBLE);
				reRreshFbt.setVisibility(View.INVISIBLE);
				notFindTv.setText("没有与搜索内容匹配的历史记录");
				notFindTv.setVisibility(View.VISIBLE);
				stopAnimation();
				break;
		}
	}
	
	private ValueAnimator rotateAnim;
	/**
	 * Each call ends the previous animator before creating a new one. Calling
	 * LOADING twice therefore leaves only the latest animator spinning, which stopAnimation can
	 * end.
	 */
	public View startAnimation(View view) {
		stopAnimation();
		rotateAnim = ObjectAnimator.ofFloat(view, "rotation",
				new float[] { 0.0F, 360.0F });
		rotateAnim.setDuration(1500L);
		rotateAnim.setRepeatMode(ValueAnimator.RESTART);
		rotateAnim.setRepeatCount(ValueAnimator.INFINITE);
		rotateAnim.start();
		return mLoadingView;
	}
		
	/**
	 * end jumps the rotation to its final 360 degrees, which looks the same as 0, so the icon
	 * stops upright. Before the first startAnimation, rotateAnim is null and nothing happens.
	 */
	public View stopAnimation() {
		if (rotateAnim != null && rotateAnim.isRunning()) {
			rotateAnim.end();
		}
		return mLoadingView;
	}
	
	private void setParams(boolean isCenterLayout, int loadingRes,
			String emptyMessage) {
	}
}
