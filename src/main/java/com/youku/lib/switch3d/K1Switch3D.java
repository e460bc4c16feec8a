/*
 * Drives 3D output through DisplayOutputManager. It reads a bitmask of supported 3D modes for
 * output (0, 4), checks the bit for the requested format and then sets that mode. The manager is
 * created in the constructor and stays null if creation throws RemoteException. In that case
 * getSupport3DMode returns -1 and both enabling and disabling do nothing. Exceptions and Errors
 * from the platform calls are logged, and enable3D then returns false.
 */
package com.youku.lib.switch3d;

import android.os.DisplayOutputManager;
import android.os.RemoteException;

import com.youku.logger.utils.Logger;

public class K1Switch3D implements Switch3D {

    private static final String TAG = K1Switch3D.class.getName();
    /**
     * Null when construction failed. Every use is reached only after getSupport3DMode has returned
     * something other than -1.
     */
    private DisplayOutputManager mDisplayOutputManager;

    public K1Switch3D() {
        try {
            mDisplayOutputManager = new DisplayOutputManager();
        } catch (RemoteException e) {
            e.printStackTrace();
            mDisplayOutputManager = null;
        }
    }

    public boolean enable3D(Format3D format3d) {
        return enable3DMode(format3d);
    }

    public void disable3D() {
        disable3DMode();
    }

    private boolean enable3DMode(Format3D format3d) {
        boolean result = false;
        try {
            // -1 means either no manager or a failed query; both are treated as no 3D support.
            int supports_3d_mode = getSupport3DMode();
            if (supports_3d_mode == -1) {
                Logger.e(TAG, "TV not support 3D");
            } else {
                // Example: a mask of 0x40 lets TOP_DOWN succeed but leaves LEFT_RIGHT false. NONE
                // matches no branch and also returns false.
                if (format3d.equals(Format3D.LEFT_RIGHT)) {
                    // 0x100 flags side-by-side half support
                    if ((supports_3d_mode & 0x100) != 0) {
                        Logger.i(TAG, "TV support side by side half 3d mode");
                        // Same output (0, 4) as the query; only the last argument differs between
                        // formats.
                        mDisplayOutputManager.set3DMode(0, 4, 8);
                        result = true;
                    }
                } else if (format3d.equals(Format3D.TOP_DOWN)) {
                    // 0x40 flags top-and-bottom support
                    if ((supports_3d_mode & 0x40) != 0) {
                        Logger.i(TAG, "TV support top and bottom 3d mode");
                        mDisplayOutputManager.set3DMode(0, 4, 6);
                        result = true;
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            Logger.e(TAG, "enable3DMode exception, exception = " + e.toString());
        } catch (Error e) {
            Logger.e(TAG, "disable3DMode error");
        }
        return result;
    }

    private void disable3DMode() {
        try {
            int supports_3d_mode = getSupport3DMode();
            if (supports_3d_mode != -1) {
                // Sent only when the query succeeded; -1 as the last argument is the value used
                // here to turn 3D off.
                mDisplayOutputManager.set3DMode(0, 4, -1);
            }
        } catch (Exception e) {
            e.printStackTrace();
            Logger.e(TAG, "disable3DMode exception, exception = " + e.toString());
        } catch (Error e) {
            Logger.e(TAG, "disable3DMode error");
        }
    }

    /**
     * Returns the raw mask from get3DModes, or -1 when the manager is null or the call throws.
     */
    private int getSupport3DMode() {
        try {
            if (mDisplayOutputManager != null) {
                return mDisplayOutputManager.get3DModes(0, 4);
            }
        } catch (Exception e) {
            e.printStackTrace();
            Logger.e(TAG, "enable3DMode exception, exception = " + e.toString());
        }
        return -1;
    }

}
