package com.youku.multiscreensdk.common.upnp;

/**
 * Method-less type whose instance UpnpDMCService registers with, and removes from, its native
 * layer.
 */
public interface UpnpListener
{
}
