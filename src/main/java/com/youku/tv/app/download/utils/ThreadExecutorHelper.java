/*
 * Static shared pools: a growing cached pool for parallel work and a single-thread pool that runs
 * tasks one at a time in submission order. Null tasks are ignored. After shutDownExecutor, the
 * pools can't be restarted and further execute calls are rejected.
 */
package com.youku.tv.app.download.utils;

import java.util.concurrent.Executor;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class ThreadExecutorHelper {
    public static final String TAG = "ThreadExecutorService";
    private static final Executor mCachedThreadExecutor = Executors.newCachedThreadPool();
    
    private static final Executor mSingleThreadExecutor = Executors.newSingleThreadExecutor();

    public static void executeParallel(Runnable r) {
        if (null != r) {
            mCachedThreadExecutor.execute(r);
        }
    }
    
    public static void executeSerial(Runnable r) {
        if (null != r) {
            mSingleThreadExecutor.execute(r);
        }
    }

    /**
     * 停止线程池
     */
    public static void shutDownExecutor() {
        ((ExecutorService)mCachedThreadExecutor).shutdown();
        ((ExecutorService)mSingleThreadExecutor).shutdown();
    }

}
