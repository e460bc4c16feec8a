/*
 * Shared base for the service servers. It holds the port, a state code and two listeners, and
 * turns startServer/stopServer into calls to the subclass's doStart/doStop. startServer probes for
 * a free port beginning at the configured one before delegating. Subclasses report back through
 * notifyStarted and notifyStopped, which update the state and tell the ServerStateListener. The
 * notify methods for connection events forward to the ConnectionListener and do nothing when none
 * is set.
 */
package com.youku.multiscreensdk.tvserver.devicemanager.serviceserver;

import com.youku.multiscreensdk.common.service.ConnectionListener;
import com.youku.multiscreensdk.common.servicenode.ServiceType;
import com.youku.multiscreensdk.common.utils.log.LogManager;
import com.youku.multiscreensdk.tvserver.devicemanager.serviceconnect.Connection;

import java.io.IOException;
import java.net.ServerSocket;

/**
 * 服务对象接口类
 */
public abstract class BaseServiceServer {
	
	/**
	 * -1 until a subclass sets its configured port or startServer stores a free one.
	 */
	protected int port = -1;
	
	private ServiceType serviceType = ServiceType.YOUKUPLAY;
	
	protected String tag = BaseServiceServer.class.getSimpleName();
	
	/**
	 * -1 before any report, 1 after a successful start, 2 after a successful stop; only
	 * notifyStarted and notifyStopped change it.
	 */
	protected int state = -1;
	
	private ServerStateListener stateListener = null;
	
	private ConnectionListener<Connection> connectionListener = null;
	
	public BaseServiceServer(ServiceType serviceType){
		
		this.serviceType = serviceType;
		// The tag becomes the concrete subclass's name, e.g. AirPlayServiceServer.
		tag = this.getClass().getSimpleName();
	}
	
	public ServiceType getServiceType() {
		return serviceType;
	}
	
	public int getPort(){
		
		return port;
	}

	/**
	 * 得到空闲端口
	 * @param port 开始端口号
	 */
	protected int findFreePort(int port){
		
		// Tries each port from the given one up to 64999 by opening and closing a ServerSocket,
		// and returns the first that opens, or -1. For example, if 8080 is busy and 8081 is free,
		// 8081 is returned.
		int retPort = -1;
		for(int i = port; i < 65000; i++){
			try{
				
				ServerSocket serverSocket = new ServerSocket(i);
				serverSocket.close();
				retPort = i;
				break;
			}catch(IOException ex){
				
				LogManager.e(tag, "getFreePort : ex : " + ex.getMessage());
			}
		}
		
		return retPort;
	}
	
	
	
	protected abstract void doStart();
	
	public void startServer(){
		
		LogManager.d(tag, "startServer");

		// When already started, nothing is rebound; success is reported again with the current
		// port.
		if(!isStarted()){
			
			int freePort = findFreePort(port);
			LogManager.d(tag, "startServer getFreePort : " + freePort);
			if(freePort == -1){
				
				notifyStarted(false, -1);
				LogManager.e(tag, "start error : port is used ");
				
			}else{
				
				// Stored before doStart, because subclasses bind to this field.
				this.port = freePort;
				
				doStart();
			}
		}else{
			
			LogManager.d(tag, "startServer, have start");
			notifyStarted(true, this.port);
		}
	}
	
	public void setConnectionListener(
			ConnectionListener<Connection> connectionListener) {
		this.connectionListener = connectionListener;
	}

	public void notifyOpen(Connection connection) {
		if (connectionListener != null) {
			connectionListener.onOpen(connection);
		}
	}

	public void notifyError(Connection connection, final Exception ex) {
		if (connectionListener != null) {
			connectionListener.onError(connection, ex);
		}
	}

	public void notifyMessage(Connection connection, final String message) {
		if (connectionListener != null) {
			connectionListener.onMessage(connection, message);
		}
	}
	
	public void notifyClose(Connection connection) {
		if (connectionListener != null) {
			connectionListener.onClose(connection);
		}
	}
	
	public void setStateListener(ServerStateListener stateListener) {
		this.stateListener = stateListener;
	}
	public void notifyStarted(boolean isStarted, int port) {
		
		if(isStarted){
			
			// A failed start leaves the state as it was.
			state = 1;
		}
		
		if (stateListener != null) {
			// The given port is stored only when a state listener is registered.
			this.port = port;
			stateListener.onStart(this, isStarted);
		}
	}
	public boolean isStarted(){
		
		return state == 1;
	}
	
	public boolean isStopped(){
		
		return state == 2;
	}
	
	protected abstract void doStop();
	
	public void stopServer(){
		
		LogManager.d(tag, "stopServer");
		// Any state other than 2, including never started, goes to doStop.
		if(!isStopped()){

			doStop();
		}else{
			
			LogManager.d(tag, "startServer, have stop");
			notifyStopped(true);
		}
	}
	
	public void notifyStopped(boolean isStopped) {
		
		if(isStopped){
			
			// A failed stop leaves the state unchanged, so a later stopServer calls doStop again.
			state = 2;
		}
		
		if (stateListener != null) {
			stateListener.onStop(this, isStopped);
		}
	}
}
