/*
 * Holds mutable static defaults for the published service names and ports. getPort and
 * getServiceName pick a default per service type, and the mDNS register uses them when a node
 * arrives without a port or name.
 */
package com.youku.multiscreensdk.tvserver.devicemanager;

import com.youku.multiscreensdk.common.servicenode.ServiceType;

public class ServerConfig {

    public static boolean enabled = false;

    public static String airPlayName = "SampleMultiSDK-AirPlay";
    public static String dlnaName = "SampleMultiSDK-DLNA";
    public static String youkuPlayName = "示例多屏";

    public static int youkuPlayPort = 19532;
    public static int airPlayPort = 18532;
    /**
     * Reads the static fields at call time, so a port changed before the call is the one returned.
     */
    public static int getPort(ServiceType type) {
        if (ServiceType.AIRPLAY.equals(type)) {
            return airPlayPort;
        }else if (ServiceType.YOUKUPLAY.equals(type)) {
            return youkuPlayPort;
        }
        // DLNA and any other type fall through to this fixed port.
        return 23122;
    }

    public static String getServiceName(ServiceType type) {
        if (ServiceType.AIRPLAY.equals(type)) {
            return airPlayName;
        }else if (ServiceType.YOUKUPLAY.equals(type)) {
            return youkuPlayName;
        }

        // DLNA and other types get this name, not dlnaName.
        return "test";
    }


}
