/*
 * Keeps upload percentages in one static concurrent map keyed by upload id, shared by all threads.
 */
package com.youku.tv.app.webserver.support;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Upload progress in percent, by upload id.
 */
public class Progress {

    private static final Map<String, Integer> sProgress = new ConcurrentHashMap<String, Integer>();

    public static void update(String id, int percent) {
        // A later update for the same id replaces the earlier value. A null id throws, because
        // ConcurrentHashMap rejects null keys.
        sProgress.put(id, percent);
    }
}
