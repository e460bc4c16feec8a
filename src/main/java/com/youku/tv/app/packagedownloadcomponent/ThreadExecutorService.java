/*
 * Wraps one process-wide thread pool behind a lazily created singleton, so download code can
 * submit background tasks through execute. The pool, its queue and its thread factory are static,
 * so every caller shares them, and onDestroy stops them for all. After shutdown, DiscardPolicy
 * drops new tasks silently rather than throwing.
 */
package com.youku.tv.app.packagedownloadcomponent;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.Executor;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

public class ThreadExecutorService {
	public static final String TAG = "ThreadExecutorService";
	private static final int CORE_POOL_SIZE = 8;   
    private static final int MAXIMUM_POOL_SIZE = 64;   
    private static final int KEEP_ALIVE_TIME = 60;  
    private static ThreadExecutorService sInstance;
    
    /**
     * This queue is unbounded, so once 8 core threads are busy, tasks wait here. Threads beyond
     * the core count are added only when the queue refuses a task, which this queue does not do.
     */
    private static final BlockingQueue<Runnable> mWorkingQueue = new LinkedBlockingQueue<Runnable>();
	private static final ThreadFactory mThreadFactory = new ThreadFactory() {
		private AtomicInteger threadCount = new AtomicInteger(1);

		public Thread newThread(Runnable r) {
			// Threads are named TaskExecutorThread-1, -2 and so on, in creation order.
			String index = String.valueOf(threadCount.getAndIncrement());
			Thread thread = new Thread(r, "TaskExecutorThread-" + index);
			return thread;
		}
	};
	private static volatile Executor mExecutor = new ThreadPoolExecutor(CORE_POOL_SIZE,
			MAXIMUM_POOL_SIZE, KEEP_ALIVE_TIME, TimeUnit.SECONDS,
			mWorkingQueue, mThreadFactory,new ThreadPoolExecutor.DiscardPolicy());
    
    /**
     * Synchronized so that concurrent first calls create only one instance.
     */
    public static synchronized ThreadExecutorService getInstance(){
    	if(sInstance == null){
    		sInstance = new ThreadExecutorService();
    	}
    	return sInstance;
    }
    
    private ThreadExecutorService(){
    	
    }
    
    public void execute(Runnable task) {
		// A null task is skipped rather than passed to the pool, whose execute throws on null.
		if (task != null) {
			mExecutor.execute(task);
		}
	}
    
    public void onDestroy(){
    	((ThreadPoolExecutor)mExecutor).shutdown();
    }
}
