/*
 * Captured once when an action is made, then serialized as the base JSON that every action type
 * extends with its own keys.
 */
package com.youku.analytics.data;

import android.content.Context;
import android.location.Location;

import com.youku.analytics.Constants;
import com.youku.analytics.utils.Tools;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Fields every action carries: action id, session, user, time (seconds with milliseconds) and
 * the network at that moment, plus the location when tracking it is on and one is known.
 */
public class ActionBaseData {

    public final String actionId;
    public final String session;
    public final String userId;
    public final long time;
    private final String network;
    private String location;

    public ActionBaseData(Context context, String actionId, String session, String userId, long time) {
        this.actionId = actionId;
        this.session = session;
        this.userId = userId;
        this.time = time;
        // Network and location are read here, at construction, so they describe the moment of the
        // action rather than the later send.
        this.network = Tools.getNetworkType(context);
        if (Constants.isTrackLocation) {
            Location l = Tools.getLocation(context);
            if (l != null) {
                // Stored as "latitude,longitude"; with tracking off or no known location, the key
                // is left out.
                location = l.getLatitude() + "," + l.getLongitude();
            }
        }
    }

    /** A new JSON object holding these fields, for an action to add its own. */
    JSONObject toJson() throws JSONException {
        // A fresh object is built on every call, so keys one action adds never leak into another
        // serialization; a null session or user becomes an empty string.
        JSONObject o = new JSONObject();
        o.put("action", actionId);
        o.put("session", session == null ? "" : session);
        o.put("uid", userId == null ? "" : userId);
        o.put("ts", Tools.getFormatTime(time));
        o.put("network", network);
        if (location != null) {
            o.put("location", location);
        }
        return o;
    }
}
