package com.amap.api.location;

import android.content.Context;

/** Stand-in for the AMap (Gaode) location SDK's proxy (old API, not served): it has no location source and never reports a fix. */
public class LocationManagerProxy {
    public static LocationManagerProxy getInstance(Context context) { return new LocationManagerProxy(); }
    public void setGpsEnable(boolean enable) { }
    public void requestLocationUpdates(String provider, long minTime, float minDistance, AMapLocationListener listener) { }
    public void removeUpdates(AMapLocationListener listener) { }
    public void destory() { }
}
