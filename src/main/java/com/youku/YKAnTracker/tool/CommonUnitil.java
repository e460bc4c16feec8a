/*
 * Two static passthroughs to Tools, so the tracker and the analytics code report identical GUID
 * and GDID values for one device.
 */
package com.youku.YKAnTracker.tool;

import android.content.Context;

import com.youku.analytics.utils.Tools;

/**
 * The tracker's device ids; the same ids the analytics part keeps ({@link Tools#getGUID},
 * {@link Tools#getGDID}), so both report one device the same way.
 */
public class CommonUnitil {

    public static String getGUID(Context context) {
        return Tools.getGUID(context);
    }

    public static String getGDID(Context context) {
        return Tools.getGDID(context);
    }
}
