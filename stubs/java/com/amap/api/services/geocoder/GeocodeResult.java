package com.amap.api.services.geocoder;

import java.util.ArrayList;
import java.util.List;

/** Stand-in for the AMap (Gaode) SDK class of this name (old 2.x API, not served): the places found for a name. */
public class GeocodeResult {
    private final List<GeocodeAddress> list = new ArrayList<GeocodeAddress>();

    GeocodeResult(GeocodeAddress address) { if (address != null) list.add(address); }

    public List<GeocodeAddress> getGeocodeAddressList() { return list; }
}
