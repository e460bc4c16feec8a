/*
 * Answers the "wether_send_sticky_intent" hook with a boolean. The default variant returns false.
 * The mstar and amlogic variants return true. No k1 variant is declared here.
 */
package com.youku.lib.protocol.hooktype;

import com.youku.branchprotocol.HookInfo;
import com.youku.logger.utils.Logger;

/**
 * @ClassName WetherSendStickyIntentHook
 * @Description WetherSendStickyIntent，用于消除客户差异的Hook
 * 
 */
public class WetherSendStickyIntentHook {

	private static String TAG = WetherSendStickyIntentHook.class
			.getSimpleName();

	@HookInfo(hookName = "wether_send_sticky_intent", hookType = "default")
	public static boolean defaultMethod() {
		Logger.d(TAG, "defaultMethod");
		return false;
	}

	@HookInfo(hookName = "wether_send_sticky_intent", hookType = "mstar")
	public static boolean mstarMethod() {
		Logger.d(TAG, "mstarMethod");
		return true;
	}
	
	@HookInfo(hookName = "wether_send_sticky_intent", hookType = "amlogic")
	public static boolean amlogicMethod() {
		Logger.d(TAG, "amlogicMethod");
		return true;
	}
}
