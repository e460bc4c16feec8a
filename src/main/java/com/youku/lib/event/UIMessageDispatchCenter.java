/*
 * Process-wide hub that lets any thread hand an object to subscribers on the main thread. Callers
 * register subscribers, then call dispatchEvent or a typed helper. Each call wraps its argument in
 * a Message for a main-looper Handler, which later posts it to a private EventBus only if it
 * implements IEvent. Delivery is therefore asynchronous and happens in queue order.
 */
package com.youku.lib.event;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.youku.lib.YoukuTVBaseApplication;
import com.youku.lib.data.DownloadProgressInfo;
import com.youku.lib.data.NetworkInfos;
import com.youku.lib.data.PlayVideo;
import com.youku.lib.data.Update;
import com.youku.logger.utils.Logger;

import de.greenrobot.event.EventBus;

public class UIMessageDispatchCenter {
	private static final String TAG = UIMessageDispatchCenter.class.getSimpleName();
	private Context mContext;
	private static UIMessageDispatchCenter sInstance;
	/**
	 * Runs on the main thread; the IEvent check silently drops anything else, so plain objects
	 * passed to post never reach subscribers.
	 */
	private Handler mHandler = new Handler(Looper.getMainLooper()) {
		@Override
		public void handleMessage(Message msg) {
			Object event = msg.obj;
			if (event != null && event instanceof IEvent) {
				mEventBus.post(event);
			}
		}
	};

	/**
	 * A separate bus instance, so subscribers must register through this center to receive these
	 * events.
	 */
	EventBus mEventBus = new EventBus();

	private UIMessageDispatchCenter() {

	}

	public void setContext(Context cxt) {
		mContext = cxt;
	}

	/**
	 * Falls back to the application's static context when setContext was never called or was given
	 * null.
	 */
	public Context getContext() {
		return mContext != null ? mContext : YoukuTVBaseApplication.mContext; 
	}

	/**
	 * Lazily creates the single instance; the class lock and second null check stop two racing
	 * first callers from each building one.
	 */
	public static UIMessageDispatchCenter getInstance() {
		if (sInstance == null) {
			synchronized (UIMessageDispatchCenter.class) {
				if (sInstance == null) {
					sInstance = new UIMessageDispatchCenter();
				}
			}
		}
		return sInstance;
	}

	/**
	 * Subscribers must be registered before an event is handled; pair each call with unregister to
	 * stop delivery.
	 */
	public void register(Object o) {
		Logger.e(TAG, "register");
		mEventBus.register(o);
	}

	public void unregister(Object o) {
		Logger.e(TAG, "unregister");
		mEventBus.unregister(o);
	}

	/**
	 * Returns at once; subscribers run later on the main thread, after its current work finishes.
	 */
	public void dispatchEvent(Object o) {
		Logger.e(TAG, "dispatchEvent");
		// Message.obtain reuses a pooled message already targeted at mHandler.
		Message msg = Message.obtain(mHandler);
		msg.obj = o;
		mHandler.sendMessage(msg);
	}

	/**
	 * Alias for dispatchEvent, so it is asynchronous too.
	 */
	public void post(Object o) {
		dispatchEvent(o);
	}

	/**
	 * Each typed helper builds a fresh event, fills its field and queues it; for example, a
	 * NetworkInfos value reaches subscribers inside an EventNetwork.
	 */
	public void dispatchEvent4Network(NetworkInfos networkInfo) {
		Logger.e(TAG, "dispatchEvent4Network");
		EventNetwork event = new EventNetwork();
		event.setNetworkInfo(networkInfo);
		dispatchEvent(event);
	}

	public void dispatchEvent4Update(Update update) {
		Logger.e(TAG, "dispatchEvent4Update");
		EventUpdate event = new EventUpdate();
		event.setUpdate(update);
		dispatchEvent(event);
	}

	public void dispatchEvent4Play(PlayVideo play) {
		Logger.e(TAG, "dispatchEvent4Play");
		EventPlayVideo event = new EventPlayVideo();
		event.setPlayVideo(play);
		dispatchEvent(event);
	}

	public void dispatchEvent4AppUpgrade() {
		Logger.e(TAG, "dispatchEvent4AppUpgrade");
		EventAppUpgrade event = new EventAppUpgrade();
		dispatchEvent(event);
	}

	/**
	 * Passing false still posts an event, so subscribers must check isInitFinished.
	 */
	public void dispatchEvent4InitFinished(boolean initFinished) {
		Logger.e(TAG, "dispatchEvent4InitFinished");
		EventInitFinish event = new EventInitFinish();
		event.setInitFinished(initFinished);
		dispatchEvent(event);
	}

	public void dispatchEvent4AppInstalling(String packageName) {
		Logger.e(TAG, "dispatchEvent4AppInstalling");
		EventAppInstalling event = new EventAppInstalling();
		event.setPackageName(packageName);
		dispatchEvent(event);
	}

	/**
	 * A null argument still produces an event, whose getter then returns null.
	 */
	public void dispatchEvent4DownloadProgress(DownloadProgressInfo downloadProgressInfo) {
		Logger.e(TAG, "dispatchEvent4DownloadProgress");
		EventDownloadProgress event = new EventDownloadProgress();
		event.setDownloadProgressInfo(downloadProgressInfo);
		dispatchEvent(event);
	}
}
