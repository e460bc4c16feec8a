/*
 * Sorts a list of NativeApp in place so that pinned (isTop) apps come first, the most recently
 * pinned ahead of the others, and leaves the order among unpinned apps to a subclass through
 * concreteCompare. sort builds an anonymous comparator that settles every case involving a top app
 * by itself and calls back into the enclosing strategy only when neither app is top.
 */
package com.youku.tv.app.nativeapp.sort;

import com.youku.lib.util.CollectionUtil;
import com.youku.tv.app.nativeapp.NativeApp;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public abstract class AbsTopAppsStrategy implements ISortStrategy {
    public static final String TOP_APPS_HAS_CHANGED = "com.youku.tv.app.allappscomponent.TOP_APPS_HAS_CHANGED";
    public static final int ADD_TOP = 0;
    public static final int REMOVE_TOP = 1;
    public static final String EXTRA_ADD_OR_REMOVE = "extra_add_or_remove";
    public static final String EXTRA_PKG_NAME = "extra_pkgname";
    public static final String EXTRA_PKG_TOP_TIME = "extra_top_time";

    @Override
    public void sort(List<NativeApp> appList) {
        // Sorting runs only when CollectionUtil.isNotEmpty accepts the list; otherwise the list is
        // left as passed.
        if (CollectionUtil.isNotEmpty(appList)) {
            Collections.sort(appList, new Comparator<NativeApp>() {
                @Override
                public int compare(NativeApp o1, NativeApp o2) {
                    int result = 0;
                    // Exactly one app is top: that app sorts first, whatever the subclass would
                    // say.
                    if (o1.isTop() && !o2.isTop()) {
                        result = -1;
                    } else if (o2.isTop() && !o1.isTop()) {
                        result = 1;
                    } else if (o1.isTop() && o2.isTop()) {
                        // Top times are cut to whole seconds, so two apps pinned within the same
                        // second compare equal and, since Collections.sort is stable, keep their
                        // earlier relative order.
                        long o1TopSec = o1.getTopTime() / 1000;
                        long o2TopSec = o2.getTopTime() / 1000;
                        // Descending by top time: o1 pinned at 5000 ms and o2 at 3999 ms give 3 -
                        // 5 = -2, so the later-pinned o1 sorts first.
                        result = (int) (o2TopSec - o1TopSec);
                    } else {
                        result = AbsTopAppsStrategy.this.concreteCompare(o1, o2);
                    }
                    return result;
                }
            });
        }
    }

    /**
     * Reached only for pairs where neither app is top; the sign of the result decides the order,
     * as in Comparator.compare.
     */
    public abstract int concreteCompare(NativeApp o1, NativeApp o2);
}
