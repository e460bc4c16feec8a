/*
 * Builds the Intent used to open system settings for the "setting_intent" hook. The default
 * variant makes an implicit intent matched only by its action string. The mstar variant makes an
 * explicit intent that names one package and activity class.
 */
package com.youku.lib.protocol.hooktype;

import android.content.ComponentName;
import android.content.Intent;

import com.youku.branchprotocol.HookInfo;
import com.youku.logger.utils.Logger;

/**
 * @ClassName SettingIntentHook
 * @Description 获取系统设置的intent，用于消除客户差异的Hook
 * 
 */
public class SettingIntentHook {

	private static String TAG = SettingIntentHook.class.getSimpleName();

	@HookInfo(hookName = "setting_intent", hookType = "default")
	public static Intent defaultMethod() {
		Logger.d(TAG, "defaultMethod");
		// No component is set, so the system resolves this intent by action alone.
		Intent intent = new Intent("com.tvbox.setting.MAIN");
		return intent;
	}

	@HookInfo(hookName = "setting_intent", hookType = "mstar")
	public static Intent mstarMethod() {
		Logger.d(TAG, "mstarMethod");
		Intent intent = new Intent();
		intent.setComponent(new ComponentName("com.youku.settings",
				"com.youku.settings.NetWorkActivity"));
		return intent;
	}
	
}
