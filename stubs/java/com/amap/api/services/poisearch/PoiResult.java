package com.amap.api.services.poisearch;

import com.amap.api.services.core.PoiItem;

import java.util.ArrayList;

/** Stand-in for the AMap (Gaode) SDK class of this name (old 2.x API, not served): it answers locally with no result (rCode 1); issue 13 may give it data. */
public class PoiResult {
    private final PoiSearch.Query query;

    PoiResult(PoiSearch.Query query) { this.query = query; }

    public PoiSearch.Query getQuery() { return query; }
    public ArrayList<PoiItem> getPois() { return new ArrayList<PoiItem>(); }
}
