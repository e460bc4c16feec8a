/*
 * Answers a "where is this place" query by turning a map-domain request into one or more
 * location-service calls and reporting a coordinate result. handleInput fills CURRENT_CITY and
 * CURRENT_LOC markers into missing fields, submits a waiting message, sets searchState and fires
 * the first request. PositionLocationListener then reads and updates the package-visible fields on
 * each fix. The listener uses buildPositionResult to submit the final answer and sendErrorCode to
 * submit a coded error. endSession also stops the location service. setLocationOperator must be
 * called before input arrives, otherwise handleInput only logs.
 */
package cn.gardario.proguard;

import cn.gardario.common.util.LogUtil;
import cn.gardario.preference.PromptStrings;
import cn.gardario.vui.interfaces.ILocationListener;
import cn.gardario.vui.interfaces.LocationService;

import org.json.JSONException;
import org.json.JSONObject;

public class PositionSession extends BaseSession {
    /**
     * These are the services accepted by canHandle; handleInput acts only on the map service, so
     * the other entries are accepted and then left unprocessed.
     */
    private static final String[] supportedDomains = new String[]{"cn.gardario.map", "DOMAIN_LOCAL", "UNKNOWN"};
    double latitude;
    double longitude;
    ILocationListener locationListener = new PositionLocationListener(this);
    LocationService locationOperator;
    String city;
    String domain;
    /**
     * Set to 0 by the listener when the flow works from the device's own position and to 1 when it
     * resolves a named place in the current city; it is read in the listener's state 2.
     */
    int locateMode;
    String position;
    String sessionId;
    /**
     * Set by handleInput before the first request and changed by the listener before each
     * follow-up request.
     */
    int searchState = 0;

    /**
     * Builds a SESSION_END result tagged with the map service and the session id. The coordinates
     * come from the session fields and the place label from position; code is passed as 0.
     */
    BaseOutMode buildPositionResult(String city, String address) {
        BaseOutMode out = new BaseOutMode();
        out.mainText = "SESSION_END";
        out.tag = "cn.gardario.map";
        out.optionalText = this.sessionId;
        out.subText = "POSITION_SHOW";
        out.extraData = buildPositionJson(this.latitude, this.longitude, 0, this.position, city, address);
        return out;
    }

    private JSONObject buildPositionJson(double latitude, double longitude, int code, String from, String city, String detail) {
        JSONObject result = new JSONObject();
        // The CURRENT_LOC marker is replaced by a fixed display label, so the marker never appears
        // in the answer text.
        if ("CURRENT_LOC".equals(from)) {
            from = "\u5f53\u524d\u4f4d\u7f6e";
        }
        // A null city or the CURRENT_CITY marker becomes an empty string. For example, city
        // CURRENT_CITY with position Museum gives an answer of the fixed prefix followed only by
        // Museum.
        if (city == null || "CURRENT_CITY".equals(city)) {
            city = "";
        }
        putJsonValue(result, "answer", "\u4e3a\u60a8\u5b9a\u4f4d\u5230" + city + from);
        JSONObject json = new JSONObject();
        putJsonValue(json, "latitude", String.valueOf(latitude));
        putJsonValue(json, "longtitude", String.valueOf(longitude));
        putJsonValue(json, "position", from);
        putJsonValue(json, "city", city);
        putJsonValue(json, "address", detail);
        putJsonValue(result, "result", json);
        return result;
    }

    void sendErrorCode(int code, String answer) {
        BaseOutMode out = TalkResultFactory.createCodedResult("cn.gardario.map", this.sessionId, answer, code);
        submit(out.toString(), this.domain, this.sessionId);
    }

    /**
     * A JSONException is caught and printed, so a failing put leaves that key out and building
     * continues.
     */
    private void putJsonValue(JSONObject json, String name, Object value) {
        try {
            json.put(name, value);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public String getDomain() {
        return "PositionSession";
    }

    @Override
    public void handleInput(BaseResult data) {
        // domain is set before the service check, so later submissions use the map domain whatever
        // service this input came from.
        this.domain = "cn.gardario.map";
        if ("cn.gardario.map".equals(data.service)) {
            captureContext(data);
            DestinationResult result = (DestinationResult) data;
            this.city = result.toCity;
            this.position = result.toPoi;
            this.sessionId = result.code;
            // Missing fields become markers. For example, toCity "" and toPoi "Station" give city
            // CURRENT_CITY and position Station, which takes the device-first branch below with
            // searchState 1.
            if (this.city == null || this.city.equals("")) {
                this.city = "CURRENT_CITY";
            }
            if (this.position == null || this.position.equals("")) {
                this.position = "CURRENT_LOC";
            }
            WaitingMode waiting = new WaitingMode();
            waiting.unusedE = PromptStrings.responseText32;
            waiting.tag = data.service;
            waiting.optionalText = this.sessionId;
            waiting.tag = this.domain;
            submit(waiting.toString(), this.domain, this.sessionId);
            // Current city or position involved: locate the device first, otherwise look up the named place
            if ("CURRENT_CITY".equals(this.city) || "CURRENT_LOC".equals(this.position)) {
                LogUtil.d("PositionSession", "getCurrentLocation " + this.city + " " + this.position);
                // State 1 means the device fix supplies the city for a named place. It becomes 0
                // when the position itself is current, because then the device fix is the answer.
                this.searchState = 1;
                if ("CURRENT_LOC".equals(this.position)) {
                    this.searchState = 0;
                }
                if (this.locationOperator != null) {
                    this.locationOperator.requestLocation(this.locationListener);
                    return;
                } else {
                    TalkResultFactory.logNullError("PositionSession", "ILocationOperate");
                    return;
                }
            }
            LogUtil.d("PositionSession", "search location :" + this.city + " " + this.position);
            if (this.locationOperator != null) {
                // State 3 is set only when a location service exists, and its callback is reported
                // as the found place.
                this.searchState = 3;
                this.locationOperator.requestLocationByAddress(this.locationListener, this.city, this.position);
                return;
            }
            TalkResultFactory.logNullError("PositionSession", "ILocationOperate");
        }
    }

    public void setLocationOperator(LocationService mLocationOperator) {
        this.locationOperator = mLocationOperator;
    }

    @Override
    public boolean canHandle(BaseResult data) {
        boolean can = false;
        for (String handleDomain : supportedDomains) {
            if (data.service.equals(handleDomain)) {
                can = true;
                break;
            }
        }
        return can;
    }

    @Override
    public void endSession() {
        // The base session is ended first, then any pending location request is stopped when a
        // service is set.
        super.endSession();
        if (this.locationOperator != null) {
            this.locationOperator.stopLocation();
        }
    }
}
