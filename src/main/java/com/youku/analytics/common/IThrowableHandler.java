/*
 * Called by AnalyticsExceptionHandler with the application context, before the previously
 * installed handler runs.
 */
package com.youku.analytics.common;

import android.content.Context;

/** Receives an uncaught throwable before the process goes down. */
public interface IThrowableHandler {
    void handleThrowable(Context context, Throwable ex);
}
