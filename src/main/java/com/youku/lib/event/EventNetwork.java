/*
 * Wraps one NetworkInfos value for bus subscribers; it stays null unless the setter runs before
 * posting.
 */
package com.youku.lib.event;

import com.youku.lib.data.NetworkInfos;

public class EventNetwork implements IEvent {
	private NetworkInfos networkInfo;

	public NetworkInfos getNetworkInfo() {
		return networkInfo;
	}

	public void setNetworkInfo(NetworkInfos networkInfo) {
		this.networkInfo = networkInfo;
	}
}
