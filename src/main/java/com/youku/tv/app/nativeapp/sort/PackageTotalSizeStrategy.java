package com.youku.tv.app.nativeapp.sort;

import com.youku.tv.app.nativeapp.NativeApp;

public class PackageTotalSizeStrategy extends AbsTopAppsStrategy {
    @Override
    public int concreteCompare(NativeApp o1, NativeApp o2) {
        // Larger apps first; only the sign of the long difference is kept, so it cannot wrap.
        long diff = o2.getTotalSize() - o1.getTotalSize();
        int cf = diff > 0 ? 1 : (diff < 0 ? -1 : 0);
        return cf;
    }
}
