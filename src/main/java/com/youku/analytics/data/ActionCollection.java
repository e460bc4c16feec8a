/*
 * Every method is synchronized on the collection, so the tracking code can add actions while
 * AnalyticsBase drains them or reads the session for a report.
 */
package com.youku.analytics.data;

import com.youku.analytics.common.IOJson;
import com.youku.analytics.common.Log;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Actions recorded since the last save, in order, with the current session and the end time of
 * the previous one (sent with the next report as the gap that closed it).
 */
public class ActionCollection {

    private JSONArray mActions = new JSONArray();
    private String mSession;
    /**
     * Stays -1 until setSession is first called.
     */
    private long mLastEndTime = -1;

    public synchronized void setSession(String session, long lastEndTime) {
        mSession = session;
        mLastEndTime = lastEndTime;
    }

    public synchronized String getSession() {
        return mSession;
    }

    public synchronized long getLastEndTime() {
        return mLastEndTime;
    }

    public synchronized void addActionToList(IOJson action) {
        if (action == null) {
            return;
        }
        try {
            // Converted at add time, so later changes to the action object do not show; a null
            // action, or one whose toJson throws, is skipped.
            JSONObject o = action.toJson();
            mActions.put(o);
        } catch (Exception e) {
            Log.e("action dropped: " + e);
        }
    }

    public synchronized int getDataSize() {
        return mActions.length();
    }

    /** Takes all recorded actions out, leaving the collection empty. */
    public synchronized JSONArray drain() {
        JSONArray a = mActions;
        // Swapping in a new array hands the old one to the caller without copying; later adds go
        // to the new array.
        mActions = new JSONArray();
        return a;
    }
}
