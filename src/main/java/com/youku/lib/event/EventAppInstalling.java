/*
 * Mutable carrier: the poster sets the package name and subscribers read it back; it is null until
 * set.
 */
package com.youku.lib.event;

/**
 * Posted when the installation of a downloaded package starts; carries its package name.
 */
public class EventAppInstalling implements IEvent {
    private String packageName;

    public String getPackageName() {
        return packageName;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }
}
