/*
 * Adapts java-websocket's WebSocketServer callbacks to a small listener interface, forwarding
 * open, error, message and close with only the connection and payload.
 */
package com.youku.multiscreensdk.tvserver.devicemanager.serviceserver;

import java.net.InetSocketAddress;

import com.youku.multiscreensdk.common.mdns.MdnsManager;

import org.java_websocket.WebSocket;
import org.java_websocket.handshake.ClientHandshake;
import org.java_websocket.server.WebSocketServer;

public class JavaWebSocketServer extends WebSocketServer {
	
	/**
	 * Receiver of the forwarded events; in java-websocket, onError can be called with a null
	 * connection for errors not tied to one socket.
	 */
	public interface WebSocketListener {
		
		public void onOpen2(WebSocket conn);
    	public void onError2(WebSocket conn, Exception ex);
    	public void onMessage2(WebSocket conn, String message);
    	public void onClose2(WebSocket conn);
	}
	
	/**
	 * Every callback dereferences this, so the constructor needs a non-null listener.
	 */
	private final WebSocketListener listener;

	public JavaWebSocketServer(int port, WebSocketListener listener) {
		// Binds the address the TV announces (MdnsManager) on the given port; binding happens when
		// start is called.
		super(new InetSocketAddress(MdnsManager.getInstance().getInetAddress(), port));
		this.listener = listener;
	}

	@Override
	public void onClose(final WebSocket conn, int code, String reason, boolean remote) {
		// The close code, reason and remote flag are dropped.
		listener.onClose2(conn);
	}

	@Override
	public void onError(final WebSocket conn, final Exception ex) {
		listener.onError2(conn, ex);
	}

	@Override
	public void onMessage(WebSocket conn, String message) {

		listener.onMessage2(conn, message);
	}

	@Override
	public void onOpen(final WebSocket conn, ClientHandshake handshake) {
		
		// The handshake is not passed on.
		listener.onOpen2(conn);
	}
}
