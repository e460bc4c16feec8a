package com.amap.api.services.geocoder;

/** Stand-in for the AMap (Gaode) SDK class of this name (old 2.x API, not served): it answers locally with no result (rCode 1); issue 13 may give it data. */
public class RegeocodeResult {
    public RegeocodeAddress getRegeocodeAddress() { return null; }
}
