/*
 * Chains in front of the previous default handler once init has installed it. The throwable first
 * goes to the optional IThrowableHandler with the application context, then on to the saved
 * handler.
 */
package com.youku.analytics;

import android.content.Context;

import com.youku.analytics.common.IThrowableHandler;

/**
 * Uncaught-exception hook: hands the throwable to the analytics (which records an error action
 * and saves its data), then to the handler that was installed before.
 */
public class AnalyticsExceptionHandler implements Thread.UncaughtExceptionHandler {

    private Context mContext;
    private Thread.UncaughtExceptionHandler mDefault;
    private IThrowableHandler mThrowableHandler;

    public void init(Context context) {
        mContext = context.getApplicationContext();
        Thread.UncaughtExceptionHandler current = Thread.getDefaultUncaughtExceptionHandler();
        // Skips a second install, which would store this handler as its own predecessor and make
        // uncaughtException call itself forever.
        if (current != this) {
            mDefault = current;
            Thread.setDefaultUncaughtExceptionHandler(this);
        }
    }

    public void setThrowableHandler(IThrowableHandler handler) {
        mThrowableHandler = handler;
    }

    @Override
    public void uncaughtException(Thread thread, Throwable ex) {
        try {
            if (mThrowableHandler != null) {
                mThrowableHandler.handleThrowable(mContext, ex);
            }
        } catch (Exception e) {
            // A failing handler is only logged, so the previous handler still receives the
            // throwable.
            com.youku.analytics.common.Log.e("error while saving the crash: " + e);
        }
        if (mDefault != null) {
            mDefault.uncaughtException(thread, ex);
        }
    }
}
