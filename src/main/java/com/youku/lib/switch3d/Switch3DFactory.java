package com.youku.lib.switch3d;

import android.app.Activity;
import android.content.Context;

import com.youku.lib.protocol.BranchHookManager;

/**
 * Builds the platform-specific Switch3D.
 */
public class Switch3DFactory {

    /**
     * Obtains the platform Switch3D through BranchHookManager; returns null when none can be created.
     */
    public static Switch3D createSwitch3d(Context context) {

        if (context != null) {
            try {
                // The context must be an Activity; any other Context throws ClassCastException
                // here, which is caught and gives null.
                return BranchHookManager.executeSwitch3D(((Activity)context).getApplication());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return null;
    }
}
