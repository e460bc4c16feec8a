/*
 * Wraps an xSocket non-blocking connection as an AirPlay connection. Its id is derived from the
 * socket object.
 */
package com.youku.multiscreensdk.tvserver.devicemanager.serviceconnect;

import com.youku.multiscreensdk.common.servicenode.ServiceType;
import com.youku.multiscreensdk.common.utils.log.LogManager;

import org.xsocket.connection.INonBlockingConnection;

public class AirPlayConnection extends Connection {

	private INonBlockingConnection connection;

	public AirPlayConnection(INonBlockingConnection connection) {
		super(ServiceType.AIRPLAY);
		
		this.connection = connection;
	}

	@Override
	public String getConnectionId() {
		
		String connectionId = "";
		
		// With no underlying connection, the id is the empty string, not null.
		if (connection != null) {
				// The id is the socket object's hash code, so two wrappers around the same socket
				// share one id.
				connectionId = String.valueOf(connection.hashCode());
		}

		LogManager.d(tag, "getConnectionId , connectionId : " + connectionId);
		
		return connectionId;
	}
}
