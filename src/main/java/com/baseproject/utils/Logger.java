/*
 * Forwards each debug, info and error call unchanged to the logger library, so switching libraries
 * changes only these three methods.
 */
package com.baseproject.utils;

/**
 * The base layer's log calls, passed to {@link com.youku.logger.utils.Logger} and its debug switch.
 */
public class Logger {

    public static void d(String tag, String msg) {
        com.youku.logger.utils.Logger.d(tag, msg);
    }

    public static void i(String tag, String msg) {
        com.youku.logger.utils.Logger.i(tag, msg);
    }

    public static void e(String tag, String msg) {
        com.youku.logger.utils.Logger.e(tag, msg);
    }
}
