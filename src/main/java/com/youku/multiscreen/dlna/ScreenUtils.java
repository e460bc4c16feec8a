/*
 * Sets window flags on an activity so its screen turns on, stays on, shows over the lock screen
 * and dismisses the keyguard.
 */
package com.youku.multiscreen.dlna;

import android.app.Activity;
import android.view.WindowManager;

public class ScreenUtils {

	public static void setScreenON(Activity activity) {
		int flags = WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON
				| WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED
				| WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON
				| WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD;
		activity.getWindow().setFlags(flags, flags);
	}

  
	
	public static void main(String[] args) {

	}

}
