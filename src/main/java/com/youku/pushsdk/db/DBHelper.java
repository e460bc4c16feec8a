/*
 * Keeps in memory which topic and message-id pairs were delivered, and when. queryMessageId checks
 * a message before delivery, insert records it after, and deleteExpireData prunes entries older
 * than a day. Every method locks the single instance.
 */
package com.youku.pushsdk.db;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * The message ids already handed to an app, per topic, so a redelivered message is dropped. Ids
 * are kept one day (deleteExpireData runs when the day changes).
 */
public class DBHelper {
	private static final long EXPIRE_MILLIS = 24L * 60 * 60 * 1000;
	private static DBHelper instance;

	/** "topic/msgId" -> time inserted */
	private final Map<String, Long> delivered = new HashMap<String, Long>();

	public static synchronized DBHelper getInstance() {
		if (instance == null) {
			instance = new DBHelper();
		}
		return instance;
	}

	public synchronized boolean queryMessageId(String topic, int msgId) {
		// The key is the topic and the id joined by "/", so id 7 on topic "a" is a different entry
		// from id 7 on topic "b".
		return delivered.containsKey(topic + "/" + msgId);
	}

	public synchronized void insert(String topic, int msgId) {
		delivered.put(topic + "/" + msgId, System.currentTimeMillis());
	}

	public synchronized void deleteExpireData() {
		// The cut-off is now minus 86,400,000 ms. An entry inserted exactly at the cut-off
		// survives, because only strictly older times are removed.
		long oldest = System.currentTimeMillis() - EXPIRE_MILLIS;
		for (Iterator<Long> it = delivered.values().iterator(); it.hasNext();) {
			if (it.next() < oldest) {
				it.remove();
			}
		}
	}
}
