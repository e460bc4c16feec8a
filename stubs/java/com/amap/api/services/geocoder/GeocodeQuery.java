package com.amap.api.services.geocoder;

/** Stand-in for the AMap (Gaode) SDK class of this name (old 2.x API, not served): a place name in a city to geocode. */
public class GeocodeQuery {
    final String name;
    final String city;

    public GeocodeQuery(String name, String city) { this.name = name; this.city = city; }
}
