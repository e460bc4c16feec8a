package com.amap.api.services.poisearch;

/** Stand-in for the AMap (Gaode) SDK class of this name (old 2.x API, not served). */
public class PoiItemDetail {
}
