package com.youku.airplay;

import java.net.InetAddress;
import java.net.NetworkInterface;

import javax.jmdns.NetworkTopologyDiscovery;

/**
 * The addresses JmmDNS announces on: loopback only, this build's network rule (no mDNS packet
 * leaves the machine). Installed by BonjourEmitter2 before it gets its JmmDNS.
 */
public class LoopbackTopologyDiscovery implements NetworkTopologyDiscovery {

    public static void install() {
        NetworkTopologyDiscovery.Factory.setClassDelegate(new NetworkTopologyDiscovery.Factory.ClassDelegate() {
            @Override
            public NetworkTopologyDiscovery newNetworkTopologyDiscovery() {
                return new LoopbackTopologyDiscovery();
            }
        });
    }

    @Override
    public InetAddress[] getInetAddresses() {
        return new InetAddress[] { InetAddress.getLoopbackAddress() };
    }

    @Override
    public boolean useInetAddress(NetworkInterface networkInterface, InetAddress interfaceAddress) {
        return interfaceAddress.isLoopbackAddress();
    }

    @Override
    public void lockInetAddress(InetAddress interfaceAddress) {
    }

    @Override
    public void unlockInetAddress(InetAddress interfaceAddress) {
    }
}
