/*
 * Debug messages are written only when Constants.DEBUG is set, while errors are always written.
 * String.valueOf lets a null message print as "null" instead of failing.
 */
package com.youku.multiscreensdk.common.utils.log;

import android.util.Log;

import com.youku.multiscreensdk.common.config.Constants;

/**
 * The multiscreen SDK's log: android.util.Log behind the SDK's debug switch (Constants.DEBUG).
 */
public class LogManager {

    public static void d(String tag, String msg) {
        if (Constants.DEBUG) {
            Log.d(tag, String.valueOf(msg));
        }
    }

    public static void e(String tag, String msg) {
        Log.e(tag, String.valueOf(msg));
    }
}
