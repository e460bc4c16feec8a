package com.amap.api.location;

import android.location.LocationListener;

/** Stand-in for the AMap (Gaode) SDK class of this name (old 2.x API, not served). */
public interface AMapLocationListener extends LocationListener {
    void onLocationChanged(AMapLocation location);
}
