/*
 * Drives a route query through a chain of location requests. It stores start and destination data
 * in the RouteSession fields and issues each next request to the same listener until both ends are
 * known. The session's searchState selects the step. State 2 finds the city of a named start in
 * the current city, then state 0 looks up the start itself. State 0 takes the start fix and, if it
 * has no city, reverse-geocodes it through state 3. Both states 0 and 3 then turn the destination
 * request into toCity and toPosition and move to state 1. State 1 builds the ROUTE_SHOW result
 * from both ends and ends the session. A missing fix at any step submits an error through the
 * session and ends it.
 */
package cn.gardario.proguard;

import cn.gardario.common.util.ErrorUtil;
import cn.gardario.common.util.LogUtil;
import cn.gardario.preference.PromptStrings;
import cn.gardario.vui.interfaces.ILocationListener;
import cn.gardario.vui.modes.LocationInfo;

import org.json.JSONObject;

final class RouteLocationListener implements ILocationListener {
    final RouteSession session;

    RouteLocationListener(RouteSession routeSession) {
        this.session = routeSession;
    }

    @Override
    public void onLocationResult(LocationInfo m, ErrorUtil error) {
        BaseOutMode out;
        JSONObject conent;
        // 0: start point, 1: destination, 2: city of the start point, 3: city from the start coordinates
        switch (this.session.searchState) {
            case 0:
                // In state 0 a null fix reports which start could not be located, with the code
                // taken from the error object or -1 through sendErrorResult.
                if (m == null) {
                    LogUtil.i("RouteSession", " fromPoi : " + this.session.fromPosition);
                    this.session.sendErrorResult(error, "没有帮您定位到" + this.session.fromPosition);
                    this.session.endSession();
                    return;
                }
                this.session.fromLatitude = m.getLatitude();
                this.session.fromLongitude = m.getLongitude();
                String fromcity = m.getCity();
                LogUtil.i("RouteSession", "--Amap location provider--" + m.getProvider());
                if (fromcity == null || "".equals(fromcity)) {
                    LogUtil.i("RouteSession", "--onLocationResult-request location city null & start to use lat lon to get city-");
                    // Either coordinate at exactly zero stops the route; otherwise state 3 asks
                    // for the city at these coordinates.
                    if (this.session.fromLatitude == 0.0d || this.session.fromLongitude == 0.0d) {
                        this.session.sendErrorResult(null, "没有帮您定位到当前位置的经纬度");
                        this.session.endSession();
                        return;
                    }
                    this.session.searchState = 3;
                    this.session.locationOperator.requestLocationAt(this.session.locationListener, this.session.fromLatitude, this.session.fromLongitude);
                    return;
                }
                String way = this.session.fromPosition;
                // When the start is the responseText33 placeholder set for the device's position,
                // the fix's address replaces it so the answer names a place.
                if (PromptStrings.responseText33.equals(way) && m.getAddress() != null && !"".equals(m.getAddress())) {
                    this.session.fromPosition = m.getAddress();
                }
                // A city given in the request is kept; only a missing, empty or CURRENT_CITY start
                // city is taken from the fix.
                if (this.session.fromCity == null || "".equals(this.session.fromCity) || "CURRENT_CITY".equals(this.session.fromCity)) {
                    this.session.fromCity = m.getCity();
                }
                LogUtil.i("RouteSession", "fromLatitude:" + this.session.fromLatitude + "\u3000fromLongtitude:" + this.session.fromLongitude + " city :" + fromcity);
                // The request's destination fields are normalized to the same markers handleInput
                // uses for the start, so the comparisons below need no null checks.
                if (this.session.request.toPoi == null || this.session.request.toPoi.equals("")) {
                    this.session.request.toPoi = "CURRENT_LOC";
                }
                if (this.session.request.toCity == null || this.session.request.toCity.equals("")) {
                    this.session.request.toCity = "CURRENT_CITY";
                }
                this.session.searchState = 1;
                // With toCity "" and toPoi "Airport", the start's city becomes toCity and Airport
                // is looked up there. With toPoi "", toPosition becomes the fixed label 当前位置 and a
                // device fix is requested. With both named, the requested city and place are
                // looked up. In every case the next fix arrives in state 1.
                if (this.session.request.toPoi.equals("CURRENT_LOC") || this.session.request.toCity.equals("CURRENT_CITY")) {
                    if (!this.session.request.toCity.equals("CURRENT_CITY")) {
                        this.session.toCity = this.session.request.toCity;
                    } else {
                        this.session.toCity = fromcity;
                    }
                    if (!this.session.request.toPoi.equals("CURRENT_LOC")) {
                        this.session.toPosition = this.session.request.toPoi;
                        this.session.locationOperator.requestLocationByAddress(this.session.locationListener, this.session.toCity, this.session.toPosition);
                        return;
                    }
                    this.session.toPosition = "当前位置";
                    this.session.locationOperator.requestLocation(this.session.locationListener);
                    return;
                }
                this.session.toPosition = this.session.request.toPoi;
                this.session.toCity = this.session.request.toCity;
                this.session.locationOperator.requestLocationByAddress(this.session.locationListener, this.session.toCity, this.session.toPosition);
                return;
            case 1:
                if (m != null) {
                    this.session.toLatitude = m.getLatitude();
                    this.session.toLongitude = m.getLongitude();
                    LogUtil.i("RouteSession", "to:" + this.session.toPosition + "from:" + this.session.fromPosition);
                    // When the destination is the device's own position, its address replaces the
                    // fixed label if one is available.
                    if ("当前位置".equals(this.session.toPosition) && m.getAddress() != null && !"".equals(m.getAddress())) {
                        this.session.toPosition = m.getAddress();
                    }
                    LogUtil.e("RouteSession", "toLantitude :" + this.session.toLatitude + "toLongtitude:" + this.session.toLongitude);
                    out = new BaseOutMode();
                    out.mainText = "SESSION_END";
                    out.subText = "ROUTE_SHOW";
                    out.tag = this.session.domain;
                    out.optionalText = this.session.sessionId;
                    JSONObject result = new JSONObject();
                    // Coordinates are stored as Double values, while the text fields go through
                    // putNonEmpty.
                    this.session.putJson(result, "fromLatitude", Double.valueOf(this.session.fromLatitude));
                    this.session.putJson(result, "fromLongtitude", Double.valueOf(this.session.fromLongitude));
                    this.session.putNonEmpty(result, "fromCity", this.session.fromCity);
                    this.session.putNonEmpty(result, "fromPosition", this.session.fromPosition);
                    this.session.putJson(result, "toLatitude", Double.valueOf(this.session.toLatitude));
                    this.session.putJson(result, "toLongtitude", Double.valueOf(this.session.toLongitude));
                    this.session.putNonEmpty(result, "toCity", this.session.toCity);
                    this.session.putNonEmpty(result, "toPosition", this.session.toPosition);
                    conent = new JSONObject();
                    // The answer text uses the final fromPosition and toPosition, after any label
                    // replacement above.
                    this.session.putNonEmpty(conent, "answer", "为您找到从" + this.session.fromPosition + "到" + this.session.toPosition + "的路线 ");
                    this.session.putJson(conent, "result", result);
                    out.extraData = conent;
                    this.session.submit(out.toString(), this.session.domain, this.session.sessionId);
                } else {
                    // A null destination fix reports an error naming toPosition; the session ends
                    // on both paths.
                    this.session.sendErrorResult(error, "没有帮您定位到" + this.session.toPosition);
                }
                this.session.endSession();
                return;
            case 2:
                // The state returns to 0 before the lookup, so the start's address fix is handled
                // by the start-fix step above.
                this.session.searchState = 0;
                if (m == null) {
                    this.session.sendErrorResult(error, "没有帮您定位到" + this.session.toPosition + "的所在城市");
                    this.session.endSession();
                    return;
                }
                // The device's city becomes the start city, and the named start is looked up in
                // it.
                fromcity = m.getCity();
                this.session.fromCity = fromcity;
                LogUtil.i("RouteSession", "PARSE_FROM_POI-----" + fromcity);
                this.session.locationOperator.requestLocationByAddress(this.session.locationListener, this.session.fromCity, this.session.fromPosition);
                return;
            case 3:
                if (m == null) {
                    // State 3 reports failures through sendErrorCode with the fixed code -120000
                    // instead of an error object.
                    this.session.sendErrorCode(-120000, "没有帮您定位到当前位置的所在城市");
                    this.session.endSession();
                    return;
                }
                fromcity = m.getCity();
                String fway = this.session.fromPosition;
                // The placeholder start is replaced by the reverse-geocoded address, as in state
                // 0.
                if (PromptStrings.responseText33.equals(fway) && m.getAddress() != null && !"".equals(m.getAddress())) {
                    this.session.fromPosition = m.getAddress();
                }
                this.session.fromCity = fromcity;
                LogUtil.i("RouteSession", "--CITY_NULL-getCityFromGecodSearch-" + this.session.fromCity);
                // An empty city from the reverse lookup ends the route, because the destination
                // steps below may need it as toCity.
                if (fromcity == null || "".equals(fromcity)) {
                    this.session.sendErrorCode(-120000, "没有帮您定位到当前位置的所在城市");
                    this.session.endSession();
                    return;
                }
                LogUtil.i("RouteSession", "fromLatitude:" + this.session.fromLatitude + "\u3000fromLongtitude:" + this.session.fromLongitude + " city :" + fromcity);
                // From here the destination logic of state 0 is repeated, using the city from the
                // reverse lookup.
                if (this.session.request.toPoi == null || this.session.request.toPoi.equals("")) {
                    this.session.request.toPoi = "CURRENT_LOC";
                }
                if (this.session.request.toCity == null || this.session.request.toCity.equals("")) {
                    this.session.request.toCity = "CURRENT_CITY";
                }
                this.session.searchState = 1;
                if (this.session.request.toPoi.equals("CURRENT_LOC") || this.session.request.toCity.equals("CURRENT_CITY")) {
                    if (!this.session.request.toCity.equals("CURRENT_CITY")) {
                        this.session.toCity = this.session.request.toCity;
                    } else {
                        this.session.toCity = fromcity;
                    }
                    if (!this.session.request.toPoi.equals("CURRENT_LOC")) {
                        this.session.toPosition = this.session.request.toPoi;
                        this.session.locationOperator.requestLocationByAddress(this.session.locationListener, this.session.toCity, this.session.toPosition);
                        return;
                    }
                    this.session.toPosition = "当前位置";
                    this.session.locationOperator.requestLocation(this.session.locationListener);
                    return;
                }
                this.session.toPosition = this.session.request.toPoi;
                this.session.toCity = this.session.request.toCity;
                this.session.locationOperator.requestLocationByAddress(this.session.locationListener, this.session.toCity, this.session.toPosition);
                return;
            // Any other state, including the initial -1, leaves the fix unprocessed.
            default:
                break;
        }
    }
}
