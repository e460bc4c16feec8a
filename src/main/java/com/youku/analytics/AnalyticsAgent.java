/*
 * Static entry point that checks caller input, captures the application context and the call time,
 * and passes each event to one shared AnalyticsImp as an IActionCreator whose createAction builds
 * the record. playRequest (A2001) creates the play session id and picks the play source. The other
 * play events (A2002 to A2008) read that id back through getPlaySession. Custom events (A3) whose
 * extend map holds the refercode key store a page source, which the next playRequest uses.
 * playStart clears the page and next-play sources. The remaining methods write settings into
 * Constants, Device.pid or the shared implementation.
 */
package com.youku.analytics;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.youku.analytics.common.IOJson;
import com.youku.analytics.common.Log;
import com.youku.analytics.data.ActionBaseData;
import com.youku.analytics.data.CustomEvent;
import com.youku.analytics.data.Device;
import com.youku.analytics.data.PlayActionData;
import com.youku.analytics.utils.Tools;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 优酷数据统计SDK 入口
 */
public class AnalyticsAgent {
	/**
	 * One instance shared by every static method; its session, play session and source fields are
	 * the only link between events sent by separate calls, such as a playRequest and the playStart
	 * and playEnd that follow it.
	 */
	private static final AnalyticsImp mAnalyticImp = new AnalyticsImp();
	
	/**
	 * Marks a custom event's extend map as carrying a page source; only the key's presence is
	 * checked, its value is never read here.
	 */
	private static final String REFER_PAGE = "refercode";
	
	/**
	 * Unlike the event methods below, the Activity itself is forwarded, not its application
	 * context.
	 */
	public static void startSession(Activity context, String pageName, String userID) {
		mAnalyticImp.startSession(context, pageName, userID);
	}

	public static void endSession(Activity context, String userID) {
		mAnalyticImp.endSession(context, userID);
	}
	
	public static void setDebugMode(boolean debug) {
		Log.setDebug(debug);
	}

	/**
	 * Reports A2001 and starts a new play session; returns after logging if context or type is
	 * null or vid is null or empty, while a null userID is accepted.
	 */
	public static void playRequest(final Context context, final String vid, final String type, final String userID) {
		if (context == null || type == null || TextUtils.isEmpty(vid)) {
			Log.e("param is null or empty");
			return;
		}
		
		// Taken at call time, so the record and the generated play session carry the moment of
		// this call rather than the moment createAction runs.
		final long time = System.currentTimeMillis();
		// Only the application context is captured by the creator, so it keeps no reference to the
		// Context passed in.
		final Context appContext = context.getApplicationContext();
		IActionCreator actionCreator = new IActionCreator() {
			@Override
			public IOJson createAction() {
				ActionBaseData baseData = new ActionBaseData(appContext, "A2001", 
						mAnalyticImp.getSession(), userID, time);
				// The new play session id comes from the captured time and is stored before the
				// record is built; later play events read it through getPlaySession.
				String session = Tools.createSession(time);
				mAnalyticImp.setPlaySession(session);
				// A page source set by a refercode custom event takes priority; otherwise
				// mNextPlaySource is used. For example, after trackExtendCustomEvent with a
				// refercode entry the converted map string becomes the current source, but right
				// after a playStart both inputs are null and the current source becomes null.
				if (TextUtils.isEmpty(mAnalyticImp.mPageSource)) {
					mAnalyticImp.mCurrentPlaySource = mAnalyticImp.mNextPlaySource;
				} else {
					mAnalyticImp.mCurrentPlaySource = mAnalyticImp.mPageSource;
				}
				// The source chosen just above is also stored in mCurrentPlaySource, which
				// playStart and playEnd later send without choosing again.
				PlayActionData actionData = new PlayActionData.Builder(vid)
						.setPlaysid(session)
						.setPlaytype(type)
						.setSource(mAnalyticImp.mCurrentPlaySource)
						.build(baseData);
				return actionData;
			}
		};
		mAnalyticImp.trackEvent(appContext, actionCreator);
	}
	
