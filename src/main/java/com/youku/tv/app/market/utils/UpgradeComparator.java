/*
 * Orders installed apps so that those whose package names appear in an upgrade map come first.
 * Within each group, the apps are ordered by install time or by name, depending on the API level.
 * The map is keyed by package name, and only its keys matter here.
 */
package com.youku.tv.app.market.utils;

import android.os.Build;

import com.youku.lib.util.CollectionUtil;
import com.youku.tv.app.market.data.UpgradePkgInfo;
import com.youku.tv.app.nativeapp.NativeApp;
import com.youku.tv.app.nativeapp.sort.AbsTopAppsStrategy;
import com.youku.tv.app.nativeapp.sort.LastInstallStrategy;
import com.youku.tv.app.nativeapp.sort.NameASCStrategy;

import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class UpgradeComparator extends AbsTopAppsStrategy {
    /**
     * The entries are copied into a map this class owns, so later changes to the caller's map are
     * not seen here.
     */
    private Map<String, UpgradePkgInfo.Info> needUpgradePkgs = new HashMap<String, UpgradePkgInfo.Info>();
    
    public UpgradeComparator(Map<String, UpgradePkgInfo.Info> needUpgradePkgs) {
        this.needUpgradePkgs.putAll(needUpgradePkgs);
    }

    /**
     * Replaces the map instead of clearing it; a null argument makes putAll throw.
     */
    public void setNeedUpgradaPkgs(Map<String, UpgradePkgInfo.Info> needUpgradePkgs) {
        this.needUpgradePkgs = new HashMap<String, UpgradePkgInfo.Info>();
        this.needUpgradePkgs.putAll(needUpgradePkgs);
    }
    
    @Override
    public void sort(List<NativeApp> apps) {
        // Each compare call reads needUpgradePkgs at that point, so upgrade-needing apps always
        // sort ahead. For example, if A needs an upgrade and B does not, compare(A, B) returns -1.
        if (CollectionUtil.isNotEmpty(apps)) {
            // apps that need an upgrade come first
            Collections.sort(apps, new Comparator<NativeApp>() {
                public int compare(NativeApp app1, NativeApp app2) {
                    String app1Name = app1.getPackageName();
                    String app2Name = app2.getPackageName();
                    
                    boolean app1needUpgrade = needUpgradePkgs.containsKey(app1Name);
                    boolean app2needUpgrade = needUpgradePkgs.containsKey(app2Name);
                    if (app1needUpgrade && !app2needUpgrade) {
                        return -1;
                    } else if (app2needUpgrade && !app1needUpgrade) {
                        return 1;
                    } else {
                        // Ties, where both apps or neither need an upgrade, fall back to the
                        // secondary order.
                        return concreteCompare(app1, app2);
                    }
                }
            });
        }
    }

    @Override
    public int concreteCompare(NativeApp obj1, NativeApp obj2) {
        // Uses LastInstallStrategy on API level 11 and above and NameASCStrategy below it, with a
        // new strategy object created on each call.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            return new LastInstallStrategy().concreteCompare(obj1, obj2);
        } else {    
            return new NameASCStrategy().concreteCompare(obj1, obj2);
        }
    }

}
