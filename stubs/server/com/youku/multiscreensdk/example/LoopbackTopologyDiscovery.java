package com.youku.multiscreensdk.example;

import java.net.InetAddress;
import java.net.NetworkInterface;

import javax.jmdns.NetworkTopologyDiscovery;

/**
 * Stand-in for this host's network as JmmDNS sees it: loopback only, so the AirPlay announcements
 * (BonjourEmitter2) stay on this machine. Installed by the example host, and by tests that start
 * AirPlay, before the service starts.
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
        // Only the loopback address, unlike JmmDNS's default discovery, which lists the machine's
        // interface addresses.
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
