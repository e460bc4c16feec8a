package com.youku.tv.app.allappscomponent.core;

/**
 * 需要过滤系统应用的应用管理器
 */
public interface IFilterSysNativeAppObserver extends INativeAppObserver {

}
