/*
 * Handles each location callback for a position query, using the session's searchState to decide
 * what a fix means and what to request next. Follow-up requests return to the same session
 * listener, so one query can pass through several states before a POSITION_SHOW result is
 * submitted through buildPositionResult. For example, it may go from state 1 to 0, or from 0 to 2.
 * A null fix, or one with no city and no positive coordinates, submits a coded error and ends the
 * session. locateMode records whether the query began from the device's position (0) or from a
 * named place (1), so that state 2 knows how to continue.
 */
package cn.gardario.proguard;

import cn.gardario.common.util.ErrorUtil;
import cn.gardario.common.util.LogUtil;
import cn.gardario.preference.PromptStrings;
import cn.gardario.vui.interfaces.ILocationListener;
import cn.gardario.vui.modes.LocationInfo;

final class PositionLocationListener implements ILocationListener {
    final PositionSession session;

    PositionLocationListener(PositionSession positionSession) {
        this.session = positionSession;
    }

    @Override
    public void onLocationResult(LocationInfo l, ErrorUtil error) {
        // Coordinates are stored before the switch, so buildPositionResult reports the latest fix,
        // including in states that go on to issue another request.
        if (l != null) {
            this.session.latitude = l.getLatitude();
            this.session.longitude = l.getLongitude();
            // 0: current position, 1: city for a named place, 2: city from coordinates, 3: named place found
            switch (this.session.searchState) {
                case 0:
                    String searchCity;
                    this.session.locateMode = 0;
                    String city = l.getCity();
                    String position = l.getAddress();
                    l.getProvider();
                    // When the fix has no city, the coordinates are used for a reverse lookup
                    // (state 2) only if both are positive. For example, 31.2 and 121.5 qualify,
                    // while any zero or negative value ends the session with code -120000.
                    if (city == null || "".equals(city)) {
                        if (this.session.latitude > 0.0d && this.session.longitude > 0.0d) {
                            this.session.searchState = 2;
                            this.session.locationOperator.requestLocationAt(this.session.locationListener, this.session.latitude, this.session.longitude);
                            break;
                        }
                        this.session.sendErrorCode(-120000, "没有帮您定位到当前位置的经纬度");
                        this.session.endSession();
                        return;
                    }
                    // With a city present, the city and address of this fix are reported as the
                    // answer.
                    BaseOutMode out = this.session.buildPositionResult(city, position);
                    this.session.submit(out.toString(), this.session.domain, this.session.sessionId);
                    break;
                case 1:
                    this.session.locateMode = 1;
                    // The CURRENT_CITY marker set by PositionSession.handleInput means the city
                    // comes from this device fix; otherwise the requested city is used.
                    if ("CURRENT_CITY".equals(this.session.city)) {
                        searchCity = l.getCity();
                    } else {
                        searchCity = this.session.city;
                    }
                    if (searchCity == null || "".equals(searchCity)) {
                        if (this.session.latitude > 0.0d && this.session.longitude > 0.0d) {
                            this.session.searchState = 2;
                            this.session.locationOperator.requestLocationAt(this.session.locationListener, this.session.latitude, this.session.longitude);
                            break;
                        }
                        this.session.sendErrorCode(-120000, "没有帮您定位到当前位置的经纬度");
                        this.session.endSession();
                        return;
                    }
                    // The state is reset to 0 before the address lookup, so the fix for the named
                    // place is reported as the answer in state 0 instead of re-entering this
                    // branch.
                    this.session.searchState = 0;
                    LogUtil.i("PositionSession", "LocationSearch search again City " + searchCity + " mPos:" + this.session.position);
                    if (this.session.locationOperator != null) {
                        this.session.locationOperator.requestLocationByAddress(this.session.locationListener, searchCity, this.session.position);
                        break;
                    }
                    TalkResultFactory.logNullError("PositionSession", "ILocationOperate");
                    break;
                case 2:
                    String c = l.getCity();
                    if (c != null && !"".equals(c)) {
                        String p = l.getAddress();
                        // locateMode 0 reports the reverse-geocoded city straight away. locateMode
                        // 1 uses that city to look up the named place and returns through state 0.
                        // Any other value also reports directly.
                        if (this.session.locateMode != 0) {
                            if (this.session.locateMode == 1) {
                                this.session.searchState = 0;
                                LogUtil.i("PositionSession", "LocationSearch search again City " + c + " mPos:" + this.session.position);
                                if (this.session.locationOperator == null) {
                                    TalkResultFactory.logNullError("PositionSession", "ILocationOperate");
                                    break;
                                }
                                this.session.locationOperator.requestLocationByAddress(this.session.locationListener, c, this.session.position);
                                break;
                            }
                        }
                        BaseOutMode out2 = this.session.buildPositionResult(c, p);
                        this.session.submit(out2.toString(), this.session.domain, this.session.sessionId);
                        break;
                    }
                    this.session.sendErrorCode(-120000, "没有帮您定位到当前位置的所在城市");
                    this.session.endSession();
                    return;
                // State 3 is set in the shown code only by the direct city-and-place lookup in
                // PositionSession.handleInput. Its fix is reported as is; a null city becomes an
                // empty string in buildPositionJson.
                case 3:
                    String locatedCity = l.getCity();
                    String path = l.getAddress();
                    LogUtil.i("PositionSession", "------SEARCH_WITH_CITY_POI------" + locatedCity + " " + path + " " + l.getProvider());
                    BaseOutMode baseOutMode = this.session.buildPositionResult(locatedCity, path);
                    this.session.submit(baseOutMode.toString(), this.session.domain, this.session.sessionId);
                    break;
            }
            return;
        }
        // For a null fix the code comes from the error object, or is -1 without one. It is
        // reported under the map service, and then the session ends.
        int errCode = -1;
        if (error != null) {
            errCode = error.code;
        }
        BaseOutMode out3 = TalkResultFactory.createCodedResult("cn.gardario.map", this.session.sessionId, PromptStrings.errorText, errCode);
        this.session.submit(out3.toString(), this.session.domain, this.session.sessionId);
        this.session.endSession();
    }
}
