package com.youku.tv.app.allappscomponent.core;

import com.youku.tv.app.allappscomponent.data.App;

/**
 * 应用安装、卸载、替换通用接口
 */
public interface INativeAppObserver {

	/**
	 * 应用变更通知(安装、卸载、替换)
	 * @param app
	 * @param actionIndex
	 * @param isILauncherOpened
	 */
	public void notifyAppChanged(App app, int actionIndex, boolean isILauncherOpened);
}
