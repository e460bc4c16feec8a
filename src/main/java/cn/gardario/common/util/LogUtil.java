/*
 * Gates debug, info and warning output and stack traces on the public DEBUG flag, which any code
 * can switch off; errors are always logged.
 */
package cn.gardario.common.util;

import android.util.Log;

/** Debug log of the speech SDK: android.util.Log when DEBUG is on. */
public class LogUtil {
    public static boolean DEBUG = true;

    public static void d(String tag, String msg) {
        // String.valueOf lets a null message print as the text null.
        if (DEBUG) Log.d(tag, String.valueOf(msg));
    }

    public static void i(String tag, String msg) {
        if (DEBUG) Log.i(tag, String.valueOf(msg));
    }

    public static void w(String tag, String msg) {
        if (DEBUG) Log.w(tag, String.valueOf(msg));
    }

    public static void e(String tag, String msg) {
        Log.e(tag, String.valueOf(msg));
    }

    public static void printStackTrace(Throwable t) {
        if (DEBUG && t != null) t.printStackTrace();
    }
}
