/*
 * Reports the device model string from Build.MODEL.
 */
package com.youku.multiscreensdk.common.utils;

import android.os.Build;

/**
 * Facts about this device.
 */
public class PhoneUtils {
    public static String getModel() {
        return Build.MODEL;
    }
}