	/**
	 * Reports A2002 with the raw play code and the five anti-link values; only a null playcode is
	 * rejected, so an empty one is sent.
	 */
	@Deprecated
	public static void playStart(final Context context, final String vid, final String playcode, final String userID,
			final String sid, final String ctype, final String ev, final String token, final String oip) {
		if(context == null || playcode == null || TextUtils.isEmpty(vid)) {
			Log.e("param is null or empty");
			return;
		}
		
		final long time = System.currentTimeMillis();
		final Context appContext = context.getApplicationContext();
		// Cleared synchronously at call time, not inside createAction, so the current source
		// chosen by the last playRequest is kept while the next playRequest starts from empty
		// inputs.
		mAnalyticImp.mPageSource = null;
		mAnalyticImp.mNextPlaySource = null;
		IActionCreator actionCreator = new IActionCreator() {
			
			@Override
			public IOJson createAction() {
				ActionBaseData baseData = new ActionBaseData(appContext, "A2002", 
						mAnalyticImp.getSession(), userID, time);
				PlayActionData actionData = new PlayActionData.Builder(vid)
						.setPlaysid(mAnalyticImp.getPlaySession())
						.setPlaycode(playcode)
						.setSource(mAnalyticImp.mCurrentPlaySource)
						.setAntiLink(sid, ctype, ev, token, oip)
						.build(baseData);
				
				return actionData;
			}
		};
		mAnalyticImp.trackEvent(appContext, actionCreator);
	}
	
	/**
	 * Builder form of playStart: vid is read from the builder, and any other fields come from
	 * whatever the caller set on it.
	 */
	public static void playStart(Context context, PlayActionData.Builder builder, String userID) {
		if(context == null || builder == null || TextUtils.isEmpty(builder.getVid())) {
			Log.e("param is null or empty");
			return;
		}
		
		// Copied into final locals so the anonymous creator can capture them.
		final String userIDFinal = userID;
		final PlayActionData.Builder builderFinal = builder;
		final long time = System.currentTimeMillis();
		final Context appContext = context.getApplicationContext();
		mAnalyticImp.mPageSource = null;
		mAnalyticImp.mNextPlaySource = null;
		IActionCreator actionCreator = new IActionCreator() {
			
			@Override
			public IOJson createAction() {
				ActionBaseData baseData = new ActionBaseData(appContext, "A2002", 
						mAnalyticImp.getSession(), userIDFinal, time);
				// The caller's builder is built only when createAction runs, with the play session
				// and current source read at that time.
				PlayActionData actionData = builderFinal
						.setPlaysid(mAnalyticImp.getPlaySession())
						.setSource(mAnalyticImp.mCurrentPlaySource)
						.build(baseData);
				
				return actionData;
			}
		};
		mAnalyticImp.trackEvent(appContext, actionCreator);
	}
	
	/**
	 * Shorthand that passes null for all five anti-link values.
	 */
	@Deprecated
	public static void playStart(final Context context, final String vid, final String playcode, final String userID) {
		playStart(context, vid, playcode, userID, null, null, null, null, null);
	}

	/**
	 * Reports A2003 with only vid and the play session; no source or play code is attached.
	 */
	public static void playPause(Context context, final String vid, String userID) {
		if(context == null || TextUtils.isEmpty(vid)) {
			Log.e("param is null or empty");
			return;
		}

		final long time = System.currentTimeMillis();
		final Context appContext = context.getApplicationContext();
		final String userIDFinal = userID;
		IActionCreator actionCreator = new IActionCreator() {
			@Override
			public IOJson createAction() {
				ActionBaseData baseData = new ActionBaseData(appContext, "A2003", 
						mAnalyticImp.getSession(), userIDFinal, time);
				PlayActionData actionData = new PlayActionData.Builder(vid)
						.setPlaysid(mAnalyticImp.getPlaySession())
						.build(baseData);
				return actionData;
			}
		};
		mAnalyticImp.trackEvent(appContext, actionCreator);
	}
	
	/**
	 * Reports A2004; unlike the deprecated playStart, an empty playcode is rejected here as well
	 * as a null one.
	 */
	public static void playContinue(Context context, final String vid, final String playcode, final String userID) {
		if(context == null || TextUtils.isEmpty(playcode) || TextUtils.isEmpty(vid)) {
			Log.e("param is null or empty");
			return;
		}
		
		final Context appContext = context.getApplicationContext();
		final long time = System.currentTimeMillis();
		IActionCreator actionCreator = new IActionCreator() {
			@Override
			public IOJson createAction() {
				ActionBaseData baseData = new ActionBaseData(appContext, "A2004", 
						mAnalyticImp.getSession(), userID, time);
				PlayActionData actionData = new PlayActionData.Builder(vid)
						.setPlaysid(mAnalyticImp.getPlaySession())
						.setPlaycode(playcode)
						.build(baseData);
				return actionData;
			}
		};
		mAnalyticImp.trackEvent(appContext, actionCreator);
	}
	
