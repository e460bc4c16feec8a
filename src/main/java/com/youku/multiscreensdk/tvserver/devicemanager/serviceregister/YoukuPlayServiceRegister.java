/*
 * Lazily creates the single YOUKUPLAY announcer. Registration itself is inherited from
 * MdnsServiceRegister.
 */
package com.youku.multiscreensdk.tvserver.devicemanager.serviceregister;

import com.youku.multiscreensdk.tvserver.devicemanager.serviceregister.mdns.MdnsServiceRegister;

/**
 * Announces the YoukuPlay (phone remote) server over mDNS.
 */
public class YoukuPlayServiceRegister extends MdnsServiceRegister {

    private volatile static YoukuPlayServiceRegister instance = null;

    private YoukuPlayServiceRegister() {
    }

    public static YoukuPlayServiceRegister getInstance() {
        // The outer check skips the lock once the instance exists. The inner check, together with
        // the volatile field, ensures only one instance is built and published to all threads.
        if (instance == null) {
            synchronized (YoukuPlayServiceRegister.class) {
                if (instance == null) {
                    instance = new YoukuPlayServiceRegister();
                }
            }
        }
        return instance;
    }
}
