/*
 * Runs the AirPlay service as an xSocket TCP server on a background thread and forwards its
 * connection events to the listener held by BaseServiceServer. doStart launches a ServerThread
 * when no server exists. That thread builds the Server with a ConnectionHandler, starts it and
 * reports success or failure through notifyStarted. On every callback, ConnectionHandler wraps the
 * raw connection in a new AirPlayConnection and hands it to notifyOpen, notifyError, notifyMessage
 * or notifyClose. doStop closes the server, stops the thread, clears the field and reports a stop
 * whether or not a server was running.
 */
package com.youku.multiscreensdk.tvserver.devicemanager.serviceserver;

import com.youku.multiscreensdk.common.servicenode.ServiceType;
import com.youku.multiscreensdk.common.utils.log.LogManager;
import com.youku.multiscreensdk.tvserver.devicemanager.ServerConfig;
import com.youku.multiscreensdk.tvserver.devicemanager.serviceconnect.AirPlayConnection;

import java.io.IOException;
import java.nio.BufferUnderflowException;
import java.nio.channels.ClosedChannelException;

import org.xsocket.MaxReadSizeExceededException;
import org.xsocket.connection.IConnectExceptionHandler;
import org.xsocket.connection.IConnectHandler;
import org.xsocket.connection.IConnection;
import org.xsocket.connection.IDataHandler;
import org.xsocket.connection.IDisconnectHandler;
import org.xsocket.connection.INonBlockingConnection;
import org.xsocket.connection.Server;

/**
 * airPlay的服务器
 */

public class AirPlayServiceServer extends BaseServiceServer {
	
	/**
	 * Lazily created singleton; volatile so the double-checked locking in getInstance publishes a
	 * fully built object.
	 */
	private static volatile AirPlayServiceServer instance = null;
	
	private Server server;
	
	private ServerThread serverThread ;
	
	public AirPlayServiceServer(){
		super(ServiceType.AIRPLAY);
		
		// Starting port only: startServer replaces it with the first free port found at or above
		// this value before doStart runs.
		this.port = ServerConfig.airPlayPort;
	}
	
	public static AirPlayServiceServer getInstance(){
		
		if(instance == null){
			
			synchronized (YoukuPlayServiceServer.class) {
				if(instance == null){
					
					instance = new AirPlayServiceServer();
				}
			}
		}
		
		return instance;
	}
	
	@Override
	public void doStart() {
		
		LogManager.d(tag, "start : ");
		
		// A non-null server means one is already bound, so no second thread is launched.
		if(server == null){
			
			serverThread = new ServerThread();
			serverThread.start();
		}
	}

	@Override
	public void doStop() {
		
		if(server != null){
			
			try{
				
				server.close();
				serverThread.stop();
	
			}catch(Exception ex){
				
				ex.printStackTrace();
			}finally{
				// Cleared in finally, so a later doStart creates a new server even when close or
				// stop threw.
				server = null;
			}
		}
		
		// Stopped is reported even when closing failed or no server existed.
		notifyStopped(true);
		
		LogManager.d(tag, "stoped ");
	}
	
	private class ServerThread extends Thread {

		@Override
		public void run() {
			LogManager.d(tag, "start " + ", port : " + port);
			boolean isStarted = false;
			try {
				
				// Binds the port chosen by startServer; every connection callback goes to the
				// handler.
				server = new Server(port, new ConnectionHandler());
				// Written data is buffered until flushed, and flushes run asynchronously.
				server.setAutoflush(false);
				server.setFlushmode(IConnection.FlushMode.ASYNC);
				server.start();
				
				isStarted = true;
				
			} catch (Exception e) {
				
				e.printStackTrace();
				
				// Clearing the field lets a later doStart try again.
				server = null;
				isStarted = false;
				LogManager.e(tag, " run error : " + e.getMessage());
			}	
			
			// Reported from this background thread, so listeners learn the result after doStart
			// has already returned; notifyStarted also stores the port.
			notifyStarted(isStarted, port);
			LogManager.d(tag, "AirPlayServiceServer start " + isStarted);
		}
	}
	
	/**
	 * 连接处理
	 */
	private class ConnectionHandler implements IConnectExceptionHandler, IConnectHandler, IDataHandler, IDisconnectHandler{

		@Override
		public boolean onConnect(INonBlockingConnection conn) throws IOException, BufferUnderflowException, MaxReadSizeExceededException {
			
			// A fresh wrapper is made for each callback, so the listener gets a different object
			// for every event on the same connection.
			AirPlayConnection connection = new AirPlayConnection(conn);
			
			notifyOpen(connection);
			
			LogManager.d(tag, " onConnect ");
			
			// Returning true tells xSocket the event was handled.
			return true;
		}

		@Override
		public boolean onConnectException(INonBlockingConnection conn, IOException ioe) throws IOException {
			
			AirPlayConnection connection = new AirPlayConnection(conn);
			
			notifyError(connection, ioe);
			
			String error = ioe != null ? ioe.getMessage() : "";
			LogManager.d(tag, " onConnectException " + error);
			
			return true;
		}

		@Override
		public boolean onData(INonBlockingConnection conn) throws IOException, BufferUnderflowException, ClosedChannelException, MaxReadSizeExceededException {
			
			// Reads whatever bytes are available right now as one string; for example, 12
			// available bytes are consumed by readStringByLength(12), and with none an empty
			// string is forwarded.
			int size = conn.available();
			String data = "";
			if(size > 0){
				data = conn.readStringByLength(size);
			}
			
			AirPlayConnection connection = new AirPlayConnection(conn);
			
			notifyMessage(connection, data);
			
			LogManager.d(tag, " onData data : " + data);
			
			return true;
		}

		@Override
		public boolean onDisconnect(INonBlockingConnection conn) throws IOException {
			
			AirPlayConnection connection = new AirPlayConnection(conn);
			
			notifyClose(connection);
			
			LogManager.d(tag, " onDisconnect ");
			
			return true;
		}
		
	}

}
