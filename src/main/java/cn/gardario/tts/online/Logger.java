/*
 * Static logging helpers; info and error always log, while debug checks the flag at each call.
 */
package cn.gardario.tts.online;

import android.util.Log;

/** Log of the online TTS (tag "OnlineTTS"); debug lines only in TtsConfig.DEBUG_MODE. */
public class Logger {
    private static final String TAG = "OnlineTTS";

    public static void debug(String msg) {
        if (TtsConfig.DEBUG_MODE) Log.d(TAG, msg);
    }

    public static void info(String msg) {
        Log.i(TAG, msg);
    }

    public static void error(String msg) {
        Log.e(TAG, msg);
    }
}
