package com.amap.api.services.geocoder;

import com.amap.api.services.core.LatLonPoint;

/** Stand-in for the AMap (Gaode) SDK class of this name (old 2.x API, not served): a point to reverse-geocode. */
public class RegeocodeQuery {
    final LatLonPoint point;

    /**
     * The radius and type are ignored in this stub, while AMap's query keeps both for the search.
     */
    public RegeocodeQuery(LatLonPoint point, float radius, String type) { this.point = point; }
}
