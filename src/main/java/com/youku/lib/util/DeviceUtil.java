/*
 * Reads android.os.Build fields to describe the device: a short model-and-release string for
 * grouping reports, and two model checks that log brand and model before they answer.
 */
package com.youku.lib.util;

import android.os.Build;
import android.util.Log;

public class DeviceUtil {
    private static final String TAG = DeviceUtil.class.getSimpleName();

    /**
     * 一个比较的的指纹，便于快速分类统计，这样可以快速发现带普遍性的问题
     */
    public static String fingerPrint() {
        String s = "";
        s += "mode: " + Build.MODEL;
        s += " version: " + Build.VERSION.RELEASE;
        return s;
    }

    public static boolean isXiaoMi() {
        Log.d(TAG, "Build.BRAND:" + Build.BRAND);
        Log.d(TAG, "Build.MODEL:" + Build.MODEL);
        // An exact, case-sensitive string match, and a null MODEL gives false.
        return Build.MODEL != null ? Build.MODEL.equals("MiBOX_iCNTV") : false;
    }

    public static boolean isLenovoK91() {
        Log.d(TAG, "Build.BRAND:" + Build.BRAND);
        Log.d(TAG, "Build.MODEL:" + Build.MODEL);
        // A substring match, so any model name that contains K91 anywhere counts.
        return Build.MODEL != null && Build.MODEL.indexOf("K91") != -1;
    }
}
