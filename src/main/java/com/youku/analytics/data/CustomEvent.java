/*
 * Adds the event keys to the shared base fields; every key is always present, with null inputs
 * sent as empty strings.
 */
package com.youku.analytics.data;

import com.youku.analytics.common.IOJson;

import org.json.JSONException;
import org.json.JSONObject;

/** A custom event (A3): id, name, target and the extend string (key=value pairs joined by &amp;). */
public class CustomEvent implements IOJson {

    private final ActionBaseData mBase;
    private final String mId;
    private final String mName;
    private final String mTarget;
    private final String mExtend;

    public CustomEvent(ActionBaseData base, String id, String name, String target, String extend) {
        mBase = base;
        mId = id;
        mName = name;
        mTarget = target;
        mExtend = extend;
    }

    @Override
    public JSONObject toJson() throws JSONException {
        // The base keys come first, then the event keys are put into the same object.
        JSONObject o = mBase.toJson();
        o.put("event_id", mId == null ? "" : mId);
        o.put("event_name", mName == null ? "" : mName);
        o.put("event_target", mTarget == null ? "" : mTarget);
        // extend is sent as one string and is not split into its pairs.
        o.put("extend", mExtend == null ? "" : mExtend);
        return o;
    }
}
