/*
 * Provides the single AirPlay mDNS register and inherits all prepare and registration behavior. A
 * static AirPlay node is built from the configured name and port.
 */
package com.youku.multiscreensdk.tvserver.devicemanager.serviceregister;

import com.youku.multiscreensdk.common.servicenode.ServiceNode;
import com.youku.multiscreensdk.common.servicenode.ServiceType;
import com.youku.multiscreensdk.tvserver.devicemanager.ServerConfig;
import com.youku.multiscreensdk.tvserver.devicemanager.serviceregister.mdns.MdnsServiceRegister;

public class AirPlayServiceRegister extends MdnsServiceRegister {

    private volatile static AirPlayServiceRegister instance = null;
    /**
     * The name is read once, at class initialization, so later changes to ServerConfig.airPlayName
     * do not reach this node.
     */
    private final static ServiceNode airPlayNode = new ServiceNode(ServiceType.AIRPLAY, ServerConfig.airPlayName);

    static {
        // Likewise, the port is copied once, when the class loads.
        airPlayNode.setPort(ServerConfig.airPlayPort);
    }

    /**
     * 构造函数
     */
    private AirPlayServiceRegister() {

    }

    /**
     * 返回实例
     *
     * @return AirPlayServiceRegister 实例
     */
    public static AirPlayServiceRegister getInstance() {
        // Double-checked locking on the volatile field yields one shared register, so its prepared
        // node persists between calls.
        if (instance == null) {
            synchronized (AirPlayServiceRegister.class) {
                if (instance == null) {
                    instance = new AirPlayServiceRegister();
                }
            }
        }

        return instance;
    }

}
