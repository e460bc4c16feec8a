/*
 * Orders unpinned apps with the newest install first, comparing install times cut to whole
 * seconds.
 */
package com.youku.tv.app.nativeapp.sort;

import com.youku.tv.app.nativeapp.NativeApp;

public class LastInstallStrategy extends AbsTopAppsStrategy {
    @Override
    public int concreteCompare(NativeApp o1, NativeApp o2) {
        long o1_install_time_sec = o1.getInstallTime() / 1000;
        long o2_install_time_sec = o2.getInstallTime() / 1000;
        // Example: o1 installed at 9000 ms and o2 at 2000 ms give 2 - 9 = -7, so o1 sorts first.
        int cf = (int) (o2_install_time_sec - o1_install_time_sec);
        return cf;
    }
}
