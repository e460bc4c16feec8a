/*
 * Keeps one found place in final fields, set by the constructor and returned by its getters.
 */
package com.amap.api.services.core;

/** Stand-in for the AMap (Gaode) SDK class of this name (old 2.x API, not served). */
public class PoiItem {
    private final String id, title, snippet, tel, website;
    private final LatLonPoint point;
    private final int distance;

    public PoiItem(String id, LatLonPoint point, String title, String snippet, String tel, String website, int distance) {
        this.id = id; this.point = point; this.title = title; this.snippet = snippet;
        this.tel = tel; this.website = website; this.distance = distance;
    }

    public String getPoiId() { return id; }
    public String getTitle() { return title; }
    public String getSnippet() { return snippet; }
    public String getTel() { return tel; }
    public LatLonPoint getLatLonPoint() { return point; }
    public int getDistance() { return distance; }
    public String getWebsite() { return website; }
}
