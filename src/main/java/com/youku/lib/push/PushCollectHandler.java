/*
 * Static helpers that send push-related reports over HTTP without waiting for a reply. Each builds
 * its URL through URLContainer and hands it to a new HttpRequestManager. The callbacks only log
 * success or failure, and any exception while building or sending a request is caught and printed,
 * so callers never see an error. Only the device-info report is a POST, and only it carries the
 * application cookie.
 */
package com.youku.lib.push;

import com.baseproject.network.HttpIntent;
import com.baseproject.network.HttpRequestManager;
import com.baseproject.network.IHttpRequest;
import com.youku.lib.YoukuTVBaseApplication;
import com.youku.lib.http.URLContainer;
import com.youku.logger.utils.Logger;

public class PushCollectHandler {
	public static final String TAG = PushCollectHandler.class.getSimpleName();
	
	public static final String PLATFORM = "6";
	public static final String PAYLOAD_TYPE = "3";
	
	/**
	 * Each constant renders as its numeric code, so LOGIN becomes "2" in the device-info URL.
	 */
	public static enum UserAction {
		START(1),
		LOGIN(2),
		LOGOUT(3),
		SWITCH_PUSH(4);
		
		private int value;
		
		private UserAction(int val) {
			this.value = val;
		}
		
		@Override
		public String toString() {
			return String.valueOf(value);
		}
	}
	
	/**
	 * Uses the default enum toString, so PLAY is sent as the text "PLAY" in the active-feedback
	 * URL.
	 */
	public static enum ActiveAction {
		IMG,
		PLAY,
		DOWNLOAD,
		RUNNING,
		OFFLINE,
		OTHER;
	};
	
	public static String COLLECT_API_URL = "http://dev-push.example";
	
	public static void postDeviceInfo(String pid, UserAction action) {
		try {
			HttpRequestManager<Void> httpRequestTask = new HttpRequestManager<Void>();
			HttpIntent httpIntent = new HttpIntent(URLContainer.getPostDeviceInfoUrl(pid, action.toString()), "POST");
			// The flag and the setCookie call below attach YoukuTVBaseApplication.COOKIE to this
			// request; the two GET reports send neither.
			httpIntent.putExtra("is_set_cookie", true);

			httpRequestTask.setCookie(YoukuTVBaseApplication.COOKIE);
			
			httpRequestTask.request(httpIntent, new IHttpRequest.IHttpRequestCallBack<Void>() {

				@Override
				public void onSuccess(HttpRequestManager<Void> request) {
					Logger.d(TAG, "postDeviceInfo onSuccess" + request.getDataString());
				}

				@Override
				public void onFailed(String failReason) {
					Logger.e(TAG, "postDeviceInfo onFailed, failReason : " + failReason);
				}
			});
	    } catch (Exception e) {
	        e.printStackTrace();
	    }
	}
	
	/**
	 * Reports that message mid reached device pid.
	 */
	public static void postRecvFeedback(String pid, String mid) {
		try {
			HttpRequestManager<Void> httpRequestTask = new HttpRequestManager<Void>();
			HttpIntent httpIntent = new HttpIntent(URLContainer.getRecvFeedbackUrl(pid, mid), "GET");
			
			httpRequestTask.request(httpIntent, new IHttpRequest.IHttpRequestCallBack<Void>() {

				@Override
				public void onSuccess(HttpRequestManager<Void> request) {
					Logger.d(TAG, "postRecvFeedback onSuccess" + request.getDataString());
				}

				@Override
				public void onFailed(String failReason) {
					Logger.e(TAG, "postRecvFeedback onFailed, failReason : " + failReason);
				}
			});
	    } catch (Exception e) {
	        e.printStackTrace();
	    }
	}
	
	/**
	 * Reports which activeAction the user took on message mid.
	 */
	public static void postActiveFeedback(String pid, String mid, ActiveAction activeAction) {
		try {
			HttpRequestManager<Void> httpRequestTask = new HttpRequestManager<Void>();
			HttpIntent httpIntent = new HttpIntent(URLContainer.getActiveFeedbackUrl(pid, mid, activeAction.toString()), "GET");
			
			httpRequestTask.request(httpIntent, new IHttpRequest.IHttpRequestCallBack<Void>() {

				@Override
				public void onSuccess(HttpRequestManager<Void> request) {
					Logger.d(TAG, "postActiveFeedback onSuccess" + request.getDataString());
				}

				@Override
				public void onFailed(String failReason) {
					Logger.e(TAG, "postActiveFeedback onFailed, failReason : " + failReason);
				}
			});
	    } catch (Exception e) {
	        e.printStackTrace();
	    }
	}
}
