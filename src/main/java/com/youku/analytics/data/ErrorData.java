/*
 * Turns a throwable into an action by keeping only its stack trace text and the app version, which
 * are added to the base fields.
 */
package com.youku.analytics.data;

import android.content.Context;

import com.youku.analytics.common.IOJson;
import com.youku.analytics.utils.Tools;

import org.json.JSONException;
import org.json.JSONObject;

/** An uncaught error (A02): the stack trace and the app version it happened in. */
public class ErrorData implements IOJson {

    private final ActionBaseData mBase;
    private final String mStack;
    private final String mVersion;

    public ErrorData(ActionBaseData base, Throwable ex, Context context) {
        mBase = base;
        // The trace is taken here as a string, so this object holds no reference to the throwable.
        mStack = android.util.Log.getStackTraceString(ex);
        mVersion = Tools.getVersionName(context);
    }

    @Override
    public JSONObject toJson() throws JSONException {
        JSONObject o = mBase.toJson();
        o.put("error", mStack);
        o.put("app_ver", mVersion);
        return o;
    }
}
