/*
 * Wraps a java-websocket socket as a YOUKUPLAY connection. Its id is the socket's hash code.
 */
package com.youku.multiscreensdk.tvserver.devicemanager.serviceconnect;

import com.youku.multiscreensdk.common.servicenode.ServiceType;
import com.youku.multiscreensdk.common.utils.log.LogManager;

import org.java_websocket.WebSocket;

public class WebSocketConnection2 extends Connection {

	private WebSocket webSocket = null;

	public WebSocketConnection2(WebSocket webSocket) {
		super(ServiceType.YOUKUPLAY);

		this.webSocket = webSocket;
	}
	
	@Override
	public String getConnectionId() {
		// Returns null, not the empty string, when no socket was given. AirPlayConnection returns
		// the empty string in that case.
		String connectionId = null;
		if(webSocket != null) {
            connectionId = String.valueOf(webSocket.hashCode());
		}

		LogManager.d(tag, "getConnectionId : " + connectionId);

		return connectionId;
	}
}
