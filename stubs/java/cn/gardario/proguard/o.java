package cn.gardario.proguard;

import android.content.Context;

import java.util.HashMap;

/**
 * Stand-in for the obfuscated usage-analytics agent behind UscLogPush (not in the tree; its
 * endpoint is unknown). It keeps the last events in memory and sends nothing.
 */
public class o {
    private static boolean started;
    private static boolean debug;
    private static final HashMap<String, Object> lastEvents = new HashMap<String, Object>();

    /** Init with app key and secret. */
    public static void a(Context context, String key, String secret) {
        started = true;
    }

    public static void a(boolean debugMode) {
        debug = debugMode;
    }

    /** Whether a user id was stored before. */
    public static boolean b() {
        return lastEvents.containsKey("userId");
    }

    /** Stores a user id. */
    public static void c() {
        lastEvents.put("userId", Boolean.TRUE);
    }

    public static void b(boolean flag) {
    }

    /** Upload policy (interval, size). */
    public static void a(Context context, int a, int b) {
    }

    /** Event begin. */
    public static void a(Context context, String name) {
        lastEvents.put(name, "begin");
    }

    /** Event. */
    public static void b(Context context, String name) {
        lastEvents.put(name, "");
    }

    /** Event with a value. */
    public static void b(Context context, String name, String value) {
        lastEvents.put(name, value);
    }

    /** Event end with values. */
    public static void a(Context context, String name, HashMap value) {
        lastEvents.put(name, value);
    }
}
