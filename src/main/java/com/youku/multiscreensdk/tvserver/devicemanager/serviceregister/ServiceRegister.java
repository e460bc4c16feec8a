/*
 * Contract for publishing a service node: call prepare with the node, then startRegistration, and
 * later stopRegistration.
 */
package com.youku.multiscreensdk.tvserver.devicemanager.serviceregister;

import com.youku.multiscreensdk.common.servicenode.ServiceNode;

public abstract class ServiceRegister {
	
	public abstract void prepare(ServiceNode serviceNode);
	
	public abstract void startRegistration();
	
	public abstract void stopRegistration();
}
