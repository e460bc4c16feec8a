/*
 * Empty base class, so a subclass overrides only the Wi-Fi callbacks it needs. Both callbacks
 * receive the broadcast intent.
 */
package com.youku.multiscreensdk.common.utils.wifi;

import android.content.Intent;

/**
 * Told by WifiHelper when Wi-Fi connects or disconnects; override what is needed.
 */
public class DefaultWifiStateChangeListener {

    public void onWifiConnected(Intent intent) {
    }

    public void onWifiDisconnected(Intent intent) {
    }
}
