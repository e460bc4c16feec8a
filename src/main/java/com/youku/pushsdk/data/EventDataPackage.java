/*
 * Pairs an event name with its field map. The map is stored as passed, not copied, so later
 * changes by the caller show up in the package.
 */
package com.youku.pushsdk.data;

import java.util.HashMap;

/**
 * One push statistics event: its name and its fields, queued by CollectDataManager.
 */
public class EventDataPackage {
	private final String event;
	private final HashMap<String, String> data;

	public EventDataPackage(String event, HashMap<String, String> data) {
		this.event = event;
		this.data = data;
	}

	public String getEvent() {
		return event;
	}

	public HashMap<String, String> getData() {
		return data;
	}

	@Override
	public String toString() {
		return "EventDataPackage{event=" + event + ", data=" + data + "}";
	}
}