	/**
	 * Reports A2005; complete becomes "1" or "0", and the end statistics are forwarded as strings
	 * to setPlayEndInfo together with the anti-link values.
	 */
	@Deprecated
	public static void playEnd(final Context context, final String vid, final boolean complete, final String userID,
			final String advBeforeDuration, final String  beforeDuration, final String videoTime, 
			final String duration, final String playLoadEvents, final String playRates,
			final String playSDTimes, final String playSDDuration, final String playHDTimes, final String playHDDuration, final String playHD2Times, final String playHD2Duration,
			final String sid, final String ctype, final String ev, final String token, final String oip) {
		if(context == null || TextUtils.isEmpty(vid)) {
			Log.e("param is null or empty");
			return;
		}

		final long time = System.currentTimeMillis();
		final Context appContext = context.getApplicationContext();
		IActionCreator actionCreator = new IActionCreator() {
			@Override
			public IOJson createAction() {
				ActionBaseData baseData = new ActionBaseData(appContext, "A2005", 
						mAnalyticImp.getSession(), userID, time);
				PlayActionData actionData = new PlayActionData.Builder(vid)
						.setPlaysid(mAnalyticImp.getPlaySession())
						.setComplete(complete ? "1" : "0")
						.setSource(mAnalyticImp.mCurrentPlaySource)
						.setPlayEndInfo(advBeforeDuration, beforeDuration, videoTime, duration,
								playLoadEvents, playRates, playSDTimes, playSDDuration, playHDTimes,
								playHDDuration, playHD2Times, playHD2Duration)
						.setAntiLink(sid, ctype, ev, token, oip)
						.build(baseData);
				return actionData;
			}
		};
		mAnalyticImp.trackEvent(appContext, actionCreator);
	}
	
	/**
	 * Builder form of A2005: completion and end statistics come from the caller's builder, and
	 * only the play session and current source are added here.
	 */
	public static void playEnd(final Context context,final PlayActionData.Builder builder,final String userID) {
		if(context == null || builder == null || TextUtils.isEmpty(builder.getVid())) {
			Log.e("param is null or empty");
			return;
		}

		final long time = System.currentTimeMillis();
		final Context appContext = context.getApplicationContext();
		IActionCreator actionCreator = new IActionCreator() {
			@Override
			public IOJson createAction() {
				ActionBaseData baseData = new ActionBaseData(appContext, "A2005", 
						mAnalyticImp.getSession(), userID, time);
				PlayActionData actionData = builder
						.setPlaysid(mAnalyticImp.getPlaySession())
						.setSource(mAnalyticImp.mCurrentPlaySource)
						.build(baseData);
				return actionData;
			}
		};
		mAnalyticImp.trackEvent(appContext, actionCreator);
	}
	
	/**
	 * Shorthand that passes null for all five anti-link values.
	 */
	@Deprecated
	public static void playEnd(Context context, final String vid, final boolean complete, final String userID,
			final String advBeforeDuration, final String  beforeDuration, final String videoTime, 
			final String duration, final String playLoadEvents, final String playRates,
			final String playSDTimes, final String playSDDuration, final String playHDTimes, final String playHDDuration, final String playHD2Times, final String playHD2Duration) {
		playEnd(context, vid, complete, userID, advBeforeDuration, beforeDuration, videoTime, duration, 
				playLoadEvents, playRates, playSDTimes, playSDDuration, playHDTimes, playHDDuration, playHD2Times, playHD2Duration, 
				null, null, null, null, null);
	}

