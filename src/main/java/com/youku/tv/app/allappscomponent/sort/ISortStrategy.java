/*
 * One sort operation that reorders a list of apps in place.
 */
package com.youku.tv.app.allappscomponent.sort;

import com.youku.tv.app.allappscomponent.data.App;

import java.util.List;

/**
 * 排序策略接口
 */
public interface ISortStrategy {
	void sort(List<App> apps);
}
