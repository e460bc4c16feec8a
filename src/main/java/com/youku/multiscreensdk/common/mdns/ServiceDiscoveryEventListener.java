/*
 * JmdnsService calls onServiceAdded once a service has resolved and onServiceRemoved when it goes
 * away.
 */
package com.youku.multiscreensdk.common.mdns;

import com.youku.multiscreensdk.common.servicenode.ServiceNode;

/**
 * Told when a service of a watched type appears or goes away.
 */
public interface ServiceDiscoveryEventListener {
    void onServiceAdded(ServiceNode node);

    void onServiceRemoved(ServiceNode node);
}
