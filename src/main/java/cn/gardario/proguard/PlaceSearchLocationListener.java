/*
 * Receives location fixes for a place-search session and moves it forward by writing into that
 * session's shared fields. A fix with non-zero coordinates does one of two things. It may record
 * the user's own position and chain an address lookup back to the same listener. Otherwise it
 * records the destination and starts a POI search whose results go to the session's POI listener.
 * A missing or all-zero fix submits a coded error result and then ends the session.
 */
package cn.gardario.proguard;

import cn.gardario.common.util.ErrorUtil;
import cn.gardario.common.util.LogUtil;
import cn.gardario.preference.PromptStrings;
import cn.gardario.vui.interfaces.ILocationListener;
import cn.gardario.vui.modes.LocationInfo;

final class PlaceSearchLocationListener implements ILocationListener {
    final PlaceSearchSession session;

    PlaceSearchLocationListener(PlaceSearchSession placeSearchSession) {
        this.session = placeSearchSession;
    }

    @Override
    public void onLocationResult(LocationInfo m, ErrorUtil error) {
        // A fix at exactly latitude 0 and longitude 0 is treated like no fix and goes to the error
        // path; a fix with only one coordinate at zero is still accepted.
        if (m != null && (m.getLatitude() != 0.0d || m.getLongitude() != 0.0d)) {
            // First fix is the user's own position; then look up the requested place
            if (this.session.hasPosition) {
                this.session.currentLatitude = m.getLatitude();
                this.session.currentLongitude = m.getLongitude();
                this.session.currentAddress = m.getAddress();
                this.session.locator.requestLocationByAddress(this.session.locationListener, this.session.city, this.session.position);
                // The flag is cleared after the request is issued, so the next callback, carrying
                // the looked-up place, takes the destination branch below.
                this.session.hasPosition = false;
                return;
            }
            this.session.latitude = m.getLatitude();
            this.session.longitude = m.getLongitude();
            this.session.destinationAddress = m.getAddress();
            // No own position yet: use this fix for it as well
            if (this.session.currentLatitude < 0.0d) {
                this.session.currentLatitude = m.getLatitude();
                this.session.currentLongitude = m.getLongitude();
                this.session.currentAddress = m.getAddress();
            }
            // The city comes from the fix only when the session had none, so a city given in the
            // request is kept.
            if (this.session.city == null || "".equals(this.session.city)) {
                this.session.city = m.getCity();
            }
            // Mode 0 searches around the destination coordinates, passing 20 and 1000 as the
            // numeric arguments. Mode 1 searches by city and keyword, passing 20 and 0. Any other
            // mode starts no search but still reaches the log line below.
            switch (this.session.locationMode) {
                case 0:
                    LogUtil.i("PlaceSearchSession", "-search by gps-");
                    this.session.poiSearcher.searchPoiByGpsSorted(String.valueOf(this.session.latitude), String.valueOf(this.session.longitude), this.session.city, this.session.category, this.session.sortType, 20, 1000, this.session.searchType, this.session.poiListener);
                    break;
                case 1:
                    LogUtil.i("PlaceSearchSession", "-search by key-");
                    this.session.poiSearcher.searchPoiByGps(this.session.city, this.session.position, this.session.category, this.session.sortType, 20, 0, this.session.searchType, this.session.poiListener);
                    break;
            }
            LogUtil.i("PlaceSearchSession", ".onLocationResult. mLatitude:" + this.session.latitude + " mLongtitude:" + this.session.longitude + " searchType:" + this.session.searchType + "mCategory :" + this.session.category);
            return;
        }
        // The error code defaults to -1 when no error object comes with the missing fix.
        int errCode = -1;
        if (error != null) {
            errCode = error.code;
        }
        LogUtil.i("PlaceSearchSession", ".onLocationResult. no result" + errCode);
        BaseOutMode out = TalkResultFactory.createCodedResult(this.session.sessionDomain, this.session.sessionCode, PromptStrings.errorText, errCode);
        this.session.submit(out.toString(), this.session.sessionDomain, this.session.sessionCode);
        // The session is ended only after the error result has been submitted.
        this.session.endSession();
    }
}
