/*
 * Event carrying one flag for whether initialization finished; false until set.
 */
package com.youku.lib.event;

public class EventInitFinish implements IEvent {
	private boolean initFinished;

	public boolean isInitFinished() {
		return initFinished;
	}

	public void setInitFinished(boolean initFinished) {
		this.initFinished = initFinished;
	}
}
