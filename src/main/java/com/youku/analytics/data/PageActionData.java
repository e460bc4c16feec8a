/*
 * Base fields plus the page id; the source key appears only once setPageSource has supplied one.
 */
package com.youku.analytics.data;

import com.youku.analytics.common.IOJson;

import org.json.JSONException;
import org.json.JSONObject;

/** A page action: session start/extension on a page (A1005) or leaving it (A1006). */
public class PageActionData implements IOJson {

    private final ActionBaseData mBase;
    private final String mPage;
    /**
     * Not final: it may be set after construction, and only its value when toJson runs counts.
     */
    private String mPageSource;

    public PageActionData(ActionBaseData base, String pid) {
        mBase = base;
        mPage = pid;
    }

    /** The referring page (the custom event's extend string with refercode). */
    public void setPageSource(String source) {
        mPageSource = source;
    }

    @Override
    public JSONObject toJson() throws JSONException {
        JSONObject o = mBase.toJson();
        // A null page goes out as an empty string, so the key is always present.
        o.put("page", mPage == null ? "" : mPage);
        if (mPageSource != null) {
            o.put("source", mPageSource);
        }
        return o;
    }
}
