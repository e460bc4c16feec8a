/*
 * Static entry points the host app calls to start the push service and change its settings.
 * Setters persist the value through PushUtil and, only when it changes, pass an intent built by
 * CMD to startService so the service can react. startWork and setTestHost act only in the
 * dedicated push-service process or in the main process, whose name equals the package name. That
 * process name is looked up by pid and cached in currentProcessName.
 */
package com.youku.pushsdk.control;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;

import com.youku.pushsdk.constants.CMD;
import com.youku.pushsdk.util.Logger;
import com.youku.pushsdk.util.PushUtil;

/**
 * SDK管理相关类
 * 
 */
public class PushManager {
	private static final String TAG = PushManager.class.getSimpleName();

	/**
	 * Preference key, in the push_sdk_pref file, under which the push on/off switch is stored.
	 */
	public static final String KEY_PUSH_SWITCH = "video_notifi";

	/**
	 * Cached name of the current process. It stays null when no running process matches this pid,
	 * and is then looked up again on the next call.
	 */
	public static String currentProcessName;

	/**
	 * 启动Push服务，仅在Push服务进程或应用主进程中生效
	 *
	 * @param context
	 *            Context
	 */
	public static void startWork(Context context) {
		if (currentProcessName == null) {
			currentProcessName = getCurProcessName(context);
		}

		Logger.d(TAG, "pName : " + currentProcessName);

		if ("com.push.Youku_PushService".equals(currentProcessName)
				|| context.getPackageName().equals(currentProcessName)) {
			// Re-arms the repeating three-minute ALARM_TICK broadcast, which lets
			// YoukuAppActionReceiver restart the service if it is not running.
			PushUtil.scheduleCheckServiceRunningTask(context);

			Logger.d(TAG, "startWork()");
			Intent intent = CMD.getIntentForStart(context);
			context.startService(intent);
		}
	}

	/**
	 * 获取Push开关
	 * 
	 * @param ctx
	 *            Context
	 * 
	 * @return 返回推送开关, 默认为 ture 开始推送
	 */
	public static boolean getPushSwitch(Context ctx) {
		boolean state = PushUtil.getPreference(ctx, KEY_PUSH_SWITCH, true);
		Logger.d(TAG, "get push swtich: " + state);
		return state;
	}

	/**
	 * 设置Push开关
	 * 
	 * @param ctx
	 *            Context
	 * @param value
	 *            推送开关 true：开启 false：关闭
	 */
	public static void setPushSwitch(Context ctx, boolean value) {
		Logger.d(TAG, "value: " + value);

		// An unchanged value returns early, so the service gets no intent and the preference is
		// not rewritten.
		if (getPushSwitch(ctx) == value) {
			return;
		}
		PushUtil.setPreference(ctx, KEY_PUSH_SWITCH, value);

		Intent intent = CMD.getIntentForChangeSwitch(ctx, value);
		ctx.startService(intent);
	}

	/**
	 * 设置自动恢复Push服务的开关，目前不做任何处理
	 * 
	 * @param ctx
	 *            Context
	 * @param autoRecover
	 *            是否自动恢复
	 */
	public static void setPushServiceRecoverSwitch(Context ctx,
			boolean autoRecover) {
	}

	/**
	 * 获取是否自动恢复 SDK服务 的开关的状态
	 * 
	 * @param ctx
	 *            Context
	 * 
	 * @return 始终返回 true
	 */
	public static boolean getPushServiceRecoverSwitch(Context ctx) {
		return true;
	}

	/**
	 * 设置使用测试地址
	 * 
	 * @param ctx
	 * @param isTest
	 */
	public static boolean isTestHost = false;
	/**
	 * Set through isFirstLaunch(boolean). While it is true, setTestHost only records the value and
	 * sends no server switch.
	 */
	private static boolean isFirstLaunch = true;

	public static void setTestHost(Context ctx, boolean isTest) {
		if (currentProcessName == null) {
			currentProcessName = getCurProcessName(ctx);
		}

		if (!"com.push.Youku_PushService".equals(currentProcessName)
				&& !ctx.getPackageName().equals(currentProcessName)) {

			return;
		}

		Logger.d(TAG, "setTestHost()");
		// The flag is persisted under is_debug on every call that passes the process check, even
		// when no switch intent follows.
		PushUtil.setDebugPreference(ctx, isTest);

		// 预发, 正式切换
		if (!isFirstLaunch && isTest != isTestHost) {
			Intent intent = CMD.getIntentForChangeMqttServer(isTest);
			ctx.startService(intent);
		}

		isTestHost = isTest;
	}

	public static void isFirstLaunch(boolean firstLaunch) {
		isFirstLaunch = firstLaunch;
	}

	/**
	 * 设置允许打印日志
	 * 
	 * @param isDebug
	 */
	public static void setDebugMode(Context context, boolean isDebug) {
		Logger.d(TAG, "setDebugMode(): " + isDebug);
		boolean switchState = PushUtil.getLogPreference(context);
		// The stored log switch defaults to false, so setDebugMode(false) on a fresh install sends
		// nothing.
		if (switchState == isDebug) {
			return;
		}

		PushUtil.setLogPreference(context, isDebug);
		Intent intent = CMD.getIntentForChangeLogSwitch(isDebug);
		context.startService(intent);

	}

	private static String getCurProcessName(Context context) {

		int pid = android.os.Process.myPid();

		ActivityManager mActivityManager = (ActivityManager) context
				.getSystemService(Context.ACTIVITY_SERVICE);

		for (ActivityManager.RunningAppProcessInfo appProcess : mActivityManager
				.getRunningAppProcesses()) {

			if (appProcess.pid == pid) {

				return appProcess.processName;
			}

		}

		return null;
	}

	public static String getToken(Context ctx) {

		return PushUtil.getMqttTopic(ctx);
	}

}
