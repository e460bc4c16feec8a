/*
 * Three callbacks: one service appeared or vanished, given by name, type, ip text and port, or a
 * search finished with its nodes and their count.
 */
package com.youku.multiscreensdk.common.mdns;

import com.youku.multiscreensdk.common.servicenode.ServiceNode;

import java.util.List;

/**
 * Callbacks of the native Bonjour library (used by Bonjour only).
 */
public interface BonjourServiceListener {
    void onServiceAdded(String name, String type, String ip, int port);

    void onServiceRemoved(String name, String type, String ip, int port);

    void onServiceSearched(List<ServiceNode> nodes, int count);
}
