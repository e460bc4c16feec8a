/*
 * Starts a route query from a map-domain request and holds the state that RouteLocationListener
 * fills in as fixes arrive. handleInput stores the request, marks missing start fields as
 * CURRENT_LOC or CURRENT_CITY and submits a waiting message. It then picks the first searchState
 * and location request from the four start combinations. The listener reports failures under the
 * map service through sendErrorCode and sendErrorResult. setLocationOperator has to be called
 * before map input arrives, because handleInput calls the operator directly.
 */
package cn.gardario.proguard;

import cn.gardario.common.util.ErrorUtil;
import cn.gardario.preference.PromptStrings;
import cn.gardario.vui.interfaces.ILocationListener;
import cn.gardario.vui.interfaces.LocationService;

public class RouteSession extends BaseSession {
    /**
     * canHandle accepts these services, but handleInput acts only on the map service.
     */
    private static final String[] supportedDomains = new String[]{"cn.gardario.map", "DOMAIN_RECOGNIZER", "DOMAIN_LOCAL", "UNKNOWN"};
    String domain;
    double fromLatitude;
    String fromCity;
    String fromPosition;
    double fromLongitude;
    ILocationListener locationListener = new RouteLocationListener(this);
    LocationService locationOperator;
    /**
     * The request is kept so that the listener can later read and normalize its destination
     * fields.
     */
    RouteQueryResult request;
    String sessionId;
    /**
     * This stays -1 until handleInput picks a step; the listener does nothing with fixes in that
     * state.
     */
    int searchState = -1;
    double toLatitude;
    String toCity;
    String toPosition;
    double toLongitude;

    /**
     * Submits a caller-given fixed code, for failures that have no error object.
     */
    void sendErrorCode(int code, String answer) {
        BaseOutMode out = TalkResultFactory.createCodedResult("cn.gardario.map", this.sessionId, answer, code);
        submit(out.toString(), this.domain, this.sessionId);
    }

    /**
     * Uses the error object's code, or -1 when there is none; for example, a null error with
     * prompt P submits code -1 with P.
     */
    void sendErrorResult(ErrorUtil error, String prompt) {
        int errCode = -1;
        if (error != null) {
            errCode = error.code;
        }
        BaseOutMode out = TalkResultFactory.createCodedResult("cn.gardario.map", this.sessionId, prompt, errCode);
        submit(out.toString(), this.domain, this.sessionId);
    }

    @Override
    public void handleInput(BaseResult data) {
        this.domain = "cn.gardario.map";
        if ("cn.gardario.map".equals(data.service)) {
            captureContext(data);
            this.request = (RouteQueryResult) data;
            this.sessionId = this.request.code;
            if (this.request.fromPoi == null || this.request.fromPoi.equals("")) {
                this.request.fromPoi = "CURRENT_LOC";
            }
            if (this.request.fromCity == null || this.request.fromCity.equals("")) {
                this.request.fromCity = "CURRENT_CITY";
            }
            WaitingMode waiting = new WaitingMode();
            waiting.unusedE = PromptStrings.responseText32;
            waiting.tag = this.domain;
            waiting.optionalText = this.sessionId;
            submit(waiting.toString(), this.domain, this.sessionId);
            // There are four start cases. A named place with the current city uses state 2 and a
            // device fix to find the city first. The device position in the current city, or in a
            // named city, uses state 0 and a device fix. A named place in a named city uses state
            // 0 and a direct address lookup.
            if (!this.request.fromPoi.equals("CURRENT_LOC") && this.request.fromCity.equals("CURRENT_CITY")) {
                // Named start in the current city: find the city first
                this.fromPosition = this.request.fromPoi;
                this.searchState = 2;
                this.locationOperator.requestLocation(this.locationListener);
            } else if (this.request.fromPoi.equals("CURRENT_LOC") && this.request.fromCity.equals("CURRENT_CITY")) {
                // responseText33 marks the start as the device's position; the listener replaces
                // it with the fix's address.
                this.fromPosition = PromptStrings.responseText33;
                this.searchState = 0;
                this.locationOperator.requestLocation(this.locationListener);
            } else if (this.request.fromPoi.equals("CURRENT_LOC") && !this.request.fromCity.equals("CURRENT_CITY")) {
                this.fromPosition = PromptStrings.responseText33;
                // The requested city is stored here so that the listener keeps it instead of
                // taking the city from the fix.
                this.fromCity = this.request.fromCity;
                this.searchState = 0;
                this.locationOperator.requestLocation(this.locationListener);
            } else {
                this.searchState = 0;
                this.fromPosition = this.request.fromPoi;
                this.fromCity = this.request.fromCity;
                this.locationOperator.requestLocationByAddress(this.locationListener, this.fromCity, this.fromPosition);
            }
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
}