	/**
	 * Reports A2006; the ad URL list is joined into one string by Tools.spliceUrls when
	 * createAction runs, so the list is read at that time.
	 */
	public static void adPlayStart(Context context, final String vid, final boolean complete, 
			final ArrayList<String> adUrls, final String userID) {
		if(context == null || TextUtils.isEmpty(vid)) {
			Log.e("param is null or empty");
			return;
		}
		
		final long time = System.currentTimeMillis();
		final Context appContext = context.getApplicationContext();
		IActionCreator actionCreator = new IActionCreator() {
			@Override
			public IOJson createAction() {
				ActionBaseData baseData = new ActionBaseData(appContext, "A2006", 
						mAnalyticImp.getSession(), userID, time);
				PlayActionData actionData = new PlayActionData.Builder(vid)
						.setPlaysid(mAnalyticImp.getPlaySession())
						.setComplete(complete ? "1" : "0")
						.setAdurl(Tools.spliceUrls(adUrls))
						.build(baseData);
				return actionData;
			}
		};
		mAnalyticImp.trackEvent(appContext, actionCreator);
	}

	/**
	 * Same as adPlayStart except for action code A2007.
	 */
	public static void adPlayEnd(Context context, final String vid, final boolean complete, 
			final ArrayList<String> adUrls, final String userID) {
		if(context == null || TextUtils.isEmpty(vid)) {
			Log.e("param is null or empty");
			return;
		}

		final long time = System.currentTimeMillis();
		final Context appContext = context.getApplicationContext();
		IActionCreator actionCreator = new IActionCreator() {
			@Override
			public IOJson createAction() {
				ActionBaseData baseData = new ActionBaseData(appContext, "A2007", 
						mAnalyticImp.getSession(), userID, time);
				PlayActionData actionData = new PlayActionData.Builder(vid)
						.setPlaysid(mAnalyticImp.getPlaySession())
						.setComplete(complete ? "1" : "0")
						.setAdurl(Tools.spliceUrls(adUrls))
						.build(baseData);
				return actionData;
			}
		};
		mAnalyticImp.trackEvent(appContext, actionCreator);
	}
	
	/**
	 * Reports A2008 as a heartbeat carrying the play session and the anti-link values, with no
	 * source attached.
	 */
	public static void playHeart(Context context, final String vid, final String userID,
			final String sid, final String ctype, final String ev, final String token, final String oip) {
		if(context == null || TextUtils.isEmpty(vid)) {
			Log.e("param is null or empty");
			return;
		}

		final long time = System.currentTimeMillis();
		final Context appContext = context.getApplicationContext();
		IActionCreator actionCreator = new IActionCreator() {
			@Override
			public IOJson createAction() {
				ActionBaseData baseData = new ActionBaseData(appContext, "A2008", 
						mAnalyticImp.getSession(), userID, time);
				PlayActionData actionData = new PlayActionData.Builder(vid)
						.setPlaysid(mAnalyticImp.getPlaySession())
						.setAntiLink(sid, ctype, ev, token, oip)
						.build(baseData);
				return actionData;
			}
		};
		mAnalyticImp.trackEvent(appContext, actionCreator);
	}
	
	/**
	 * Shorthand that passes null for all five anti-link values.
	 */
	public static void playHeart(final Context context, final String vid, final String userID) {
		playHeart(context, vid, userID, null, null, null, null, null);
	}
	
	/**
	 * Builder form of A2008: vid and any extra fields come from the caller's builder.
	 */
	public static void playHeart(final Context context, final PlayActionData.Builder builder, final String userID) {
		if(context == null || builder == null || TextUtils.isEmpty(builder.getVid())) {
			Log.e("param is null or empty");
			return;
		}
		
		final long time = System.currentTimeMillis();
		final Context appContext = context.getApplicationContext();
		IActionCreator actionCreator = new IActionCreator() {
			@Override
			public IOJson createAction() {
				ActionBaseData baseData = new ActionBaseData(appContext, "A2008", 
						mAnalyticImp.getSession(), userID, time);
				PlayActionData actionData = builder
						.setPlaysid(mAnalyticImp.getPlaySession())
						.build(baseData);
				return actionData;
			}
		};
		mAnalyticImp.trackEvent(appContext, actionCreator);
	}
	
	/**
	 * Custom event with a null extend map, so no page source is recorded.
	 */
	public static void trackCustomEvent(Context context, final String actionID,
			final String actionName, final String actionTarget, final String userID) {
		trackExtendCustomEvent(context, actionID, actionName, actionTarget, userID, null);
	}
	
