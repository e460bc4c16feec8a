/*
 * Maps a service type to its singleton register. Repeated lookups for a type return the same
 * register object, so its prepared state is shared by every caller.
 */
package com.youku.multiscreensdk.tvserver.devicemanager.serviceregister;

import com.youku.multiscreensdk.common.servicenode.ServiceType;

public class ServiceRegisterFactory {

    private volatile static ServiceRegisterFactory instance = null;

    private ServiceRegisterFactory() {

    }

    public static ServiceRegisterFactory getInstance() {
        if (instance == null) {
            synchronized (ServiceRegisterFactory.class) {
                if (instance == null) {
                    instance = new ServiceRegisterFactory();
                }
            }
        }
        return instance;
    }

    public ServiceRegister getRegister(ServiceType type) {
        ServiceRegister register = null;

        // Switching on a null type throws NullPointerException, so callers must pass a non-null
        // type.
        switch (type) {
            case DLNA:
                     register = DlnaServiceRegister.getInstance();
                     break;
            case AIRPLAY:
            	     register = AirPlayServiceRegister.getInstance();
                     break;
            case YOUKUPLAY:
                     register = YoukuPlayServiceRegister.getInstance();
                     break;
            // Types without a case return null, and ServiceRegisterManager logs that as "not
            // found".
            default:
                     break;
        }

        return register;
    }


}
