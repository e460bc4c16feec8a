/*
 * Base type for a client connection. It carries the service type fixed at construction, the
 * optional app info set later, and a subclass-defined id that the registry uses as its key.
 */
package com.youku.multiscreensdk.tvserver.devicemanager.serviceconnect;

import com.youku.multiscreensdk.common.context.AppInfo;
import com.youku.multiscreensdk.common.servicenode.ServiceType;

public abstract class Connection {
    protected String tag = Connection.class.getSimpleName();

	private AppInfo appInfo;
	
	private ServiceType serviceType;
	
	/**
	 * Package-private, so only subclasses in this package can create connections.
	 */
	Connection(ServiceType serviceType){
		this.serviceType = serviceType;
	}

	public abstract String getConnectionId();

	public AppInfo getAppInfo() {
		return appInfo;
	}
	
	public ServiceType getServiceType() {
		return serviceType;
	}
	
	public void setAppInfo(AppInfo appInfo) {
		this.appInfo = appInfo;
	}
}
