package com.amap.api.services.geocoder;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.amap.api.services.core.LatLonPoint;

import org.json.JSONObject;

import cn.gardario.standin.PlaceBook;

/**
 * Stand-in for the AMap (Gaode) SDK class of this name (old 2.x API, not served): answers locally from the stand-in place book (rCode 0) on the main thread: a point gets the
 * address and city of the nearest place, a name in a city the first place so named.
 */
public class GeocodeSearch {
    public static final String AMAP = "autonavi";
    private OnGeocodeSearchListener listener;
    private final Handler handler = new Handler(Looper.getMainLooper());

    public interface OnGeocodeSearchListener {
        void onRegeocodeSearched(RegeocodeResult result, int rCode);

        void onGeocodeSearched(GeocodeResult result, int rCode);
    }

    public GeocodeSearch(Context context) { }

    public void setOnGeocodeSearchListener(OnGeocodeSearchListener listener) { this.listener = listener; }

    public void getFromLocationAsyn(RegeocodeQuery query) {
        JSONObject p = PlaceBook.nearest(query.point.getLatitude(), query.point.getLongitude());
        final RegeocodeResult result = new RegeocodeResult(p == null ? null
                : new RegeocodeAddress(p.optString("address"), p.optString("province"), p.optString("city")));
        handler.post(() -> { if (listener != null) listener.onRegeocodeSearched(result, 0); });
    }

    public void getFromLocationNameAsyn(GeocodeQuery query) {
        JSONObject p = PlaceBook.find(query.city, query.name);
        final GeocodeResult result = new GeocodeResult(p == null ? null
                : new GeocodeAddress(new LatLonPoint(p.optDouble("lat"), p.optDouble("lng")),
                        p.optString("province"), p.optString("city"), p.optString("address")));
        handler.post(() -> { if (listener != null) listener.onGeocodeSearched(result, 0); });
    }
}