	/**
	 * 可扩展的自定义事件统计
	 * 
	 * @param context
	 * @param actionID
	 * @param actionName
	 * @param actionTarget
	 * @param userID
	 * @param extend map
	 */
	public static void trackExtendCustomEvent(final Context context, final String actionID,
			final String actionName, final String actionTarget,	final String userID,
			HashMap<String, String> extend) {
		// Only the context is checked; actionID, actionName, actionTarget and userID may all be
		// null.
		if(context == null) {
			Log.e("param is null or empty");
			return;
		}
		
		final Context appContext = context.getApplicationContext();
		final long time = System.currentTimeMillis(); //相同action生成的时间
		// Converted once at call time, so later changes to the caller's map do not reach the
		// record.
		final String extendFinal = Tools.convertMapToString(extend);
		if (extend != null ) {
			// When refercode is present, the whole converted map string, not just the refercode
			// value, becomes both the page source and the last page source; the next playRequest
			// then uses it as the play source.
			if (extend.containsKey(REFER_PAGE)) {
				mAnalyticImp.mPageSource = extendFinal;
				mAnalyticImp.mLastPageSource = extendFinal;
			}
		}
		IActionCreator actionCreator = new IActionCreator() {
			@Override
			public IOJson createAction() {
				// Action code A3 with the implementation's current session.
				ActionBaseData baseData = new ActionBaseData(appContext, "A3",
						mAnalyticImp.getSession(), userID, time);
				
				CustomEvent action = new CustomEvent(baseData, actionID, actionName, actionTarget, extendFinal);
				return action;
			}
		};
		mAnalyticImp.trackEvent(appContext, actionCreator);
	}
	
	/**
	 * 延续session使用
	 * 
	 * @param context
	 * @param actionID
	 * @param actionName
	 * @param actionTarget
	 * @param userID
	 * @param session
	 * @param extend
	 */
	public static void trackExtendCustomEventWithSession(final Context context, final String actionID,
			final String actionName, final String actionTarget,	final String userID,
			String session, HashMap<String, String> extend) {
		// The passed session must be non-empty and at most 32 characters long; otherwise the call
		// is logged and dropped.
		if (context == null || TextUtils.isEmpty(session)) {
			Log.e("param is null or empty");
			return;
		}
		if(session.length() > 32) {
			Log.e("session length exceed 32!");
			return;
		}

		final Context appContext = context.getApplicationContext();
		// The same time stamp also seeds the generated session that pads the caller's prefix
		// below; substring needs the generated session to be at least as long as the prefix. For
		// example, prefix "abc" keeps those three characters and appends the generated session
		// from index 3 onward, so the result has the generated session's length.
		final long time = System.currentTimeMillis(); //相同action生成的时间
		
		// 以传入的session为前缀, 余下部分用新生成的session补齐
		final String extendFinal = session + Tools.createSession(time).substring(session.length());
		// Here the converted map is the extend string, while extendFinal above holds the padded
		// session.
		final String extendFinal1 = Tools.convertMapToString(extend);
		if (extend != null ) {
			if (extend.containsKey(REFER_PAGE)) {
				mAnalyticImp.mPageSource = extendFinal1;
				mAnalyticImp.mLastPageSource = extendFinal1;
			}
		}
		IActionCreator actionCreator = new IActionCreator() {
			@Override
			public IOJson createAction() {
				// The padded session replaces getSession, so this event continues the caller's
				// session instead of the implementation's.
				ActionBaseData baseData = new ActionBaseData(appContext, "A3",
						extendFinal, userID, time);
				
				CustomEvent action = new CustomEvent(baseData, actionID, actionName, actionTarget, extendFinal1);
				return action;
			}
		};
		// Passed to trackEventAndSend instead of trackEvent, unlike every other event method here.
		mAnalyticImp.trackEventAndSend(appContext, actionCreator);
	}
	
	/**
	 * 延续session的时间设置
	 * @param continueTime
	 */
	public static void setContinueSessionMillis(long continueTime){
		// Stored directly with no range check, so zero or negative values are kept as given.
		Constants.sessionInternal = continueTime;
	}
	
	/**
	 * 日志缓存容量大小
	 *
	 * @param size
	 */
	public static void setCaCheSize(int size) {
		// Stored directly with no range check.
		Constants.cacheSize = size;
	}
	
