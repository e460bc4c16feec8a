/*
 * Decides whether the app version is written to a system property, under the
 * "save_version_to_system" hook. The default variant only logs. The k1 variant writes
 * YoukuTVBaseApplication.versionName to "persist.sys.launcher.ver" and then reads it back.
 */
package com.youku.lib.protocol.hooktype;

import android.os.SystemProperties;

import com.youku.branchprotocol.HookInfo;
import com.youku.lib.YoukuTVBaseApplication;
import com.youku.logger.utils.Logger;

/**
 * @ClassName WetherSaveVersionToSystemHook
 * @Description 写入版本到系统属性，用于消除客户差异的Hook
 * 
 */
public class WetherSaveVersionToSystemHook {

	private static String TAG = WetherSaveVersionToSystemHook.class
			.getSimpleName();

	@HookInfo(hookName = "save_version_to_system", hookType = "default")
	public static void defaultMethod() {
		Logger.d(TAG, "defaultMethod--->> do not save version to system property.");
	}

	@HookInfo(hookName = "save_version_to_system", hookType = "k1")
	public static void k1Method() {
		Logger.d(TAG, "k1Method");
		// Any exception from the property write or read is printed and swallowed, so the caller
		// carries on.
		try {
			Logger.d(TAG, "try to save launcher version to system property.");

			Logger.d(TAG, "YoukuTVBaseApplication version : "
					+ YoukuTVBaseApplication.versionName);
			SystemProperties.set("persist.sys.launcher.ver",
					YoukuTVBaseApplication.versionName);
			// Reads the property back only so the stored value shows up in the log.
			Logger.d(TAG, "read version : "
					+ SystemProperties.get("persist.sys.launcher.ver"));
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

}
