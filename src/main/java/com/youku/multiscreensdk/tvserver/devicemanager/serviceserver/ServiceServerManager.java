/*
 * Singleton lookup that maps a ServiceType to the shared server for it: AIRPLAY and YOUKUPLAY
 * return their singletons, and any other type returns null.
 */
package com.youku.multiscreensdk.tvserver.devicemanager.serviceserver;

import com.youku.multiscreensdk.common.servicenode.ServiceType;

public class ServiceServerManager {
	private static volatile ServiceServerManager instance = null;
	
	private ServiceServerManager(){

	}
	
	public static ServiceServerManager getInstance(){
		
		if(instance == null){
			
			synchronized (ServiceServerManager.class) {
				if(instance == null){
					
					instance = new ServiceServerManager();
				}
			}
		}
		
		return instance;
	}
	
	/**
	 * 根据serviceType获取具体的服务
	 */
	public BaseServiceServer getService(ServiceType serviceType){
		
		BaseServiceServer service = null;
		
		// Switching on a null serviceType throws NullPointerException.
		switch (serviceType) {
		case AIRPLAY:
			service = AirPlayServiceServer.getInstance();
			break;
		case YOUKUPLAY:
			service = YoukuPlayServiceServer.getInstance();
			break;
		default:
			break;
		}
		
		return service;
	}
}
