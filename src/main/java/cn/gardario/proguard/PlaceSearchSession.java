/*
 * Runs a place search in two stages. handleInput takes city, point of interest, category and
 * search type from a localsearch result and submits a waiting message. It then asks the location
 * service for a fix, delivered to PlaceSearchLocationListener. PoiSearchListener2 turns search
 * results into a POI_SHOW reply with three sort actions, reading this session's fields. A later
 * DOMAIN_LOCAL selection returns here, sets sortType and searches again according to locationMode.
 * setLocator and setPoiSearcher must be called before handleInput or endSession, which use both
 * services.
 */
package cn.gardario.proguard;

import cn.gardario.common.util.LogUtil;
import cn.gardario.preference.PromptStrings;
import cn.gardario.vui.interfaces.ILocationListener;
import cn.gardario.vui.interfaces.IPoiListener;
import cn.gardario.vui.interfaces.LocationService;
import cn.gardario.vui.interfaces.PoiGpsSearchService;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PlaceSearchSession extends BaseSession {
    IPoiListener poiListener;
    ILocationListener locationListener;
    PoiGpsSearchService poiSearcher;
    LocationService locator;
    private String locale;
    private static final String[] DOMAINS = {"cn.gardario.localsearch",
            "DOMAIN_ERROR", "DOMAIN_LOCAL", "UNKNOWN"};
    /**
     * Current sort order, changed by a DOMAIN_LOCAL selection and read by buildSortItem to mark
     * which sort action has focus.
     */
    String sortType = "SORT_DEFAULT";
    String sessionDomain;
    String currentAddress;
    String sessionCode;
    String category;
    String searchType;
    double latitude;
    double longitude;
    /**
     * 0 makes a re-search use the stored latitude and longitude; 1 makes it use city and position
     * text. handleInput sets 1 whenever a named position or a city alone is given.
     */
    int locationMode = 0;
    /**
     * Start at -1; PoiSearchListener2 sends whatever these hold as the current coordinates.
     */
    double currentLatitude = -1;
    double currentLongitude = -1;
    String city;
    String position;
    boolean hasPosition = false;
    String destinationAddress;

    public PlaceSearchSession() {
        init();
    }

    @Override
    public String getDomain() {
        return "PlaceSearchSession";
    }

    /**
     * Copies the strings into a new JSON array in order; a null array gives an empty array.
     */
    JSONArray toJsonArray(JSONObject jobj, String[] strs) {
        JSONArray result = new JSONArray();
        if (strs != null) {
            for (String str : strs) {
                result.put(str);
            }
        }
        return result;
    }

    /**
     * Builds one sort action; focus is true only for the title matching sortType, e.g. with
     * SORT_DISTANCE the "距离" item is focused and the other two are not.
     */
    JSONObject buildSortItem(int i, String title) {
        JSONObject item = new JSONObject();
        putValue(item, "title", title);
        putValue(item, "onSelected", PromptStrings.buildDomainSelect(i));
        boolean focus = ("SORT_DEFAULT".equals(sortType) && "推荐".equals(title))
                || ("SORT_DISTANCE".equals(sortType) && "距离".equals(title))
                || ("SORT_RATING".equals(sortType) && "星级".equals(title));
        putValue(item, "focus", focus);
        return item;
    }

    /**
     * Prints the JSONException and carries on, so a failed put leaves that key out instead of
     * aborting the whole reply.
     */
    void putValue(JSONObject jobj, String key, Object obj) {
        try {
            jobj.put(key, obj);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Chosen at compile time for String arguments; same error handling as the Object overload.
     */
    void putValue(JSONObject jobj, String key, String value) {
        try {
            jobj.put(key, value);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Both listeners are created once per session and receive this session.
     */
    private void init() {
        poiListener = new PoiSearchListener2(this);
        locationListener = new PlaceSearchLocationListener(this);
    }

    @Override
    public void handleInput(BaseResult mode) {
        // requestId is replaced from returnCode on every input, so later replies, including the
        // empty-result answer in PoiSearchListener2, carry the latest one.
        this.requestId = String.valueOf(mode.returnCode);
        if ("cn.gardario.localsearch".equals(mode.service)) {
            captureContext(mode);
            PlaceSearchResult pmode = (PlaceSearchResult) mode;
            sessionDomain = mode.service;
            sessionCode = pmode.code;
            category = pmode.category;
            locale = pmode.message;
            searchType = pmode.searchDomain;
            // The waiting message goes out before any location request, so it precedes every
            // search result.
            WaitingMode w = new WaitingMode();
            w.unusedE = PromptStrings.responseText36;
            w.mainText = "SESSION_SHOW";
            w.tag = sessionDomain;
            w.optionalText = sessionCode;
            submit(w.toString(), sessionDomain, sessionCode);
            if (pmode.city != null) {
                LogUtil.e("PlaceSearchSession", "pMode.currentCity :" + pmode.city);
            } else
                LogUtil.e("PlaceSearchSession", "pMode.currentCity is null");
            if (pmode.poi != null) {
                LogUtil.e("PlaceSearchSession", "pMode.currentPoi :" + pmode.poi);
            } else
                LogUtil.e("PlaceSearchSession", "pMode.currentPoi is null ");

            // CURRENT_CITY always requests a location; a named poi other than CURRENT_LOC also
            // switches to position search with that poi as position.
            if ("CURRENT_CITY".equals(pmode.city)) {
                if (!"CURRENT_LOC".equals(pmode.poi) && pmode.poi != null) {
                    locationMode = 1;
                    position = pmode.poi;
                }
                locator.requestLocation(locationListener);
            } else if (pmode.city != null && !"".equals(pmode.city)) {
                // normal request
                city = pmode.city;
                // With a city and a named poi, position becomes the poi; with a city and no poi,
                // position is cleared so the search uses the city alone. Every case still requests
                // a location.
                if ("CURRENT_LOC".equals(pmode.poi)) {
                    locator.requestLocation(locationListener);
                } else if (pmode.poi != null && !"".equals(pmode.poi)) {
                    position = pmode.poi;
                    LogUtil.i("PlaceSearchSession", "city :" + city
                            + " position :" + position + " mCategory:"
                            + category + " searchType:" + searchType);
                    locationMode = 1;
                    hasPosition = true;
                    locator.requestLocation(locationListener);
                } else {
                    LogUtil.i("PlaceSearchSession", "city :" + city
                            + " mCategory:" + category + " searchType:"
                            + searchType);
                    locationMode = 1;
                    position = null;
                    hasPosition = true;
                    locator.requestLocation(locationListener);
                }
            } else if ("CURRENT_LOC".equals(pmode.poi)) {
                // 定位
                locator.requestLocation(locationListener);
            } else if (pmode.poi == null) {
                // 要求用户提供相关信息
                BaseOutMode out = TalkResultFactory.createAnswerResult(sessionDomain,
                        requestId, new String[]{PromptStrings.responseText4,
                                sessionCode});
                // Neither city nor poi was given, so there is nothing to search: answer with the
                // stock prompt and end the session.
                submit(out.toString(), sessionDomain, sessionCode);
                endSession();
            } else {
                // A poi without a city still switches to position search; city keeps whatever
                // value an earlier input left.
                position = pmode.poi;
                locationMode = 1;
                locator.requestLocation(locationListener);
            }
        } else if ("DOMAIN_LOCAL".equals(mode.service)) {
            // A DOMAIN_LOCAL result is a sort selection; only result type 2 is handled, other
            // types get no reply.
            ConfirmResult cmode = (ConfirmResult) mode;
            if (cmode.getResultType() == 2) {
                // Any select value outside 1 to 3 leaves sortType unchanged, but the search below
                // still runs again.
                int selected = Integer.valueOf(cmode.getSelectValue());
                switch (selected) {
                    case 1: {
                        sortType = "SORT_DISTANCE";
                        break;
                    }
                    case 2: {
                        sortType = "SORT_RATING";
                        break;
                    }
                    case 3: {
                        sortType = "SORT_DEFAULT";
                        break;
                    }
                }
                // Repeats the search with the new order: mode 0 sends the stored coordinates as
                // strings, mode 1 sends city and position text; the two calls also pass different
                // numeric arguments (1000 and 0).
                switch (locationMode) {
                    case 0: {
                        LogUtil.i("PlaceSearchSession", ".onSelect. mLatitude:"
                                + latitude + " mLongtitude:" + longitude
                                + " searchTypeString:" + sortType
                                + " selected :" + selected);
                        poiSearcher.searchPoiByGpsSorted(
                                String.valueOf(latitude),
                                String.valueOf(longitude), city, category,
                                sortType, 20, 1000, searchType, poiListener);
                        break;
                    }
                    case 1: {
                        LogUtil.i("PlaceSearchSession", ".onSelect. position:"
                                + position + " city:" + city
                                + " searchTypeString:" + sortType
                                + " selected :" + selected);
                        poiSearcher.searchPoiByGps(city, position, category,
                                sortType, 20, 0, searchType, poiListener);
                        break;
                    }
                }
            }
        } else {
            // Any other accepted service ends the session: a recognizer result echoes its message
            // as the question, everything else gets the stock answer.
            BaseOutMode out = new BaseOutMode();
            out.mainText = "SESSION_END";
            out.subText = "TALK_SHOW";
            JSONObject extra = new JSONObject();
            if ("DOMAIN_RECOGNIZER".equals(mode.service)) {
                putNonEmpty(extra, "question", mode.message);
                out.extraData = extra;
                submit(out.toString(), sessionDomain, sessionCode);
                endSession();
            } else {
                putNonEmpty(extra, "answer", PromptStrings.responseText4);
                out.extraData = extra;
                submit(out.toString(), sessionDomain, sessionCode);
                endSession();
            }
        }
    }

    /**
     * endSession also stops location through this service, so it must be set before the session
     * ends.
     */
    public void setLocator(LocationService mPoiGpsSearcher) {
        this.locator = mPoiGpsSearcher;
    }

    public void setPoiSearcher(PoiGpsSearchService mPoiGpsSearcher) {
        this.poiSearcher = mPoiGpsSearcher;
    }

    @Override
    public boolean canHandle(BaseResult mode) {
        boolean canhandle = false;
        for (String service : DOMAINS) {
            // The listed name is the receiver, so a result with a null service returns false.
            if (service.equals(mode.service)) {
                canhandle = true;
                break;
            }
        }
        return canhandle;
    }

    @Override
    public void endSession() {
        super.endSession();
        LogUtil.e("PlaceSearchSession", " syncTask cancel_-----------------------------------------");
        // After base cleanup, stops any pending location request and cancels the place search.
        locator.stopLocation();
        poiSearcher.cancelGpsSearch();
    }

}
