/*
 * Callback that receives the full app list plus the changed package and action.
 */
package com.youku.tv.app.allappscomponent.core;

import com.youku.tv.app.allappscomponent.data.App;

import java.util.List;

public interface IAppExcutorObserver {

	void notifyAppChanged(List<App> apps, String pkgName, String action);
}
