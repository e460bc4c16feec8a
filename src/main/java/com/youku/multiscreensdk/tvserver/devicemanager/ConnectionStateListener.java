/*
 * Callback interface that receives a connection together with the state it has just moved into.
 */
package com.youku.multiscreensdk.tvserver.devicemanager;

import com.youku.multiscreensdk.tvserver.devicemanager.serviceconnect.Connection;

public interface ConnectionStateListener {

	void onChange(Connection connection, ConnectionState connectionState);
	
}
