/*
 * Both debug and error output depend on BuildConfig.LOG_SWITCH, so with the switch off the push
 * SDK logs nothing, errors included.
 */
package com.youku.pushsdk.util;

import android.util.Log;

import com.youku.pushsdk.constants.BuildConfig;

/**
 * The push SDK's log: android.util.Log, silent unless BuildConfig.LOG_SWITCH is on.
 */
public class Logger {

	public static void d(String tag, String msg) {
		if (BuildConfig.LOG_SWITCH) {
			Log.d(tag, String.valueOf(msg));
		}
	}

	public static void e(String tag, String msg) {
		if (BuildConfig.LOG_SWITCH) {
			Log.e(tag, String.valueOf(msg));
		}
	}
}
