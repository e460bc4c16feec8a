package com.amap.api.services.geocoder;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

/** Stand-in for the AMap (Gaode) SDK class of this name (old 2.x API, not served): it answers locally with no result (rCode 1); issue 13 may give it data. */
public class GeocodeSearch {
    public static final String AMAP = "autonavi";
    private OnGeocodeSearchListener listener;

    public interface OnGeocodeSearchListener {
        void onRegeocodeSearched(RegeocodeResult result, int rCode);

        void onGeocodeSearched(GeocodeResult result, int rCode);
    }

    public GeocodeSearch(Context context) { }

    public void setOnGeocodeSearchListener(OnGeocodeSearchListener listener) { this.listener = listener; }

    public void getFromLocationAsyn(RegeocodeQuery query) {
        new Handler(Looper.getMainLooper()).post(() -> { if (listener != null) listener.onRegeocodeSearched(null, 1); });
    }

    public void getFromLocationNameAsyn(GeocodeQuery query) {
        new Handler(Looper.getMainLooper()).post(() -> { if (listener != null) listener.onGeocodeSearched(null, 1); });
    }
}
