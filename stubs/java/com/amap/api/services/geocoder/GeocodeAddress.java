package com.amap.api.services.geocoder;

import com.amap.api.services.core.LatLonPoint;

/** Stand-in for the AMap (Gaode) SDK class of this name (old 2.x API, not served): a geocoded place. */
public class GeocodeAddress {
    private final LatLonPoint point;
    private final String province, city, formatAddress;

    GeocodeAddress(LatLonPoint point, String province, String city, String formatAddress) {
        this.point = point; this.province = province; this.city = city; this.formatAddress = formatAddress;
    }

    public LatLonPoint getLatLonPoint() { return point; }
    public String getProvince() { return province; }
    public String getCity() { return city; }
    public String getFormatAddress() { return formatAddress; }
}
