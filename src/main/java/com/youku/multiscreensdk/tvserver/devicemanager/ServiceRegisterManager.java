/*
 * Publishes and withdraws a service on the network by type. ServiceRegisterFactory supplies the
 * matching register. To publish, the manager calls prepare with the node and then
 * startRegistration. To withdraw, it calls only stopRegistration, which acts on whatever node that
 * register last prepared. A type with no register is logged as an error and otherwise ignored.
 */
package com.youku.multiscreensdk.tvserver.devicemanager;

import com.youku.multiscreensdk.common.servicenode.ServiceNode;
import com.youku.multiscreensdk.common.servicenode.ServiceType;
import com.youku.multiscreensdk.common.utils.log.LogManager;
import com.youku.multiscreensdk.tvserver.devicemanager.serviceregister.ServiceRegister;
import com.youku.multiscreensdk.tvserver.devicemanager.serviceregister.ServiceRegisterFactory;

public class ServiceRegisterManager {

    private static final String TAG = ServiceRegisterManager.class.getSimpleName();

    private volatile static ServiceRegisterManager instance = null;

	private ServiceRegisterManager() {
		
	}
	
	public static ServiceRegisterManager getInstance(){
		if (instance == null) {
			synchronized (ServiceRegisterManager.class) {
				if (instance == null) {
					instance = new ServiceRegisterManager();
				}
			}
		}
		return instance;
	}
	
	public void registerService(ServiceNode serviceNode) {
		
		// serviceNode must not be null, since its type is read before any check.
		ServiceType serviceType = serviceNode.getServiceType();
		
		ServiceRegister register = ServiceRegisterFactory.getInstance().getRegister(serviceType);
		
        if (register == null) {
            LogManager.e(TAG, "Service Register for " + serviceType + " was NOT found!!!");
        } else {
            // prepare must run first. It fills in a missing name, port and IP address, and it
            // stores the node that startRegistration publishes.
            register.prepare(serviceNode);
            register.startRegistration();
        }
		
	}
	
	public void unregisterService(ServiceType serviceType) {
		
		ServiceRegister register = ServiceRegisterFactory.getInstance().getRegister(serviceType);

        if (register == null) {
            LogManager.e(TAG, "Service Register for " + serviceType + " was NOT found!!!");
        } else {
            // The register is a shared singleton, so this withdraws the node from its most recent
            // prepare call.
            register.stopRegistration();
        }
		
	}
	
}
