/*
 * Keeps a process-wide registry of open client connections, keyed by each connection's id. Callers
 * add a connection when it opens and remove it when it closes.
 */
package com.youku.multiscreensdk.tvserver.devicemanager;

import com.youku.multiscreensdk.common.utils.log.LogManager;
import com.youku.multiscreensdk.tvserver.devicemanager.serviceconnect.Connection;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public class ServerConnectionManager {

    private volatile static ServerConnectionManager instance = null;
    /**
     * Keyed by Connection.getConnectionId(); the map is static, so all callers share one registry.
     * It is synchronized, since websocket callback threads change it.
     */
    private static Map<String, Connection> connections = Collections.synchronizedMap(new HashMap<String, Connection>());

	/**
	 * 构造函数
	 */
	private ServerConnectionManager() {
		
	}

	/**
	 * 返回实例
	 * @return ServerConnectionManager 实例
	 */
	public static ServerConnectionManager getInstance(){
		// Double-checked locking on the volatile field makes every caller share one instance.
		if (instance == null) {
			synchronized (ServerConnectionManager.class) {
				if (instance == null) {
					instance = new ServerConnectionManager();
				}
			}
		}
		
		return instance;
	}
	
	public void addOpenConnection(Connection conn) {
		LogManager.d("MultiScreenServerConnectionManager", "addOpenConn ");
		// A null connection is ignored in both add and remove.
		if(conn != null) {
			// The first connection stored under an id is kept. A later connection with the same id
			// does not replace it.
			if (!connections.containsKey(conn.getConnectionId())) {
				connections.put(conn.getConnectionId(), conn);
			}
		}
	}
	
	public void removeOpenConnection(Connection conn) {
		LogManager.d("MultiScreenServerConnectionManager", "removeOpenConn ");
		if(conn != null) {
			// Removal is by id, so any connection object reporting the same id removes the stored
			// entry.
			if(connections.containsKey(conn.getConnectionId())) {
				connections.remove(conn.getConnectionId());
			}
		}
	}
	
}
