/*
 * Publishes and withdraws a service node through the shared mDNS service. prepare stores the node
 * and fills in a missing name, port or IP address from ServerConfig and MdnsManager.
 * startRegistration and stopRegistration each act on that stored node from a new background
 * thread.
 */
package com.youku.multiscreensdk.tvserver.devicemanager.serviceregister.mdns;

import android.text.TextUtils;

import com.youku.multiscreensdk.common.mdns.MdnsService;
import com.youku.multiscreensdk.common.mdns.MdnsManager;
import com.youku.multiscreensdk.common.servicenode.ServiceNode;
import com.youku.multiscreensdk.tvserver.devicemanager.ServerConfig;
import com.youku.multiscreensdk.tvserver.devicemanager.serviceregister.ServiceRegister;

import java.net.ServerSocket;

public abstract class MdnsServiceRegister extends ServiceRegister {

    private ServiceNode serviceNode;

    protected MdnsServiceRegister() {

    }
    
    /**
     * Probes ports upward from startPort by binding a ServerSocket and closing it at once. It
     * returns the first port that binds, or -1. For example, if 18532 is busy and 18533 binds, it
     * returns 18533.
     */
    protected int findAvailablePort(int startPort) {

    	int availableSocketPort = startPort;
    	
    	while(availableSocketPort < 65000){
    		try {
    			ServerSocket serverSocket = new ServerSocket(availableSocketPort);
    			serverSocket.close();
    			break;
			} catch (Exception e) {
				// Any exception, not just a port in use, moves the probe on to the next port.
				availableSocketPort++;
			}
    	}
    	
		// Reaching 65000, or starting at or above it, gives -1.
		if(availableSocketPort >= 65000) {
			availableSocketPort = -1; 
		}
		
    	
    	return availableSocketPort;
    }

    @Override
    public void startRegistration() {

        // Each call spawns its own thread and returns at once. A start quickly followed by a stop
        // has no fixed order between the two threads.
        new Thread() {
            @Override
            public void run() {
                MdnsService mdnsService = MdnsManager.getInstance().getMdnsService();
                // If MdnsManager has no service yet, the registration is silently skipped.
                if (mdnsService != null) {
                    mdnsService.registerService(serviceNode);
                }
            }
        }.start();

    }

    @Override
    public void prepare(ServiceNode serviceNode) {

        // A null node leaves the previously prepared node in place.
        if (serviceNode != null) {
            // The caller's node object itself is stored and then modified below.
            this.serviceNode = serviceNode;

            String serviceName = serviceNode.getServiceName();
            int port = serviceNode.getPort();

            // An empty name is replaced with the per-type default from ServerConfig.
            if(TextUtils.isEmpty(serviceName)){
                String defaultServiceName = ServerConfig.getServiceName(serviceNode.getServiceType());
                this.serviceNode.setServiceName(defaultServiceName);
            }

            // A port of zero or less takes the type's configured port and moves up to the first
            // free one. For example, AIRPLAY starts at 18532. If the probe fails, the node's port
            // becomes -1.
            if(port <= 0){
                int defaultServicePort = ServerConfig.getPort(serviceNode.getServiceType());
                defaultServicePort = findAvailablePort(defaultServicePort);
                this.serviceNode.setPort(defaultServicePort);
            }

            // A missing IP address is filled with the local address that MdnsManager reports.
            if(TextUtils.isEmpty(serviceNode.getIpAddress())){
                String ipAddress = MdnsManager.getInstance().getLocalIpAddress();
                this.serviceNode.setIpAddress(ipAddress);
            }
        }
        
    }

    @Override
    public void stopRegistration() {

        new Thread() {
            @Override
            public void run() {
                MdnsService mdnsService = MdnsManager.getInstance().getMdnsService();
                if (mdnsService != null) {
                    // The node is read when the thread runs, so a prepare call made in between
                    // changes which node is unregistered.
                    mdnsService.unRegisterService(serviceNode);
                }
            }
        }.start();

    }

}
