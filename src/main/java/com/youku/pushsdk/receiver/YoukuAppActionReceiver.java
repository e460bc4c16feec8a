/*
 * Handles the two repeating alarm broadcasts that PushUtil schedules. On ALARM_TICK it starts
 * PushService if it is not running, and otherwise asks the service to check its MQTT state. On
 * ALARM_DATA_COLLECT, a broadcast flagged from_push_service restarts the service when this app's
 * package is missing from the subscribed packages. The plain alarm instead requests base data
 * collection.
 */
package com.youku.pushsdk.receiver;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.youku.pushsdk.constants.CMD;
import com.youku.pushsdk.service.PushService;
import com.youku.pushsdk.util.Logger;
import com.youku.pushsdk.util.PushUtil;

public class YoukuAppActionReceiver extends BroadcastReceiver {
	@Override
	@SuppressLint("InlinedApi")
	public void onReceive(Context context, Intent intent) {
		if (intent.getAction().equals("com.youku.pushsdk.pushservice.ALARM_TICK")) {
			// check push service alive per 3 minutes
			Logger.d(YoukuAppActionReceiver.class.getSimpleName(),
					context.getPackageName());
			boolean bIsServiceRunning = PushUtil.isServiceRunning(context,
					PushService.class.getName());
			Logger.d(YoukuAppActionReceiver.class.getSimpleName(),
					"check PushService state schedule timer trigerred :"
							+ bIsServiceRunning);
			if (!bIsServiceRunning) {
				Intent startIntent = CMD.getIntentForStart(context);
				context.startService(startIntent);
			}else {
				Intent startIntent = CMD.getIntentForCheckMqttState(context);
				context.startService(startIntent);
			}
		}
		if (intent.getAction().equals("com.youku.pushsdk.pushservice.ALARM_DATA_COLLECT")) {
			// The alarm intent built in scheduleCollectDataTask carries no extras, so it reads
			// false here and falls to the base data branch below.
			boolean data = intent.getBooleanExtra("from_push_service", false);
			if (data) {
				String packages = intent.getStringExtra("subscribed_packages");
				Logger.d(YoukuAppActionReceiver.class.getSimpleName(),
						"received package: " + packages);
				// contains is a substring test on the whole string, so any listed name that
				// includes this package name counts as a match.
				if (!packages.contains(context.getPackageName())) {
					Intent startIntent = CMD.getIntentForStart(context);
					context.startService(startIntent);
				}
			} else {
				Logger.d(YoukuAppActionReceiver.class.getSimpleName(),
						"base data timer");
				Intent dataIntent = CMD.getIntentForCollectBaseData();
				context.startService(dataIntent);
			}
		}
	}
}
