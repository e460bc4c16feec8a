/*
 * Gates Android logging and stack-trace printing behind public static flags that all start false,
 * so nothing is printed until a caller enables them. The short forms log under the tag USC-LOG.
 */
package cn.gardario.proguard;

import android.util.Log;

public class DebugLog {
    public static boolean errorEnabled = false;
    public static boolean stackTraceEnabled = false;
    public static boolean verboseEnabled = false;

    public static void printException(Exception e) {
        if (stackTraceEnabled) {
            e.printStackTrace();
        }
    }

    public static void verbose(String message) {
        logVerbose("USC-LOG", message);
    }

    public static void logVerbose(String tag, String message) {
        if (verboseEnabled) {
            Log.v(tag, message);
        }
    }

    public static void error(String message) {
        logError("USC-LOG", message);
    }

    public static void logError(String tag, String message) {
        if (errorEnabled) {
            Log.e(tag, message);
        }
    }
}
