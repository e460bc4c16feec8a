/*
 * Receives market download-progress broadcasts for its subclasses. Each intent is wrapped in a
 * message to a handler, which calls handleDownloadProgressAndState; the default does nothing, so
 * subclasses override it to update their views. The receiver is registered in onCreate and
 * unregistered after super.onDestroy.
 */
package com.youku.tv.app.market.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

public abstract class BaseDownloadActivity extends BaseMarketActivity {

	private boolean mShouldRegisterReceiver = true;
	private static final int MSG_UPDATE_DOWNLOAD_PROGRESS_AND_STATE = 100;
	private IntentFilter mIntentFilter;
	private DownloadReceiver mDownloadReceiver;

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		mDownloadReceiver = new DownloadReceiver();
		mIntentFilter = new IntentFilter();
		mIntentFilter.addAction("com.youku.tv.action.MARKET_DOWNLOAD_PROGRESS");
		registerDownloadReceiver();
	}

	protected void onPause() {
		super.onPause();
	}

	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		unregisterDownloadReceiver();
	}

	/**
	 * The null check makes repeat calls no-ops; unregistering a receiver that is not registered
	 * throws IllegalArgumentException.
	 */
	protected void unregisterDownloadReceiver() {
		Log.d("BaseDownloadActivity", "unregisterDownloadReceiver");
		if (mDownloadReceiver != null) {
			unregisterReceiver(mDownloadReceiver);
			mDownloadReceiver = null;
			mIntentFilter = null;
		}
	}

	private void registerDownloadReceiver() {
		Log.d("BaseDownloadActivity", "registerDownloadReceiver");
		registerReceiver(mDownloadReceiver, mIntentFilter);
	}

	/**
	 * Created without a Looper, so it uses the looper of the thread constructing the activity,
	 * normally the main thread, where view updates are allowed.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			handleDownloadProgressAndState(msg);
		}
	};

	protected void handleDownloadProgressAndState(Message msg) {
		
	}

	private class DownloadReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			Message msg = mHandler.obtainMessage(MSG_UPDATE_DOWNLOAD_PROGRESS_AND_STATE);
			msg.obj = intent;
			mHandler.sendMessage(msg);
		}
	}

}
