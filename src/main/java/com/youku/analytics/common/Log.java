/*
 * Wraps android.util.Log so every message goes out under one fixed tag, prefixed with the current
 * thread, and only while a process-wide debug switch is on.
 */
package com.youku.analytics.common;

public class Log {

	/**
	 * Off by default, so nothing is logged until setDebug(true) is called.
	 */
	private static boolean mDebug = false;

	final static String LOG_TAG = "IcbnTv_Analytics";

	public static void setDebug(boolean debug) {
		mDebug = debug;
	}

	public static boolean isDebugEnabled() {
		return mDebug;
	}

	public static int d(String msg) {
		// When debugging is off, the message is not formatted and 0 is returned instead of the
		// byte count Android reports.
		return mDebug ? android.util.Log.d(LOG_TAG, formatMessage(msg)) : 0;
	}

	public static int e(String msg) {
		return mDebug ? android.util.Log.e(LOG_TAG, formatMessage(msg)) : 0;
	}
	
	public static int i(String msg) {
		return mDebug ? android.util.Log.i(LOG_TAG, formatMessage(msg)) : 0;
	}
	
	public static int v(String msg) {
		return mDebug ? android.util.Log.v(LOG_TAG, formatMessage(msg)) : 0;
	}
	public static int w(String msg) {
		return mDebug ? android.util.Log.w(LOG_TAG, formatMessage(msg)) : 0;
	}

	private static String formatMessage(String msg) {
		// Thread.toString gives name, priority and group, for example "Thread[main,5,main]: msg".
		return new StringBuilder(Thread.currentThread().toString())
				.append(": ").append(msg).toString();
	}

}
