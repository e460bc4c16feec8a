/*
 * Builds a pm command, runs it through ShellUtils, and reads the outcome from the text it prints.
 * "Success" on standard output means done, and INSUFFICIENT_STORAGE on standard error maps to its
 * own code. Anything else is a generic failure. A system app runs the command in a plain shell,
 * while any other app asks for su.
 */
package com.youku.tv.app.download.utils;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.text.TextUtils;

import java.io.File;

/**
 * Silent install and uninstall through the "pm" command (root shell, or a plain shell for a
 * system app), and the system-app test.
 */
public class PackageUtils {
    public static final int INSTALL_SUCCEEDED = 1;
    public static final int INSTALL_FAILED_INVALID_APK = -2;
    public static final int INSTALL_FAILED_INSUFFICIENT_STORAGE = -4;
    public static final int INSTALL_FAILED_OTHER = -1000000;
    public static final int DELETE_SUCCEEDED = 1;
    public static final int DELETE_FAILED_OTHER = -1000000;

    /**
     * Installs (replacing) the apk with "pm install -r". Returns 1 on success, -4 when the device
     * has no room, another negative code otherwise.
     */
    public static int installSilent(Context context, String filePath) {
        // A missing path, or one that is not a file, is rejected with -2 before any shell starts.
        if (TextUtils.isEmpty(filePath) || !new File(filePath).isFile()) {
            return INSTALL_FAILED_INVALID_APK;
        }
        ShellUtils.CommandResult result = ShellUtils.execCommand(
                "pm install -r " + quote(filePath), !isSystemApplication(context));
        // A timeout or a shell that fails to start leaves successMsg null. For example, a timeout
        // gives errorMsg "timeout", which ends at -1000000.
        if (result.successMsg != null && result.successMsg.contains("Success")) {
            return INSTALL_SUCCEEDED;
        }
        if (result.errorMsg != null && result.errorMsg.contains("INSUFFICIENT_STORAGE")) {
            return INSTALL_FAILED_INSUFFICIENT_STORAGE;
        }
        return INSTALL_FAILED_OTHER;
    }

    /**
     * Removes the package with "pm uninstall". Returns 1 on success, a negative code otherwise.
     */
    public static int uninstallSilent(Context context, String packageName) {
        if (TextUtils.isEmpty(packageName)) {
            // An empty name fails without running pm.
            return DELETE_FAILED_OTHER;
        }
        ShellUtils.CommandResult result = ShellUtils.execCommand(
                "pm uninstall " + quote(packageName), !isSystemApplication(context));
        if (result.successMsg != null && result.successMsg.contains("Success")) {
            return DELETE_SUCCEEDED;
        }
        return DELETE_FAILED_OTHER;
    }

    /**
     * Whether this app is installed as a system app.
     */
    public static boolean isSystemApplication(Context context) {
        if (context == null) {
            return false;
        }
        ApplicationInfo info = context.getApplicationInfo();
        // FLAG_SYSTEM marks an app installed on the system image. A null context or null info
        // counts as not system.
        return info != null && (info.flags & ApplicationInfo.FLAG_SYSTEM) != 0;
    }

    private static String quote(String arg) {
        // Wraps the value in single quotes and turns each inner quote into '\'' (close, escaped
        // quote, reopen), so it's becomes 'it'\''s' and reaches pm as one argument.
        return "'" + arg.replace("'", "'\\''") + "'";
    }
}
