package com.amap.api.services.geocoder;

/** Stand-in for the AMap (Gaode) SDK class of this name (old 2.x API, not served): the address of a point. */
public class RegeocodeAddress {
    private final String formatAddress, province, city;

    RegeocodeAddress(String formatAddress, String province, String city) {
        this.formatAddress = formatAddress; this.province = province; this.city = city;
    }

    public String getFormatAddress() { return formatAddress; }
    public String getProvince() { return province; }
    public String getCity() { return city; }
}
