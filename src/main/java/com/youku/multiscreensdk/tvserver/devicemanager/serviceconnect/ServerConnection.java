/*
 * Base for a kept-alive connection. Subclasses supply its identifier and the way a command string
 * is sent. This class holds the service type, fixed at construction, and app info that stays null
 * until setAppInfo is called.
 */
package com.youku.multiscreensdk.tvserver.devicemanager.serviceconnect;

import com.youku.multiscreensdk.common.context.AppInfo;
import com.youku.multiscreensdk.common.servicenode.ServiceType;

/**
 * 维持连接类
 */
public abstract class ServerConnection {

    protected String TAG = ServerConnection.class.getSimpleName();

    private AppInfo mAppInfo;

    private ServiceType mServiceType;


    /**
     * Package-private, so only classes in this package can subclass it.
     */
    ServerConnection(ServiceType mServiceType) {
        this.mServiceType = mServiceType;
    }

    /**
     * 有连接时，获取连接的mac地址
     *
     * @return 获取连接的mac地址
     */
    public abstract String getConnectionId();

    /**
     * 发送消息
     *
     * @param data 消息数据
     */
    public abstract void sendCommand(String data);

    public AppInfo getAppInfo() {
        return mAppInfo;
    }

    public void setAppInfo(AppInfo appInfo) {
        this.mAppInfo = appInfo;
    }

    public ServiceType getServiceType() {
        return mServiceType;
    }

}
