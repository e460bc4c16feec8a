/*
 * Responds to connectivity-change broadcasts by reading the current network state and writing it
 * into the application-wide YoukuTVBaseApplication.mCurrNetwork flags. It then dispatches that
 * same object through UIMessageDispatchCenter. Other actions are only logged. The NetStateManager
 * is created on the first connectivity broadcast and reused for later broadcasts to this receiver
 * instance.
 */
package com.youku.lib.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.youku.common.netstate.NetStateManager;
import com.youku.common.netstate.NetType;
import com.youku.lib.YoukuTVBaseApplication;
import com.youku.lib.event.UIMessageDispatchCenter;
import com.youku.logger.utils.Logger;

public class YoukuReceiver extends BroadcastReceiver {

	private static final String TAG = YoukuReceiver.class.getSimpleName();
	private NetStateManager mNetStateManager;

	@Override
	public void onReceive(Context mContext, Intent mIntent) {
		String action = mIntent.getAction();
		Log.d(TAG, "onReceive, action = " + action);
		if (android.net.ConnectivityManager.CONNECTIVITY_ACTION.equals(action)) {
			// 不要每次都new一个NetStateManager.只需要在第一次获取一次
			// 获取当前的网络状态
			if (mNetStateManager == null) {
				mNetStateManager = new NetStateManager(mContext);
			}

			checkAndDispatchNetworkState();
		}
	}

	/**
	 * 检测即时的网络状态，然后分发
	 */
	private void checkAndDispatchNetworkState() {
		// mNetStateManager is non-null here because onReceive creates it before this call.
		boolean isNetWorkConnected = mNetStateManager.isNetworkConnected();
		Logger.d(TAG,
				"checkAndDispatchNetworkState, isNetWorkConnected = " + isNetWorkConnected);
		if (isNetWorkConnected) {
			YoukuTVBaseApplication.mCurrNetwork.networkDisconnected = false;
			YoukuTVBaseApplication.mCurrNetwork.networkAvailable = true;
			NetType type = mNetStateManager.getAPNType();
			Log.d(TAG, "checkAndDispatchNetworkState, type = " + type);
			// Any connected type other than WIFI counts as ethernet, so the two flags never both
			// end up true.
			if (type == NetType.WIFI) {
				YoukuTVBaseApplication.mCurrNetwork.wifiConnected = true;
				YoukuTVBaseApplication.mCurrNetwork.ethernetConnected = false;
			} else {
				YoukuTVBaseApplication.mCurrNetwork.wifiConnected = false;
				YoukuTVBaseApplication.mCurrNetwork.ethernetConnected = true;
			}
		} else {
			Logger.d(TAG, "checkAndDispatchNetworkState, networkDisconnected");
			// When offline, all four flags are reset, so none of the previous state remains.
			YoukuTVBaseApplication.mCurrNetwork.networkDisconnected = true;
			YoukuTVBaseApplication.mCurrNetwork.networkAvailable = false;
			YoukuTVBaseApplication.mCurrNetwork.wifiConnected = false;
			YoukuTVBaseApplication.mCurrNetwork.ethernetConnected = false;
		}

		Log.d(TAG, "checkAndDispatchNetworkState, dispatchEvent4Network");
		// The shared object is passed after its fields are updated, so listeners read the state
		// just written.
		UIMessageDispatchCenter.getInstance().dispatchEvent4Network(
				YoukuTVBaseApplication.mCurrNetwork);
	}
}
