/*
 * A single shared, synchronized map of status fields. setData overwrites the value for a key, and
 * getData hands out a snapshot, so readers never see later changes or race with writers.
 */
package com.youku.pushsdk.data;

import java.util.HashMap;

/**
 * The device's base status fields (token, brand, model, net state, ...) collected for the
 * "base info" report; one instance per process.
 */
public class StatusData {
	private static final StatusData instance = new StatusData();
	private final HashMap<String, String> data = new HashMap<String, String>();

	public static StatusData getInstance() {
		return instance;
	}

	public synchronized void setData(String key, String value) {
		// A repeated key replaces the old value.
		data.put(key, value);
	}

	/** A copy, so a queued report keeps the values it was built with. */
	public synchronized HashMap<String, String> getData() {
		return new HashMap<String, String>(data);
	}
}