	/**
	 * 日志缓存容量百分比
	 *
	 * @param persentage
	 */
	public static void setCachePersentage(float persentage) {
		// Only values strictly between 0 and 1 are stored; for example 0.5 is kept, while 0 or 1
		// is logged and the previous value stays.
		if (persentage <= 0 || persentage >= 1) {
			Log.e("persentage is not valid");
		} else {
			Constants.cachePersentage = persentage;
		}
	}
	
	/**
	 * 设置发送周期时间间隔
	 *
	 * @param interval
	 */
	public static void setReportInterval(long interval) {
		// Stored directly with no range check.
		Constants.reportInterval = interval;
	}
	
	/**
	 * 单次发送事件的数量限制
	 *
	 * @param size
	 */
	public static void setEventSize(int size) {
		// Stored directly with no range check.
		Constants.collectionSize = size;
	}
	
	/**
	 * 设置是否获取设备地理位置信息
	 * @param isTrack
	 */
	public static void setTrackLocation(boolean isTrack) {
		// Stored directly as a process-wide flag.
		Constants.isTrackLocation = isTrack;
	}
	
	/**
	 * 如果在onDestroy()中无法记录到PageExit, 可调用此接口来记录
	 * @param context
	 * @param userID
	 */
	public static void onKillProcess(final Context context, String userID) {
		// Only the context is checked; a null userID is passed on.
		if (context == null) {
			Log.e("param is null or empty");
			return;
		}
		
		Context appContext = context.getApplicationContext();
		mAnalyticImp.onKillProcess(appContext, userID);
	}
	
	/**
	 * 设置User-Agent
	 * 
	 * @param context
	 * @param userAgent
	 */
	public static void setUserAgent(Context context, String userAgent) {
		// Context and user agent are checked separately, each with its own log message, and
		// nothing is stored if either fails.
		if (context == null) {
			Log.e("context is null.");
			return;
		}
		if (TextUtils.isEmpty(userAgent)) {
			Log.e("userAgent is null or empty.");
			return;
		}
		Context appContext = context.getApplicationContext();
		mAnalyticImp.setUserAgent(appContext, userAgent);
	}

	/**
	 * 设置user-agent, pid等信息
	 *
	 * @param context
	 * @param userAgent  user-agent信息
	 * @param pid        pid标记
	 */
	public static void init(Context context, String userAgent, String pid) {
		// Each setter checks its own input, so an empty pid only skips setPid while the user agent
		// is still set; getInitInfo always runs and receives the original context, even when it is
		// null.
		setUserAgent(context, userAgent);
		setPid(context, pid);

		mAnalyticImp.getInitInfo(context);
	}
	
	/**
	 * Same as the three-argument init, plus an app name that is forwarded without any check.
	 */
	public static void init(Context context, String userAgent, String pid, String appName) {
		setUserAgent(context, userAgent);
		setPid(context, pid);
		setAppName(appName);

		mAnalyticImp.getInitInfo(context);
	}
	
	private static void setAppName(String appName) {
		mAnalyticImp.setAppName(appName);
	}
	
	public static void setPid(Context context, String pid) {
		if (context == null) {
			Log.e("context is null.");
			return;
		}
		if (TextUtils.isEmpty(pid)) {
			Log.e("pid is null or empty.");
			return;
		}
		// Stored in a static field on Device, shared by the whole process.
		Device.pid = pid;
	}
	
	/**
	 * Writes a Constants flag; this is separate from setTest, which goes to the implementation.
	 */
	public static void setTestHost(boolean isTest) {
		Constants.isTestHost = isTest;
	}
	
	/**
	 * 设置是Release环境还是Test环境
	 * @param isTest
	 */
	public static void setTest(boolean isTest) {
		mAnalyticImp.setTest(isTest);
	}
	
	/**
	 * Package-private access to the shared implementation, typed as AnalyticsBase.
	 */
	static AnalyticsBase getAnalyticsBase() {
		return mAnalyticImp;
	}
	
	/**
	 * 获取lastPageSource
	 * @return
	 */
	public static String getLastPageSource() {
		// Returns the source stored by the last refercode custom event; playStart clears
		// mPageSource but not mLastPageSource, so the value survives playback start.
		return mAnalyticImp.getLastPageSource();
	}
}
