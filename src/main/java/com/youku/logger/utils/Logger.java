/*
 * Every method tests debug first, so with debug off nothing reaches logcat or LogFile; with it on,
 * LogFile.write still checks its own switch. Most shorter overloads forward to the three-argument
 * forms with an empty message or a null throwable. Only e(String) uses TAG.
 */
package com.youku.logger.utils;

import android.util.Log;

/**
 * Wraps android.util.Log behind a debug switch; while LogFile is on, each line also goes to its file.
 */
public class Logger {
    private static final String TAG = "Youku";
    private static boolean debug = false;

    public static void setDebugMode(boolean isDebug) {
        debug = isDebug;
    }

    public static void d(String tag, String msg) {
        if (debug) {
            // String.valueOf turns a null msg into the text null before logcat sees it. LogFile
            // gets msg as is, where string concatenation also prints null.
            Log.d(tag, String.valueOf(msg));
            LogFile.write("D", tag, msg, null);
        }
    }

    public static void d(String tag, Throwable tr) {
        // Passes an empty message, so logcat shows only the stack trace under tag.
        d(tag, "", tr);
    }

    public static void d(String tag, String msg, Throwable tr) {
        if (debug) {
            Log.d(tag, String.valueOf(msg), tr);
            LogFile.write("D", tag, msg, tr);
        }
    }

    public static void i(String tag, String msg) {
        if (debug) {
            Log.i(tag, String.valueOf(msg));
            LogFile.write("I", tag, msg, null);
        }
    }

    public static void v(String tag, String msg) {
        if (debug) {
            Log.v(tag, String.valueOf(msg));
            LogFile.write("V", tag, msg, null);
        }
    }

    public static void w(String tag, String msg) {
        w(tag, msg, null);
    }

    public static void w(String tag, String msg, Throwable tr) {
        if (debug) {
            Log.w(tag, String.valueOf(msg), tr);
            LogFile.write("W", tag, msg, tr);
        }
    }

    public static void e(String msg) {
        e(TAG, msg, null);
    }

    public static void e(String tag, String msg) {
        e(tag, msg, null);
    }

    public static void e(String tag, Throwable tr) {
        e(tag, "", tr);
    }

    public static void e(String tag, String msg, Throwable tr) {
        if (debug) {
            Log.e(tag, String.valueOf(msg), tr);
            LogFile.write("E", tag, msg, tr);
        }
    }
}
