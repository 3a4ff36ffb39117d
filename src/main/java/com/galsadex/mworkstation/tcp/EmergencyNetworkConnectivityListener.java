/*
 * Tracks whether the device has a usable network and tells registered callbacks when that changes.
 * After startListening registers the inner receiver, each connectivity broadcast reads the Wi-Fi
 * and mobile states, updates the flag returned by networkIsAvailable and notifies callbacks
 * through notifyNetStatusAvailable or notifyNetStatusError. stopListening unregisters the
 * receiver. isWifiConnected and isMobileConnected ask the system directly and ignore the
 * broadcast-driven flag. The callback list has its own lock, separate from the instance lock that
 * start and stop use.
 */
package com.galsadex.mworkstation.tcp;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import java.util.ArrayList;
import java.util.List;

public class EmergencyNetworkConnectivityListener {
	private ConnectivityManager mConnectivityManager;
	private Context mContext;
	/**
	 * True from a successful startListening until stopListening. It stops the receiver being
	 * registered or unregistered twice, and the receiver ignores broadcasts while it is false.
	 */
	private boolean mListening;
	private ConnectivityBroadcastReceiver mReceiver;
	/**
	 * Starts false and is changed only by the receiver, so it stays false until the first
	 * connectivity broadcast handled after startListening.
	 */
	private boolean mIsConnected;
	public static final int UPDATE_NETWORK_STATE = 0x30;
	/**
	 * Type codes passed to NetStatuscallback.networkAvailable: MOBiLE_NETWORK_STATE when only
	 * mobile is connected, WIFI_NETWORK_STATE when Wi-Fi is connected.
	 */
	public static final int MOBiLE_NETWORK_STATE = 0x00;
	public static final int WIFI_NETWORK_STATE = 0x01;
	public static final int NO_NETWORK_STATE = 0x03;
	/**
	 * Holds no duplicates, and every access locks this list object itself.
	 */
	private List<NetStatuscallback> mNetStatuscallbacks = new ArrayList<NetStatuscallback>();

	public boolean networkIsAvailable() {
		return mIsConnected;
	}

	/**
	 * Network state change callback;
	 */
	public interface NetStatuscallback {
		/**
		 * This method simultaneously send available network
		 */
		void networkAvailable(int type);

		/**
		 * This method simultaneously send not connect network
		 */
		void networkError();
	}

	/**
	 * A null context is accepted: the manager then stays null, startListening does nothing and
	 * both availability checks return false.
	 */
	public EmergencyNetworkConnectivityListener(Context context) {
		mContext = context;
		mIsConnected = false;
		mListening = false;
		mReceiver = new ConnectivityBroadcastReceiver();
		if (mContext != null) {
			mConnectivityManager = (ConnectivityManager) mContext
					.getSystemService(Context.CONNECTIVITY_SERVICE);
		}
	}

	/**
	 * 开始网络监听
	 * 
	 */
	public synchronized void startListening() {
		if (!mListening && mContext != null) {
			IntentFilter mIntentFilterForConnectivity = new IntentFilter();
			mIntentFilterForConnectivity
					.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
			mContext.registerReceiver(mReceiver, mIntentFilterForConnectivity);
			mListening = true;
		}
	}

	/**
	 * Uses NetworkInfo.isAvailable, which means a connection is possible, not the CONNECTED state
	 * the receiver tests, so this can be true while no Wi-Fi connection is up.
	 */
	public boolean isWifiConnected() {
		if (mContext != null) {
			NetworkInfo mWiFiNetworkInfo = mConnectivityManager
					.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
			if (mWiFiNetworkInfo != null) {
				return mWiFiNetworkInfo.isAvailable();
			}
		}
		return false;
	}

	public boolean isMobileConnected() {
		if (mContext != null) {
			NetworkInfo mMobileNetworkInfo = mConnectivityManager
					.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
			if (mMobileNetworkInfo != null) {
				return mMobileNetworkInfo.isAvailable();
			}
		}
		return false;
	}

