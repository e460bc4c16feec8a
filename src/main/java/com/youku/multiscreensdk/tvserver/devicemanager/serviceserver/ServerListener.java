/*
 * Told after a ServiceServer start or stop attempt, with whether that attempt succeeded.
 */
package com.youku.multiscreensdk.tvserver.devicemanager.serviceserver;

/**
 * 服务启动和停止的监听
 */
public interface ServerListener {

    void onStart(ServiceServer serviceServer, boolean isSucess);

    void onStop(ServiceServer serviceServer, boolean isSucess);
}
