/*
 * Holds the process-wide settings store and the device facts other parts read, all in static
 * fields. init must run first: until then getValue returns the given default, setValue does
 * nothing, and IMEI, VERSION and PACKAGE stay empty. Writes go through setValue, which commits at
 * once and then calls every registered update listener, so cached views of the settings can
 * reload.
 */
package cn.gardario.preference;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;

import cn.gardario.common.DeviceTool;
import cn.gardario.common.net.Network;

import java.util.ArrayList;

/**
 * The speech SDK's settings store (SharedPreferences "gardario_preference") and the device facts
 * read once at init (IMEI, app version, package).
 */
public class PrivatePreference {
    /**
     * Filled by init from DeviceTool; empty until then.
     */
    public static String IMEI = "";
    public static String VERSION = "";
    public static String PACKAGE = "";

    private static SharedPreferences prefs;
    private static Context appContext;
    /** The app's private files folder (default place of the grammar and update files). */
    static String filesDir = "";
    private static final ArrayList<IUpdatePreferenceListener> listeners = new ArrayList<IUpdatePreferenceListener>();

    /** Idempotent for one application; a new application (process) starts over. */
    public static synchronized void init(Context context) {
        // The application context outlives activities, so holding it statically does not pin one;
        // a context that has no application context is used as it is.
        Context app = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        // A second call with the same application returns here, leaving fields and listeners as
        // they are.
        if (prefs != null && app == appContext) return;
        appContext = app;
        // The trailing slash lets callers append a file name directly.
        filesDir = app.getFilesDir().getAbsolutePath() + "/";
        prefs = app.getSharedPreferences("gardario_preference", Context.MODE_PRIVATE);
        Network.setContext(app);
        IMEI = DeviceTool.getDeviceId(app);
        PACKAGE = app.getPackageName();
        try {
            PackageInfo info = app.getPackageManager().getPackageInfo(PACKAGE, 0);
            // A failed lookup or a missing version name leaves VERSION empty rather than null.
            VERSION = info.versionName == null ? "" : info.versionName;
        } catch (Exception e) {
            VERSION = "";
        }
    }

    public static String getValue(String key, String def) {
        return prefs == null ? def : prefs.getString(key, def);
    }

    public static void setValue(String key, String value) {
        if (prefs == null) return;
        // commit writes synchronously before the listeners run, so a listener that reads the key
        // sees the new value; listeners fire on every call, even when the value is unchanged.
        prefs.edit().putString(key, value).commit();
        ArrayList<IUpdatePreferenceListener> copy;
        synchronized (listeners) {
            // The snapshot lets listeners run outside the lock, so a listener may register another
            // one, or another thread may add one, during the loop.
            copy = new ArrayList<IUpdatePreferenceListener>(listeners);
        }
        for (IUpdatePreferenceListener l : copy) l.onUpdate();
    }

    public static boolean getBooleanValue(String key, boolean def) {
        String v = getValue(key, null);
        if (v == null) return def;
        // Only "on" or "true", in any case, read as true; "1" or "yes" read as false, and a
        // missing key gives def.
        return "ON".equalsIgnoreCase(v) || "true".equalsIgnoreCase(v);
    }

    /** Throws NumberFormatException when the stored value is not an integer. */
    public static int getIntegerValue(String key, int def) {
        String v = getValue(key, null);
        // Surrounding spaces are dropped, so " 42 " gives 42.
        return v == null ? def : Integer.parseInt(v.trim());
    }

    public static void addUpdateListener(IUpdatePreferenceListener listener) {
        synchronized (listeners) {
            listeners.add(listener);
        }
    }

    /** "1,-2,3" -> {1,-2,3}; null when a part is not a number. */
    public static int[] str2IntArray(String text) {
        if (text == null || text.length() == 0) return null;
        // split drops trailing empty parts, so "1,2," gives {1,2}, while "1,,2" gives null because
        // the empty middle part does not parse.
        String[] parts = text.split(",");
        int[] out = new int[parts.length];
        try {
            for (int i = 0; i < parts.length; i++) out[i] = Integer.parseInt(parts[i].trim());
        } catch (NumberFormatException e) {
            return null;
        }
        return out;
    }

    /**
     * Stands for the SDK's string-hiding routine, which is not in the tree. No decoder is written
     * here: a hidden value reads as "" and the stand-in side supplies what the code needs.
     */
    public static String DeEncrypt(int[] code) {
        return "";
    }

    /** A leading "/sdcard" or "$SDCARD" is replaced by the external storage path. */
    public static String transPath(String path) {
        if (path == null) return null;
        String sd = android.os.Environment.getExternalStorageDirectory().getAbsolutePath();
        // "$SDCARD/a.txt" becomes the external storage path followed by "/a.txt"; any other path,
        // relative ones included, comes back unchanged.
        if (path.startsWith("$SDCARD")) return sd + path.substring("$SDCARD".length());
        if (path.startsWith("/sdcard")) return sd + path.substring("/sdcard".length());
        return path;
    }
}
