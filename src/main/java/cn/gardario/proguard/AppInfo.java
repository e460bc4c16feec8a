/*
 * Holds app identity strings in static fields, filled once by initialize() from the given Context.
 * appChannel and buildTag are not set here and stay empty unless assigned elsewhere.
 */
package cn.gardario.proguard;

import android.content.Context;
import android.content.pm.ApplicationInfo;

public class AppInfo {
    public static String appChannel = "";
    public static String appName = "";
    public static String buildTag = "";
    private static boolean initialized = false;
    public static String packageName = "";
    public static String versionName = "";

    /**
     * Returns an empty string when the package has no version name or when the lookup throws.
     */
    public static String getVersionName(Context context) {
        String version = "";
        try {
            version = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
            return version == null ? "" : version;
        } catch (Exception e) {
            e.printStackTrace();
            return version;
        }
    }

    public static void initialize(Context context) {
        // Runs only once and ignores a null context, so later calls with another context change
        // nothing.
        if (!initialized && context != null) {
            packageName = context.getPackageName();
            ApplicationInfo appInfo = context.getApplicationInfo();
            if (appInfo != null) {
                appName = appInfo.name;
            }
            versionName = getVersionName(context);
            initialized = true;
        }
    }
}
