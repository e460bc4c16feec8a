package com.amap.api.location;

import android.location.Location;

/** Stand-in for the AMap (Gaode) SDK class of this name (old 2.x API, not served): a location fix that also carries its city (extras "desc" = the address). */
public class AMapLocation extends Location {
    private String city = "";

    public AMapLocation(String provider) { super(provider); }

    public String getCity() { return city; }

    public void setCity(String city) { this.city = city; }
}
