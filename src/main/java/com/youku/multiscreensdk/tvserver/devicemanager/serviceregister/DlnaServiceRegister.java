/*
 * Lazily creates the single DLNA announcer. All announcing behaviour is inherited from
 * MdnsServiceRegister.
 */
package com.youku.multiscreensdk.tvserver.devicemanager.serviceregister;

import com.youku.multiscreensdk.tvserver.devicemanager.serviceregister.mdns.MdnsServiceRegister;

/**
 * Announces a DLNA node over mDNS (the DLNA renderer itself is found by UPnP).
 */
public class DlnaServiceRegister extends MdnsServiceRegister {

    private volatile static DlnaServiceRegister instance = null;

    private DlnaServiceRegister() {
    }

    public static DlnaServiceRegister getInstance() {
        // Double-checked locking. The volatile field makes a fully built instance visible to other
        // threads, and the second check inside the lock stops two first callers from both creating
        // one.
        if (instance == null) {
            synchronized (DlnaServiceRegister.class) {
                if (instance == null) {
                    instance = new DlnaServiceRegister();
                }
            }
        }
        return instance;
    }
}
