/*
 * Singleton that owns the shared audio queue and at most one live RecordingThread. startRecording
 * replaces any running thread, stopRecording only asks it to stop, and release detaches the thread
 * and drops the queue.
 */
package cn.gardario.proguard;

import cn.gardario.common.util.LogUtil;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;

/**
 * 采集控制器
 */
public class RecordingManager {

	private static RecordingManager instance = new RecordingManager();
	private RecordingObserver listener;
	/**
	 * Shared queue that the recording thread fills with PCM chunks; consumers get it through
	 * getQueue.
	 */
	private BlockingQueue queue = new LinkedBlockingQueue();
	private RecordingThread recordingThread = null;


	private RecordingManager() {
	}


	public static RecordingManager getInstance() {
		return instance;
	}


	public void setListener(RecordingObserver listener) {
		this.listener = listener;
	}


	/**
	 * 获取录音队列，若队列为null,则创建此队列
	 */
	public BlockingQueue getQueue() {
		// Recreates the queue after release, so recording can start again.
		if (queue == null) {
			queue = new LinkedBlockingQueue();
		}
		return queue;
	}


	/**
	 * 开启录音
	 */
	public void startRecording() {
		LogUtil.d("RecordingManager", "startRecording ");
		// The old thread is detached first, so its late callbacks cannot reach the current
		// observer.
		if (recordingThread != null) {
			recordingThread.setListener(null);
			recordingThread.release();
		}
		recordingThread = new RecordingThread(getQueue());
		// The observer is read when the thread starts; a later setListener does not affect a
		// thread that is already running.
		recordingThread.setListener(listener);
		recordingThread.start();
	}


	/**
	 * 停止录音
	 */
	public void stopRecording() {
		LogUtil.d("RecordingManager", "stopRecording");
		if (recordingThread != null) {
			// The listener is kept, so onRecordingStop is still delivered when the loop exits.
			recordingThread.requestStop();
		}
	}


	/**
	 * 释放录音控制器
	 */
	public void release() {
		LogUtil.d("RecordingManager", "release");
		if (recordingThread != null) {
			recordingThread.setListener(null);
			recordingThread.release();
		}
		if (queue != null) {
			queue.clear();
		}
		queue = null;
	}
}
