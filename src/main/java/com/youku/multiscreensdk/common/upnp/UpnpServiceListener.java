/*
 * Receives UPnP discovery events: a service added or removed, each with type, name, URI and XML
 * text, and a finished search's nodes with a code.
 */
package com.youku.multiscreensdk.common.upnp;

import com.youku.multiscreensdk.common.servicenode.ServiceNode;

import java.util.List;

public interface UpnpServiceListener {

    void onServiceAdded(String serverType, String name, String uri, String xmlText);

    void onServiceRemoved(String serverType, String name, String uri, String xmlText);

    void onServiceSearched(List<ServiceNode> serviceNodes, int code);

}
