/*
 * Callback reporting a changed app, with an action index and upgrade flag.
 */
package com.youku.tv.app.nativeapp;

public interface INativeAppObserver {
    void notifyAppChanged(NativeApp app, int actionIndex, boolean isUpgrade);
}
