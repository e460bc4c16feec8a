package com.youku.tv.app.nativeapp.sort;

import com.youku.tv.app.nativeapp.NativeApp;

public class PackageTotalSizeStrategy extends AbsTopAppsStrategy {
    @Override
    public int concreteCompare(NativeApp o1, NativeApp o2) {
        // Larger apps first; the difference is cast from long to int.
        int cf = (int) (o2.getTotalSize() - o1.getTotalSize());
        return cf;
    }
}
