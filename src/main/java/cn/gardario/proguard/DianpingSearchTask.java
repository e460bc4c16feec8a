/*
 * Runs a business search off the main thread and reports it to a listener. doInBackground fetches
 * the URL in params[0] and parseBusinesses maps each entry of the "businesses" array onto a
 * PoiInfo. That includes categories, regions, rating, contact data and an optional location.
 * onPostExecute hands the list to the listener with error code 0 when it has entries, and with
 * -102000 otherwise.
 */
package cn.gardario.proguard;

import android.os.AsyncTask;

import cn.gardario.common.JsonTool;
import cn.gardario.common.net.DefaultHttpRequest;
import cn.gardario.vui.interfaces.IPoiListener;
import cn.gardario.vui.modes.LocationInfo;
import cn.gardario.vui.modes.PoiInfo;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Dianping Search Task.
 */
public class DianpingSearchTask extends
        AsyncTask<String, Void, List<PoiInfo>> {
    /** POI listener */
    private IPoiListener listener;

    /**
     * Returns null when status is not "OK" or on a JSONException; a part-built list is dropped. An
     * OK reply with an empty array yields an empty list, which onPostExecute reports as -102000.
     */
    private List<PoiInfo> parseBusinesses(String dianpingJson) {
        try {
            JSONObject jDianping = JsonTool.parseToJSONObject(dianpingJson);
            String status = jDianping.getString("status");
            if ("OK".equals(status)) {
                JSONArray jBusinesses = JsonTool.getJsonArray(jDianping,
                        "businesses");
                List<PoiInfo> businesses = new ArrayList<PoiInfo>();
                for (int i = 0; i < jBusinesses.length(); i++) {
                    PoiInfo poiInfo = new PoiInfo();
                    JSONObject jBusiness = JsonTool.getJSONObject(jBusinesses,
                            i);
                    poiInfo.mId = JsonTool.getJsonValue(jBusiness,
                            "business_id", "");
                    poiInfo.mName = JsonTool.getJsonValue(jBusiness, "name", "");
                    poiInfo.mBranchName = JsonTool.getJsonValue(
                            jBusiness, "branch_name", "");
                    // A missing distance becomes -1.
                    poiInfo.mDistance = JsonTool.getJsonValue(
                            jBusiness, "distance", -1);

                    // A missing array leaves the field unset; a present one is copied in order,
                    // and the same holds for regions below.
                    JSONArray jCategories = JsonTool.getJsonArray(
                            jBusiness, "categories");
                    if (jCategories != null) {
                        poiInfo.mCategories = new String[jCategories
                                .length()];
                        for (int j = 0; j < jCategories.length(); j++) {
                            poiInfo.mCategories[j] = jCategories.getString(j);
                        }
                    }
                    JSONArray jRegions = JsonTool.getJsonArray(jBusiness,
                            "regions");
                    if (jRegions != null) {
                        poiInfo.mRegions = new String[jRegions.length()];
                        for (int k = 0; k < jRegions.length(); k++) {
                            poiInfo.mRegions[k] = jRegions.getString(k);
                        }
                    }

                    // A non-numeric rating throws NumberFormatException, which escapes this method
                    // and becomes a null result in doInBackground.
                    poiInfo.mRating = Float.parseFloat(JsonTool
                            .getJsonValue(jBusiness, "avg_rating", "0.0"));
                    poiInfo.mAddr = JsonTool.getJsonValue(jBusiness,
                            "address", "");
                    poiInfo.mTel = JsonTool.getJsonValue(jBusiness,
                            "telephone", "");
                    poiInfo.mUrl = JsonTool.getJsonValue(jBusiness,
                            "business_url", "");
                    // The city comes from each business, not from the caller, and is reused for
                    // its location.
                    poiInfo.mCity = JsonTool.getJsonValue(jBusiness,
                            "city", "");
                    // 设置地理位置
                    if (jBusiness.has("latitude") && jBusiness.has("longitude")) {
                        // Reached only when both keys exist. The LocationInfo type here is 0,
                        // while BaiduSearchTask sets 4.
                        double latitude = jBusiness.getDouble("latitude");
                        double longtitude = jBusiness.getDouble("longitude");
                        LocationInfo location = new LocationInfo();
                        location.setLatitude(latitude);
                        location.setLongitude(longtitude);
                        location.setCity(poiInfo.mCity);
                        location.setType(0);
                        poiInfo.mLocationInfo = location;
                    }
                    businesses.add(poiInfo);
                }
                return businesses;
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }

    @Override
    protected List<PoiInfo> doInBackground(String... params) {
        // Only params[0], the URL, is used.
        if (params != null && params.length > 0) {
            String url = params[0];
            String dianpingJson = null;
            try {
                dianpingJson = DefaultHttpRequest.getHttpResponse(url, "GET",
                        30000);
                return parseBusinesses(dianpingJson);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return null;
    }

    public void setListener(IPoiListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onPostExecute(List<PoiInfo> result) {
        super.onPostExecute(result);
        // Nothing is delivered without a listener or after cancellation.
        if (listener == null || isCancelled()) {
            return;
        }
        if (result != null && result.size() > 0) {
            listener.onPoiSearchResult(result,
                    ErrorFactory.getError(0));
        } else {
            // A null list and an empty list both report -102000.
            listener.onPoiSearchResult(result,
                    ErrorFactory.getError(-102000));
        }
    }
}
