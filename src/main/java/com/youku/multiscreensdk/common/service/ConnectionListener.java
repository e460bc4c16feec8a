/*
 * Callbacks a server raises for each client connection, generic over the server's connection type.
 */
package com.youku.multiscreensdk.common.service;

/**
 * Events of one client connection of a multiscreen server.
 */
public interface ConnectionListener<T> {
    void onOpen(T connection);

    void onClose(T connection);

    void onError(T connection, Exception ex);

    void onMessage(T connection, String message);
}