	/**
	 * 停止网络监听
	 * 
	 */
	public synchronized void stopListening() {
		// Unregisters from the same context startListening used. When not listening it does
		// nothing, so repeated calls do no harm.
		if (mListening) {
			mContext.unregisterReceiver(mReceiver);
			mListening = false;
		}
	}

	// 广播
	private class ConnectivityBroadcastReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {

			String action = intent.getAction();
			// The mListening test drops broadcasts that are still queued after stopListening.
			if (action.equals(ConnectivityManager.CONNECTIVITY_ACTION)
					&& mListening) {
				NetworkInfo.State wifiState = null;
				NetworkInfo.State mobileState = null;
				NetworkInfo wifiInfo = mConnectivityManager
						.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
				if (wifiInfo != null) {
					wifiState = wifiInfo.getState();
				}
				// Mobile info is fetched twice, once for the null test and once to read its state.
				if (mConnectivityManager
						.getNetworkInfo(ConnectivityManager.TYPE_MOBILE) != null) {
					mobileState = mConnectivityManager.getNetworkInfo(
							ConnectivityManager.TYPE_MOBILE).getState();
				}
				// Cases are checked in this order. Wi-Fi not connected and mobile connected means
				// mobile. Both known and neither connected means error. Wi-Fi connected means
				// Wi-Fi. Any other case, such as no mobile info while Wi-Fi is down, notifies no
				// one and leaves the flag at its last value.
				if (wifiState != null && mobileState != null
						&& NetworkInfo.State.CONNECTED != wifiState
						&& NetworkInfo.State.CONNECTED == mobileState) {
					mIsConnected = true;
					notifyNetStatusAvailable(MOBiLE_NETWORK_STATE);
				} else if (wifiState != null && mobileState != null
						&& NetworkInfo.State.CONNECTED != wifiState
						&& NetworkInfo.State.CONNECTED != mobileState) {
					mIsConnected = false;
					notifyNetStatusError();
				} else if (wifiState != null && NetworkInfo.State.CONNECTED == wifiState) {
					mIsConnected = true;
					notifyNetStatusAvailable(WIFI_NETWORK_STATE);
				}
			}
		}
	}

	/**
	 * send the valid network interface;
	 */
	public void notifyNetStatusAvailable(int netStatus) {

		NetStatuscallback[] callbacks = null;
		// The list is copied under the lock and the callbacks run outside it. A callback can then
		// register or unregister during dispatch without breaking the loop, and no callback code
		// runs while the lock is held.
		synchronized (mNetStatuscallbacks) {
			callbacks = new NetStatuscallback[mNetStatuscallbacks.size()];
			mNetStatuscallbacks.toArray(callbacks);
		}
		for (NetStatuscallback target : callbacks) {
			target.networkAvailable(netStatus);
		}
	}

	/**
	 * send error network interface;
	 */
	public void notifyNetStatusError() {
		NetStatuscallback[] callbacks = null;
		synchronized (mNetStatuscallbacks) {
			callbacks = new NetStatuscallback[mNetStatuscallbacks.size()];
			mNetStatuscallbacks.toArray(callbacks);
		}
		for (NetStatuscallback target : callbacks) {
			target.networkError();
		}
	}

	/**
	 * Registration callback;
	 */

	public void registerNetCallBack(NetStatuscallback NetStatuscall) {
		synchronized (mNetStatuscallbacks) {
			// Registering the same callback twice keeps one entry, so it is notified once per
			// change.
			if (!mNetStatuscallbacks.contains(NetStatuscall)) {
				mNetStatuscallbacks.add(NetStatuscall);
			}
		}
	}

	/**
	 * remove callback;
	 */
	public void unregisterNetCallBack(NetStatuscallback NetStatuscall) {
		synchronized (mNetStatuscallbacks) {
			if (mNetStatuscallbacks.contains(NetStatuscall)) {
				mNetStatuscallbacks.remove(NetStatuscall);
			}
		}
	}

}
