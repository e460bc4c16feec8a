/*
 * Receives the start and stop results that BaseServiceServer reports.
 */
package com.youku.multiscreensdk.tvserver.devicemanager.serviceserver;

public interface ServerStateListener {
	
	void onStart(BaseServiceServer server, boolean isSuccss);
	void onStop(BaseServiceServer server, boolean isSuccss);
}
