/*
 * Reads facts about the device that a statistics report can carry; here that is only the pixel
 * size of the display that an activity's window is on.
 */
package com.youku.tv.app.market.utils;

import android.app.Activity;
import android.util.DisplayMetrics;

/**
 * Device facts for the statistics the self-update sends.
 */
public class MobileInfo {

    /** Screen size as "widthxheight" pixels, e.g. "1920x1080". */
    public static String getScreenInfo(Activity activity) {
        DisplayMetrics dm = new DisplayMetrics();
        // getMetrics fills dm in place, and the window manager comes from the Activity, so this
        // needs a live activity rather than any Context.
        activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
        return dm.widthPixels + "x" + dm.heightPixels;
    }
}
