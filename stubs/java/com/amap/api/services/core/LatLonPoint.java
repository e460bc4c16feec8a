package com.amap.api.services.core;

/** Stand-in for the AMap (Gaode) SDK class of this name (old 2.x API, not served). */
public class LatLonPoint {
    private final double latitude;
    private final double longitude;

    public LatLonPoint(double latitude, double longitude) {
        this.latitude = latitude;
        this.longitude = longitude;
    }

    public double getLatitude() { return latitude; }
    public double getLongitude() { return longitude; }
}
