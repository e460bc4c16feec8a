package com.youku.tv.app.allappscomponent.sort;

import com.youku.tv.app.allappscomponent.data.App;

import java.text.Collator;

/**
 * 名称排列
 */
public class NameASCStrategy extends AbsTopAppsStrategy {
	@Override
	public int concreteCompare(App lhs, App rhs) {
		// No top and sort by name asc
		CharSequence sa = lhs.getName();
		CharSequence sb = rhs.getName();
		// Ascending order by the default locale's collation rules, so names sort as the user's
		// language expects rather than by raw character codes.
		return Collator.getInstance().compare(sa.toString(), sb.toString());
	}
}
