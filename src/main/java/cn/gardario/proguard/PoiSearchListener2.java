/*
 * Receives place search results for a PlaceSearchSession and answers with one reply per call. A
 * non-empty list becomes a POI_SHOW reply: each PoiInfo is flattened into a shop object. The
 * result adds three sort actions plus destination and current coordinates and addresses taken from
 * the session's fields. An empty list gets the stock answer and a null list a coded error answer,
 * and both of those end the session. A POI_SHOW reply leaves the session open, so a sort selection
 * can trigger a new search.
 */
package cn.gardario.proguard;

import cn.gardario.common.util.ErrorUtil;
import cn.gardario.preference.PromptStrings;
import cn.gardario.vui.interfaces.IPoiListener;
import cn.gardario.vui.modes.LocationInfo;
import cn.gardario.vui.modes.PoiInfo;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

final class PoiSearchListener2 implements IPoiListener {
    final PlaceSearchSession session;

    PoiSearchListener2(PlaceSearchSession _outer) {
        this.session = _outer;
    }

    @Override
    public void onPoiSearchResult(List list, ErrorUtil error) {
        System.out.println(".onPoiSearchResult.");
        JSONObject extraData = new JSONObject();
        JSONArray shopsArray = new JSONArray();
        // A null list is answered as an error with a code; an empty list as no results.
        if (list != null) {
            if (list.size() > 0) {

                for (int i = 0; i < list.size(); i++) {
                    String addr = null;
                    String rate = null;
                    String id = null;
                    String name = null;
                    String tel = null;
                    String city = null;
                    String latitude = null;
                    String url = null;
                    String distance = null;
                    String longtitude = null;
                    String[] regions = null;
                    String[] categories = null;

                    // Elements must be PoiInfo; numbers are turned into text, e.g. mDistance 350
                    // becomes "350" and mRating 4.5f becomes "4.5".
                    PoiInfo sMode = (PoiInfo) list.get(i);

                    id = sMode.mId;
                    name = sMode.mName;
                    String branchName = sMode.mBranchName;
                    addr = sMode.mAddr;
                    tel = sMode.mTel;
                    city = sMode.mCity;
                    int dis = sMode.mDistance;
                    distance = String.valueOf(dis);
                    float rating = sMode.mRating;
                    rate = String.valueOf(rating);
                    url = sMode.mUrl;
                    regions = sMode.mRegions;
                    categories = sMode.mCategories;
                    LocationInfo locationInfo = sMode.mLocationInfo;
                    // Without location info, latitude and longtitude stay null and reach putValue
                    // as null.
                    if (locationInfo != null) {
                        latitude = String.valueOf(locationInfo.getLatitude());
                        longtitude = String.valueOf(locationInfo.getLongitude());
                    }
                    JSONObject shopObj = new JSONObject();
                    session.putValue(shopObj, "id", id);
                    session.putValue(shopObj, "name", name);
                    session.putValue(shopObj, "branch_name", branchName);
                    session.putValue(shopObj, "address", addr);
                    session.putValue(shopObj, "telephone", tel);
                    session.putValue(shopObj, "city", city);
                    session.putValue(shopObj, "distance", distance);
                    session.putValue(shopObj, "rate", rate);
                    session.putValue(shopObj, "url", url);
                    session.putValue(shopObj, "latitude", latitude);
                    session.putValue(shopObj, "longtitude", longtitude);
                    // Null region or category arrays become empty JSON arrays rather than missing
                    // keys.
                    JSONArray regionsArray = session.toJsonArray(shopObj, regions);
                    session.putValue(shopObj, "regions", regionsArray);
                    JSONArray categoriesArray = session.toJsonArray(shopObj, categories);
                    session.putValue(shopObj, "categories", categoriesArray);
                    shopsArray.put(shopObj);

                }
                JSONObject result = new JSONObject();
                session.putValue(result, "shops", shopsArray);
                JSONArray actions = new JSONArray();
                // The index is passed to PromptStrings.buildDomainSelect(i); handleInput maps select values 1-3 to
                // distance, rating and default sort.
                actions.put(session.buildSortItem(0, "距离"));
                actions.put(session.buildSortItem(1, "星级"));
                actions.put(session.buildSortItem(2, "推荐"));
                session.putValue(result, "actions", actions);
                // These session fields are sent as they stand, e.g. current coordinates go out as
                // -1 when nothing has changed them.
                session.putValue(result, "destination_latitude", session.latitude);
                session.putValue(result, "destination_longtitude", session.longitude);
                session.putValue(result, "destination_address", session.destinationAddress);
                session.putValue(result, "current_latitude", session.currentLatitude);
                session.putValue(result, "current_longtitude", session.currentLongitude);
                session.putValue(result, "current_address", session.currentAddress);
                session.putValue(extraData, "result", result);
                // The answer is a fixed prefix followed by the session's category, e.g. category
                // "cafe" gives "为您找到cafe".
                session.putValue(extraData, "answer", "为您找到" + session.category);

                BaseOutMode out = new BaseOutMode();
                out.mainText = "SESSION_END";
                out.subText = "POI_SHOW";
                out.tag = session.sessionDomain;
                out.optionalText = session.sessionCode;
                out.extraData = extraData;
                session.submit(out.toString(), session.sessionDomain,
                        session.sessionCode);
            } else {
                // Same stock answer built with requestId that handleInput sends when no place was
                // given.
                BaseOutMode out = TalkResultFactory.createAnswerResult(
                        session.sessionDomain, session.requestId, new String[]{
                                PromptStrings.responseText4, session.sessionCode});
                session.submit(out.toString(), session.sessionDomain,
                        session.sessionCode);
                session.endSession();
            }
        } else {
            // The coded reply uses the error's code, or -1 when no error object was passed.
            int code = error != null ? error.code : -1;
            BaseOutMode out = TalkResultFactory.createCodedResult(
                    session.sessionDomain, session.sessionCode, PromptStrings.responseText4,
                    code);
            session.submit(out.toString(), session.sessionDomain, session.sessionCode);
            session.endSession();
        }
    }
}
