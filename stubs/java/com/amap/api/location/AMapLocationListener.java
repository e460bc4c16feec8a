package com.amap.api.location;

import android.location.LocationListener;

/** Stand-in for the AMap (Gaode) SDK class of this name (old 2.x API, not served): it answers locally with no result (rCode 1); issue 13 may give it data. */
public interface AMapLocationListener extends LocationListener {
    void onLocationChanged(AMapLocation location);
}
