/*
 * Restarts the push service after device boot and forwards connectivity changes to it, each as a
 * service intent built by CMD; other actions are ignored.
 */
package com.youku.pushsdk.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.youku.pushsdk.constants.CMD;
import com.youku.pushsdk.util.Logger;

public class YoukuMyPushServiceReceiver extends BroadcastReceiver {

	private static final String TAG = YoukuMyPushServiceReceiver.class
			.getSimpleName();

	@Override
	public void onReceive(Context context, Intent intent) {
		if (intent.getAction().equals("android.intent.action.BOOT_COMPLETED")) {
			Logger.d(TAG, "action boot completed");
			Intent startIntent = CMD.getIntentForStart(context);
			context.startService(startIntent);
		}else if (intent.getAction().equals("android.net.conn.CONNECTIVITY_CHANGE")) {
			Logger.d(TAG, "connectivity state changed");
			Intent startIntent = CMD.getIntentForChangeNetwork(context);
			context.startService(startIntent);
		}

	}

}
