/*
 * Static holder: callers store the context and the app info, and any code reads them back. Nothing
 * here is synchronized or volatile, so a value written on one thread is only reliably seen by
 * another after some other synchronization.
 */
package com.youku.multiscreensdk.common.context;

import android.content.Context;

/**
 * Process-wide state of the multiscreen SDK: the application context and the app info of the app
 * hosting it (set through initAppInfo).
 */
public class MultiScreenSDKContext {

    /**
     * Null until initGlobalContext; MdnsManager then skips its Wi-Fi lookup.
     */
    private static Context globalContext;
    private static AppInfo appInfo;

    public static void initGlobalContext(Context context) {
        globalContext = context;
    }

    public static Context getGlobalContext() {
        return globalContext;
    }

    /**
     * The ext argument is accepted for callers that pass extra data; nothing reads it.
     */
    public static void initThirdPartyAppInfo(String pid, String guid, String product, String version,
            String model, String ext) {
        // A fresh object replaces the previous one entirely, so fields not passed, pid among them,
        // end up null.
        AppInfo info = new AppInfo();
        info.setThirdAppPid(pid);
        info.setThirdAppGuid(guid);
        info.setThirdAppProduct(product);
        info.setThirdAppVersion(version);
        info.setThirdAppModel(model);
        appInfo = info;
    }

    public static AppInfo getAppInfo() {
        return appInfo;
    }
}
