/*
 * run is final, so every subclass goes through the catch; only Exception is caught, so an Error
 * still ends the thread.
 */
package com.youku.analytics.common;

/**
 * Task for the analytics worker thread: an exception from {@link #caughtRun()} is logged and
 * dropped, so one bad action cannot stop the worker.
 */
public abstract class CaughtThread implements Runnable {

    public abstract void caughtRun();

    @Override
    public final void run() {
        try {
            caughtRun();
        } catch (Exception e) {
            Log.e("task failed: " + e);
        }
    }
}
