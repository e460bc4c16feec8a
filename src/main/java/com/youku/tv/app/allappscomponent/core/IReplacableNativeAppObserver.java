package com.youku.tv.app.allappscomponent.core;

/**
 * 需要替换通知广播观察者
 */
public interface IReplacableNativeAppObserver extends INativeAppObserver {
}
