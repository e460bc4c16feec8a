/*
 * Holds what is known about one service. The type is fixed at construction, while name, address
 * and port are filled in as they become known. getId falls back to address and port until an
 * explicit id is set.
 */
package com.youku.multiscreensdk.common.servicenode;

/**
 * One announced or discovered service: type, name, address and port. The id defaults to "ip:port".
 */
public class ServiceNode {

    private ServiceType serviceType;
    private String serviceName;
    private String ipAddress;
    private int port;
    private String id;

    public ServiceNode(ServiceType serviceType) {
        this(serviceType, null);
    }

    public ServiceNode(ServiceType serviceType, String serviceName) {
        this.serviceType = serviceType;
        this.serviceName = serviceName;
    }

    public ServiceType getServiceType() {
        return serviceType;
    }

    public String getServiceName() {
        return serviceName;
    }

    public void setServiceName(String serviceName) {
        this.serviceName = serviceName;
    }

    public String getIpAddress() {
        return ipAddress;
    }

    public void setIpAddress(String ipAddress) {
        this.ipAddress = ipAddress;
    }

    public int getPort() {
        return port;
    }

    public void setPort(int port) {
        this.port = port;
    }

    public String getId() {
        // Worked out on each call, so it follows later setIpAddress or setPort calls. With neither
        // set it reads "null:0".
        return id != null ? id : ipAddress + ":" + port;
    }

    public void setId(String id) {
        this.id = id;
    }

    @Override
    public String toString() {
        return "ServiceNode[" + serviceType + " " + serviceName + " " + ipAddress + ":" + port + "]";
    }
}
