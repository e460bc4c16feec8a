/*
 * Wraps one JmDNS instance, created lazily by open and dropped by close, behind the MdnsService
 * methods. Registrations are kept per service-type string, so a second node of the same type is
 * refused until the first is unregistered. Each ServiceDiscoveryEventListener is adapted to a
 * JmDNS ServiceListener and remembered in a map so it can be detached later. Incoming JmDNS events
 * pass through toServiceNode, which turns the announced "name_id" back into a ServiceNode. All
 * methods but listServices lock the instance, so the maps and the jmdns field change under one
 * lock.
 */
package com.youku.multiscreensdk.common.mdns;

import com.youku.multiscreensdk.common.servicenode.ServiceNode;
import com.youku.multiscreensdk.common.servicenode.ServiceType;
import com.youku.multiscreensdk.common.utils.log.LogManager;

import java.io.IOException;
import java.net.InetAddress;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.jmdns.JmDNS;
import javax.jmdns.ServiceEvent;
import javax.jmdns.ServiceInfo;
import javax.jmdns.ServiceListener;

/**
 * MdnsService over JmDNS, bound to one address (the one the TV announces). Like the native
 * Bonjour service it announces a node as "name_id" and keeps one registration per service type.
 */
public class JmdnsService extends MdnsService {

    /**
     * Handed to JmDNS.create on every reopen, so a reopened instance binds the same address.
     */
    private final InetAddress address;
    private JmDNS jmdns;
    /**
     * Keyed by ServiceType.toString(); at most one registered ServiceInfo per type.
     */
    private final Map<String, ServiceInfo> registered = new HashMap<String, ServiceInfo>();
    /**
     * Maps each caller's listener to the JmDNS adapter made for it in addServiceListener.
     */
    private final Map<ServiceDiscoveryEventListener, ServiceListener> listeners =
            new HashMap<ServiceDiscoveryEventListener, ServiceListener>();

    public JmdnsService(InetAddress address) {
        this.address = address;
    }

    @Override
    public synchronized boolean open() {
        // Creates only when none is open, so repeated calls cost nothing; a creation failure
        // leaves jmdns null and shows in the false return, which is why callers check open()
        // before touching jmdns.
        if (jmdns == null) {
            try {
                jmdns = JmDNS.create(address, "YoukuTV");
            } catch (IOException e) {
                LogManager.e(TAG, "open failed : " + e);
            }
        }
        return jmdns != null;
    }

    @Override
    public synchronized void close() {
        if (jmdns != null) {
            try {
                jmdns.close();
            } catch (IOException e) {
                LogManager.e(TAG, "close failed : " + e);
            }
            // registered is cleared because its entries went with the closed instance.
            jmdns = null;
            registered.clear();
        }
    }

    @Override
    public synchronized void registerService(ServiceNode node) {
        // open() here also creates the JmDNS instance on first use.
        if (node == null || !open()) {
            LogManager.e(TAG, "registerService mdns ERROR!!! node : " + node);
            return;
        }
        String type = node.getServiceType().toString();
        // A second registration of a type is refused and logged, even for a different node.
        if (registered.containsKey(type)) {
            LogManager.e(TAG, "registerService have regiested !!! srvType : " + type);
            return;
        }
        // The instance name is "name_id", e.g. name TV and id 42 give TV_42; the empty string is
        // the TXT text.
        ServiceInfo info = ServiceInfo.create(type, node.getServiceName() + "_" + node.getId(),
                node.getPort(), "");
        try {
            jmdns.registerService(info);
            // Remembered only after JmDNS accepted it, so a failed registration can be tried
            // again.
            registered.put(type, info);
            LogManager.d(TAG, "registerService : " + info.getQualifiedName() + " port " + node.getPort());
        } catch (IOException e) {
            LogManager.e(TAG, "registerService failed : " + e);
        }
    }

    @Override
    public synchronized void unRegisterService(ServiceNode node) {
        if (node == null || jmdns == null) {
            return;
        }
        // The lookup is by the node's type alone, so any node of that type removes the current
        // registration.
        ServiceInfo info = registered.remove(node.getServiceType().toString());
        if (info != null) {
            jmdns.unregisterService(info);
        }
    }

    @Override
    public synchronized void UnRegisterAllService() {
        if (jmdns != null) {
            jmdns.unregisterAllServices();
        }
        registered.clear();
    }

    @Override
    public synchronized int stopListService(String serviceType) {
        if (jmdns == null) {
            return -1;
        }
        // Detaches every remembered adapter from the given type while the map keeps them; returns
        // -1 when nothing is open and 0 otherwise.
        for (ServiceListener listener : listeners.values()) {
            jmdns.removeServiceListener(serviceType, listener);
        }
        return 0;
    }

    @Override
    public synchronized void ClearContext() {
        // Forgets the adapters without detaching them from JmDNS.
        listeners.clear();
    }

    @Override
    public List<ServiceNode> listServices(String serviceType) {
        List<ServiceNode> nodes = new ArrayList<ServiceNode>();
        if (open()) {
            for (ServiceInfo info : jmdns.list(serviceType)) {
                ServiceNode node = toServiceNode(info);
                if (node != null) {
                    nodes.add(node);
                }
            }
        }
        return nodes;
    }

    @Override
    public synchronized void addServiceListener(String serviceType, final ServiceDiscoveryEventListener listener) {
        if (listener == null || !open()) {
            return;
        }
        ServiceListener jmdnsListener = new ServiceListener() {
            @Override
            public void serviceAdded(ServiceEvent event) {
                // An added event carries no resolved address or port yet, so it only asks JmDNS to
                // resolve; the listener hears of the service in serviceResolved.
                event.getDNS().requestServiceInfo(event.getType(), event.getName());
            }

            @Override
            public void serviceRemoved(ServiceEvent event) {
                ServiceNode node = toServiceNode(event.getInfo());
                if (node != null) {
                    listener.onServiceRemoved(node);
                }
            }

            @Override
            public void serviceResolved(ServiceEvent event) {
                ServiceNode node = toServiceNode(event.getInfo());
                if (node != null) {
                    listener.onServiceAdded(node);
                }
            }
        };
        // Stored before attaching to JmDNS so removeServiceListener finds the same adapter.
        listeners.put(listener, jmdnsListener);
        jmdns.addServiceListener(serviceType, jmdnsListener);
    }

    @Override
    public synchronized void removeServiceListener(String serviceType, ServiceDiscoveryEventListener listener) {
        ServiceListener jmdnsListener = listeners.remove(listener);
        if (jmdns != null && jmdnsListener != null) {
            jmdns.removeServiceListener(serviceType, jmdnsListener);
        }
    }

    /**
     * Splits the announced "name_id" back into name and id, as Bonjour does.
     */
    private ServiceNode toServiceNode(ServiceInfo info) {
        // A null info or name yields null, and callers drop such events.
        if (info == null || info.getName() == null) {
            return null;
        }
        String name = info.getName();
        String id = null;
        // The last underscore splits, so underscores inside the name survive; e.g. "Living_Room_7"
        // gives name "Living_Room" and id "7", and a name without any gives id null.
        int index = name.lastIndexOf('_');
        if (index > -1) {
            id = name.substring(index + 1);
            name = name.substring(0, index);
        }
        ServiceNode node = new ServiceNode(ServiceType.parserServiceType(info.getType()), name);
        node.setPort(info.getPort());
        // Only the first IPv4 address is taken; with none the node gets no address.
        if (info.getInet4Addresses().length > 0) {
            node.setIpAddress(info.getInet4Addresses()[0].getHostAddress());
        }
        node.setId(id);
        return node;
    }
}
