/*
 * Installs itself as the process's default uncaught-exception handler. It logs each crash and then
 * passes it on to whatever handler was installed before init. getInstance is synchronized, so one
 * instance exists.
 */
package com.youku.pushsdk.control;

import com.youku.pushsdk.util.Logger;

/**
 * Logs an uncaught exception of the push service's process, then hands it to the handler that was
 * there before.
 */
public class CrashHandler implements Thread.UncaughtExceptionHandler {
	private static final String TAG = CrashHandler.class.getSimpleName();
	private static CrashHandler instance;
	private Thread.UncaughtExceptionHandler defaultHandler;

	public static synchronized CrashHandler getInstance() {
		if (instance == null) {
			instance = new CrashHandler();
		}
		return instance;
	}

	public void init() {
		Thread.UncaughtExceptionHandler current = Thread.getDefaultUncaughtExceptionHandler();
		// This stops the handler chaining to itself. Without the check, a second init would record
		// this handler as the previous one, and the first crash would recurse forever.
		if (current != this) {
			defaultHandler = current;
			Thread.setDefaultUncaughtExceptionHandler(this);
		}
	}

	@Override
	public void uncaughtException(Thread thread, Throwable ex) {
		Logger.e(TAG, "uncaught exception in " + thread.getName() + ": " + ex);
		if (defaultHandler != null) {
			defaultHandler.uncaughtException(thread, ex);
		}
	}
}
