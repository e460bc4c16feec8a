/*
 * Sorts an app list in place so that pinned apps come first, with the largest top time at the
 * head. Pairs of unpinned apps are ordered by the subclass's concreteCompare. A null or empty list
 * is left untouched. The string and int constants are not used by sort.
 */
package com.youku.tv.app.allappscomponent.sort;

import com.youku.lib.util.CollectionUtil;
import com.youku.tv.app.allappscomponent.data.App;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public abstract class AbsTopAppsStrategy implements ISortStrategy {
	public static final String TOP_APPS_HAS_CHANGED = "com.youku.tv.app.allappscomponent.TOP_APPS_HAS_CHANGED";
	public static final String EXTRA_PKG_NAME = "extra_pkgname";
	public static final String EXTRA_PKG_TOP_TIME = "extra_top_time";
	public static final String EXTRA_ADD_OR_REMOVE = "extra_add_or_remove";
	public static final int ADD_TOP = 0;
	public static final int REMOVE_TOP = 1;

	@Override
	public void sort(List<App> apps) {
		if (CollectionUtil.isNotEmpty(apps)) {
			Collections.sort(apps, new Comparator<App>() {
				@Override
				public int compare(App lhs, App rhs) {
					if (lhs.isTop() && !rhs.isTop()) {
						return -1;
					} else if (rhs.isTop() && !lhs.isTop()) {
						return 1;
					} else if (lhs.isTop() && rhs.isTop()) {
						// Both times are divided by 1000 before they are compared, so 5000 and
						// 5999 both become 5 and compare equal. The larger value sorts first.
						long d1 = lhs.getTopTime() / 1000;
						long d2 = rhs.getTopTime() / 1000;
						return (int) (d2 - d1);
					} else {
						return concreteCompare(lhs, rhs);
					}
				}
			});
		}
	}

	public abstract int concreteCompare(App lhs, App rhs);
}
