/*
 * Orders unpinned apps by total size, with the largest first.
 */
package com.youku.tv.app.allappscomponent.sort;

import com.youku.tv.app.allappscomponent.data.App;

/**
 * 按照包的总大小排列
 */
public class PackageTotalSizeStrategy extends AbsTopAppsStrategy {

	@Override
	public int concreteCompare(App lhs, App rhs) {
		long diff = rhs.getTotalSize() - lhs.getTotalSize();
		// Only the sign of the long difference is returned: lhs 200 and rhs 500 gives 1.
		return diff > 0 ? 1 : (diff < 0 ? -1 : 0);
	}
}
