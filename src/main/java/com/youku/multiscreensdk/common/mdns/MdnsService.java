/*
 * Contract shared by mDNS back ends such as JmdnsService: open and close the responder, announce
 * or withdraw ServiceNodes, and list or watch services by type string through
 * ServiceDiscoveryEventListener.
 */
package com.youku.multiscreensdk.common.mdns;

import com.youku.multiscreensdk.common.servicenode.ServiceNode;

import java.util.List;

/**
 * An mDNS responder/browser: announces ServiceNodes and lists or watches services of a type.
 */
public abstract class MdnsService {

    /**
     * Log tag taken from the concrete class, e.g. JmdnsService.
     */
    protected String TAG = getClass().getSimpleName();

    public abstract boolean open();

    public abstract void close();

    public abstract void registerService(ServiceNode node);

    public abstract void unRegisterService(ServiceNode node);

    public abstract void UnRegisterAllService();

    public abstract int stopListService(String serviceType);

    public abstract void ClearContext();

    public abstract List<ServiceNode> listServices(String serviceType);

    public abstract void addServiceListener(String serviceType, ServiceDiscoveryEventListener listener);

    public abstract void removeServiceListener(String serviceType, ServiceDiscoveryEventListener listener);
}
