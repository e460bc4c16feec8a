/*
 * Lifecycle of a named service: it is started with a ConnectivityManager and an opaque object,
 * stopped later, and carries a debug flag.
 */
package com.youku.multiscreen;

import android.net.ConnectivityManager;

public interface IService {
	void startService(ConnectivityManager connectivityManager, Object object);
	void stopService();
	boolean isDebug(); 
	void setDebug(boolean isDebug);
	String getServiceName();
	void setServiceName(String serviceName);
}
