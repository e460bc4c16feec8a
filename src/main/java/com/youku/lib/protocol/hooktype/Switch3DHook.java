/*
 * Picks the Switch3D implementation for the "switch_3d" hook, making a new instance on each call.
 * The default, k1 and mstar variants all return K1Switch3D. Only the amlogic variant returns
 * AmlogicSwitch3D.
 */
package com.youku.lib.protocol.hooktype;

import com.youku.branchprotocol.HookInfo;
import com.youku.lib.switch3d.AmlogicSwitch3D;
import com.youku.lib.switch3d.K1Switch3D;
import com.youku.lib.switch3d.Switch3D;
import com.youku.logger.utils.Logger;

public class Switch3DHook {
	
	private static String TAG = Switch3DHook.class.getSimpleName();
	
	@HookInfo(hookName = "switch_3d", hookType = "default")
	public static Switch3D defaultMethod() {
		Logger.d(TAG, "defaultMethod");
		return new K1Switch3D();
	}
	
	@HookInfo(hookName = "switch_3d", hookType = "k1")
	public static Switch3D k1Method() {
		Logger.d(TAG, "k1Method");
		return new K1Switch3D();
	}

	@HookInfo(hookName = "switch_3d", hookType = "mstar")
	public static Switch3D mstarMethod() {
		Logger.d(TAG, "mstarMethod");
		return new K1Switch3D();
	}
	
	@HookInfo(hookName = "switch_3d", hookType = "amlogic")
	public static Switch3D amlogicMethod() {
		Logger.d(TAG, "amlogicMethod");
		// The only variant that does not return K1Switch3D.
		return new AmlogicSwitch3D();
	}
}
