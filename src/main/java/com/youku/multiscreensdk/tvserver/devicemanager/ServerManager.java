/*
 * Coordinates the service servers kept by ServiceServerManager. startServerByType and
 * stopServerByType look up a server by type, attach the connection and state listeners stored
 * here, and then start or stop it. A separate static map records which servers have reported
 * themselves started, through addStartServer and removeStartServer. getServer reads only that map.
 * Set the listeners before starting or stopping a server, because they are attached only at that
 * point.
 */
package com.youku.multiscreensdk.tvserver.devicemanager;

import com.youku.multiscreensdk.common.service.ConnectionListener;
import com.youku.multiscreensdk.common.servicenode.ServiceType;
import com.youku.multiscreensdk.common.utils.log.LogManager;
import com.youku.multiscreensdk.tvserver.devicemanager.serviceconnect.Connection;
import com.youku.multiscreensdk.tvserver.devicemanager.serviceserver.BaseServiceServer;
import com.youku.multiscreensdk.tvserver.devicemanager.serviceserver.ServerStateListener;
import com.youku.multiscreensdk.tvserver.devicemanager.serviceserver.ServiceServerManager;

import java.util.HashMap;
import java.util.Map;

public class ServerManager {

    /**
     * Holds at most one server per ServiceType, and only servers that were started when added.
     */
    private final static Map<ServiceType, BaseServiceServer> servers = new HashMap<ServiceType, BaseServiceServer>();

    private volatile static ServerManager instance = null;

    /**
     * Stays null until setConnectionListener is called. Only a non-null listener is passed on to
     * servers.
     */
    private ConnectionListener<Connection> connectionListener = null;
    private ServerStateListener serverListener = null;

	/**
	 * 构造函数
	 */
	private ServerManager() {
		
	}

	/**
	 * 返回实例
	 * @return ServerManager 实例
	 */
	public static ServerManager getInstance(){
		if (instance == null) {
			synchronized (ServerManager.class) {
				if (instance == null) {
					instance = new ServerManager();
				}
			}
		}
		
		return instance;
	}

	/**
	 * 根据类型获取对应的服务
	 * @param serviceType
	 * @return BaseServiceServer 服务
	 */
	private BaseServiceServer getServiceServer(ServiceType serviceType) {
        LogManager.d("MultiScreenServerManager", "getServiceServer " + serviceType);
        return ServiceServerManager.getInstance().getService(serviceType);
	}

	/**
	 * 获取对应类型的服务
	 * @param serviceType
	 * @return server
	 */
	public BaseServiceServer getServer(ServiceType serviceType) {
		// Returns null until addStartServer has recorded a started server of this type, even if
		// ServiceServerManager already holds one.
		return servers.get(serviceType);
	}

	/**
	 * 设置连接的监听
	 * @param connectionListener
	 */
	public void setConnectionListener(ConnectionListener<Connection> connectionListener) {
		this.connectionListener = connectionListener;
	}

	/**
	 * 设置服务的监听
	 * @param serverListener
     */
	public void setServerListener(ServerStateListener serverListener) {
		this.serverListener = serverListener;
	}

	/**
	 * 启动服务
	 * @param service
	 */
	private void startServer(BaseServiceServer service) {
		LogManager.d("MultiScreenServerManager", "startServer  ");
		if (service != null) {
			LogManager.d("MultiScreenServerManager", "startServer start ");
			
			// A null listener here leaves the server's current listener in place instead of
			// clearing it.
			if (connectionListener != null) {
		        service.setConnectionListener(connectionListener);				
			}
			
			if (serverListener != null) {
				service.setStateListener(serverListener);
			}

			// Skipping an already started server keeps repeated start calls from starting it
			// twice. Its listeners are still replaced.
			if (!service.isStarted()) {
				service.startServer();				
			}

		}
	}

	/**
	 * 根据注册的服务，启动对应类型的服务
	 * @param serviceType
     */
	public void startServerByType(ServiceType serviceType) {
		// A type that ServiceServerManager does not know yields null, which startServer ignores.
		BaseServiceServer service = getServiceServer(serviceType);
		startServer(service);
	}

	/**
	 * 添加已经启动的服务
	 * @param service
     */
	public void addStartServer(BaseServiceServer service) {
        LogManager.d("MultiScreenServerManager", "addStartServer  " + service);
		if(service != null){
			// A server that is not yet started is not recorded. A started one replaces any entry
			// for its type.
			if (service.isStarted()) {
				servers.remove(service.getServiceType());
		        servers.put(service.getServiceType(), service);
				LogManager.d("MultiScreenServerManager", "addStartServer  added");
			}
		}
	}

	/**
	 * 移除已经启动的服务
	 * @param service
	 */
	public void removeStartServer(BaseServiceServer service) {
		LogManager.d("MultiScreenServerManager", "removeStartServer  " + service);
		if(service != null){
			// The entry is dropped only once the server reports itself not started. Calling this
			// while the server still runs leaves the map unchanged.
			if (!service.isStarted()) {
				servers.remove(service.getServiceType());
				LogManager.d("MultiScreenServerManager", "removeStartServer  removed");
			}
		}
	}
    
    /** 停止服务
     * @param serviceType
     */
    public void stopServerByType(ServiceType serviceType){
        LogManager.d("MultiScreenServerManager", "stopServerByType");
        BaseServiceServer service = getServiceServer(serviceType);
        if(service != null){
            // Listeners are re-attached before stopping, so the stop callbacks reach the current
            // listeners.
            if (!service.isStopped()) {
                 if (connectionListener != null) {
                     service.setConnectionListener(connectionListener);                  
                 }

                 if (serverListener != null) {
                     service.setStateListener(serverListener);
                 }

                 service.stopServer();
            }
        }
    }
}
