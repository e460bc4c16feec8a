/*
 * Runs the YoukuPlay service as a java-websocket server and reports its connections through
 * BaseServiceServer's listener. doStart builds a JavaWebSocketServer only when none exists,
 * clearing the connection map first, then reports the result. doStop stops it and reports. The
 * anonymous listener bridges websocket events: onOpen2 registers a WebSocketConnection2 in the
 * map. Message, error and close look the wrapper up by the socket's hash code and build an
 * unregistered one when it is missing; error and close also remove the entry.
 */
package com.youku.multiscreensdk.tvserver.devicemanager.serviceserver;

import com.youku.multiscreensdk.common.servicenode.ServiceType;
import com.youku.multiscreensdk.common.utils.log.LogManager;
import com.youku.multiscreensdk.tvserver.devicemanager.ServerConfig;
import com.youku.multiscreensdk.tvserver.devicemanager.serviceconnect.WebSocketConnection2;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.java_websocket.WebSocket;

/**
 * yoku play的服务器
 */
public class YoukuPlayServiceServer extends BaseServiceServer {
	
	/**
	 * Lazily created singleton; volatile so the double-checked locking in getInstance publishes a
	 * fully built object.
	 */
	private static volatile YoukuPlayServiceServer instance = null;
	
	/**
	 * Keyed by connection id as a string; a concurrent map, since it is touched from websocket
	 * callback threads.
	 */
	private Map<String, WebSocketConnection2> connections = new ConcurrentHashMap<String, WebSocketConnection2>();
	
	//java-websocket服务
	private JavaWebSocketServer webSocketServer = null;
	
	public YoukuPlayServiceServer(){
		
		super(ServiceType.YOUKUPLAY);
		
		// Starting port only; startServer may replace it with the first free port at or above it.
		this.port = ServerConfig.youkuPlayPort;
	}
	
	public static YoukuPlayServiceServer getInstance(){
		
		if(instance == null){
			
			synchronized (YoukuPlayServiceServer.class) {
				if(instance == null){
					
					instance = new YoukuPlayServiceServer();
				}
			}
		}
		
		return instance;
	}
	
	@Override
	public void doStart() {

		LogManager.d(tag, "start port : " + this.port);
		
		// Starts true so that, when a server already exists, success is reported again with the
		// current port.
		boolean isStarted = true;
		
		if(webSocketServer == null){
			
			try{
				// Drops wrappers left over from an earlier run before the new server accepts
				// sockets.
				connections.clear();
				
		    	webSocketServer = new JavaWebSocketServer(port, listener);
				webSocketServer.start();
				
				LogManager.d(tag, "start success , port : " + port);
				
			}catch(Exception ex){
				
				ex.printStackTrace();
				
				LogManager.e(tag, "start error : " + ex.getMessage());
				
				isStarted = false;
				
                // On failure the port becomes -1, and that value is what notifyStarted reports and
                // stores.
                this.port = -1;
                
				webSocketServer = null;
			}
		}
		
		notifyStarted(isStarted, this.port);
	}

	@Override
	public void doStop() {

		LogManager.d(tag, "stop");
		
		boolean isStopped = true;
		if(webSocketServer != null){
			
			try{
				
				webSocketServer.stop();
				
				// Cleared only after stop returns; if stop throws, the field stays set and a later
				// stopServer tries again.
				webSocketServer = null;
				
				LogManager.d(tag, "stop, ok");
				
			}catch(Exception ex){
				
				ex.printStackTrace();
				
				isStopped = false;
				LogManager.e(tag, "stop, error : " + ex.getMessage());
			}
		}
		
		// The connection map is not cleared here; the next doStart clears it.
		notifyStopped(isStopped);
	}
	
	private JavaWebSocketServer.WebSocketListener listener = new JavaWebSocketServer.WebSocketListener() {
		
		// Returns the registered wrapper for conn, or a new unregistered one; a null conn always
		// yields a fresh wrapper, and the result is never null.
		private WebSocketConnection2 findOrCreateConnection(WebSocket conn){
			
			WebSocketConnection2 connection = null;
			if(conn != null){
				
				connection = YoukuPlayServiceServer.this.findConnection(String.valueOf(conn.hashCode()));
			}
			
			if(connection == null){
				
				connection = new WebSocketConnection2(conn);
			}
			
			return connection;
		}
		
		@Override
		public void onOpen2(WebSocket conn) {
			
			
			LogManager.d(tag, "onOpen");
			
			// Same lookup as findOrCreateConnection, but here a new wrapper is also stored so
			// later callbacks find it.
			WebSocketConnection2 connection = null;
			if(conn != null){
				connection = YoukuPlayServiceServer.this.findConnection(String.valueOf(conn.hashCode()));
			}
			
			if(connection == null){
				
				connection = new WebSocketConnection2(conn);
				
				// Lookups use String.valueOf(conn.hashCode()), so this key must equal it for
				// message, error and close to find the entry.
				YoukuPlayServiceServer.this.connections.put(String.valueOf(connection.getConnectionId()), connection);
			}	
			
			YoukuPlayServiceServer.this.notifyOpen(connection);	
		}

		@Override
		public void onError2(WebSocket conn, Exception ex) {
			LogManager.d(tag, "onError " + ex);
			WebSocketConnection2 connection = findOrCreateConnection(conn);
			
			if(connection != null){
				// Removing the entry means later events on the same socket get fresh unregistered
				// wrappers.
				YoukuPlayServiceServer.this.connections.remove(String.valueOf(connection.getConnectionId()));
			}
			
			YoukuPlayServiceServer.this.notifyError(connection, ex);
		}

		@Override
		public void onMessage2(WebSocket conn, String message) {
			
			LogManager.d(tag, "onMessage message : " + message + " conn : " + conn);
			WebSocketConnection2 connection = findOrCreateConnection(conn);
			
			LogManager.d(tag, "onMessage connection : " + connection);
			
			// Delivered whether or not the wrapper was registered.
			YoukuPlayServiceServer.this.notifyMessage(connection, message);	
		}

		@Override
		public void onClose2(WebSocket conn) {
			LogManager.d(tag, "onClose");
			WebSocketConnection2 connection = findOrCreateConnection(conn);
			
			if(connection != null){
				YoukuPlayServiceServer.this.connections.remove(String.valueOf(connection.getConnectionId()));
			}
			
			YoukuPlayServiceServer.this.notifyClose(connection);
		}
	};
	
	/**
	 * Returns null when nothing is stored under that key.
	 */
	private WebSocketConnection2 findConnection(String connectionId){
		
		return this.connections.get(connectionId);
	}
}
