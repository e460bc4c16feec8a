package com.youku.tv.app.allappscomponent.sort;

import com.youku.tv.app.allappscomponent.data.App;

/**
 * 按照最后安装时间排列
 */
public class LastInstallStrategy extends AbsTopAppsStrategy {

	@Override
	public int concreteCompare(App lhs, App rhs) {
		// No top and sort by install time
		long d1 = lhs.getInstallTime() / 1000;
		long d2 = rhs.getInstallTime() / 1000;
		// Newest install first, compared in whole seconds; installs in the same second compare
		// equal.
		return (int) (d2 - d1);
	}
}
