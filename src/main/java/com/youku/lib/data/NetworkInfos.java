/*
 * Holds four booleans that describe the current network state.
 */
package com.youku.lib.data;

public class NetworkInfos {
	public boolean networkAvailable;
	public boolean ethernetConnected;
	public boolean wifiConnected;
	public boolean networkDisconnected;
}
