/*
 * Contract for reordering a list of NativeApp in place; AbsTopAppsStrategy implements it.
 */
package com.youku.tv.app.nativeapp.sort;

import com.youku.tv.app.nativeapp.NativeApp;

import java.util.List;

public interface ISortStrategy {
    public void sort(List<NativeApp> appList);
}
