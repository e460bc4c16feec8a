package com.amap.api.services.geocoder;

import com.amap.api.services.core.LatLonPoint;

/** Stand-in for the AMap (Gaode) SDK class of this name (old 2.x API, not served): it answers locally with no result (rCode 1); issue 13 may give it data. */
public class GeocodeAddress {
    public LatLonPoint getLatLonPoint() { return null; }
    public String getProvince() { return ""; }
    public String getCity() { return ""; }
    public String getFormatAddress() { return ""; }
}
