/*
 * Reports whether the device has a network connection by handing the question straight to the base
 * layer's Util, with no checks or caching of its own.
 */
package com.youku.tv.app.market.utils;

import com.baseproject.utils.Util;

/**
 * Network check of the market screens (the base layer's Util.hasInternet).
 */
public class InternetUtils {

    public static boolean hasInternet() {
        return Util.hasInternet();
    }
}
