package com.amap.api.services.geocoder;

/** Stand-in for the AMap (Gaode) SDK class of this name (old 2.x API, not served): the address found for a point. */
public class RegeocodeResult {
    private final RegeocodeAddress address;

    RegeocodeResult(RegeocodeAddress address) { this.address = address; }

    public RegeocodeAddress getRegeocodeAddress() { return address; }
}
