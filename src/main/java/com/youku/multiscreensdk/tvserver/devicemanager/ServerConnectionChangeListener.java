/*
 * A single callback is told which connection changed and whether it was opened, closed or updated.
 */
package com.youku.multiscreensdk.tvserver.devicemanager;

import com.youku.multiscreensdk.tvserver.devicemanager.serviceconnect.ServerConnection;

/**
 * 维持连接状态的监听
 */
public interface ServerConnectionChangeListener {

    void onChange(ServerConnection serviceConnection,
                  ServerConnectionChangeType serverConnectionChangeType);
}
