/*
 * ActionCollection calls toJson once per action, and logs and drops any action that throws.
 */
package com.youku.analytics.common;

import org.json.JSONException;
import org.json.JSONObject;

/** A recorded action as the JSON object sent to the collector. */
public interface IOJson {
    JSONObject toJson() throws JSONException;
}
