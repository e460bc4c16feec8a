/*
 * Wraps two private SharedPreferences files. For session state, the caller gets the preferences
 * and does its own reads and edits; header values are single strings read and written by key.
 */
package com.youku.analytics.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The analytics' preference files: the session state (start/end times, session id) and the
 * device header values worked out once (guid, gdid, imei, user agent, ...).
 */
public class StorageTools {

    private static final String AGENT_STATE = "icbntv_analytics_state";
    private static final String HEADER = "icbntv_analytics_header";

    public static SharedPreferences getAgentState(Context context) {
        return context.getSharedPreferences(AGENT_STATE, Context.MODE_PRIVATE);
    }

    /** A saved header value, or null. */
    public static String getHeaderPreference(Context context, String key) {
        return context.getSharedPreferences(HEADER, Context.MODE_PRIVATE).getString(key, null);
    }

    /**
     * Writes to the header file, not the state file; commit writes synchronously, and its boolean
     * result is ignored.
     */
    public static void savePreference(Context context, String key, String value) {
        context.getSharedPreferences(HEADER, Context.MODE_PRIVATE).edit().putString(key, value).commit();
    }
}
