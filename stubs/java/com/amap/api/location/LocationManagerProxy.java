package com.amap.api.location;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONObject;

import cn.gardario.standin.PlaceBook;

/**
 * Stand-in for the AMap (Gaode) SDK class of this name (old 2.x API, not served). Its location source is the device's own LocationManager (last known GPS fix, else network
 * fix; in tests set through Robolectric's shadow); the city and address ("desc") are those of the
 * nearest place in the stand-in place book. One fix per request, on the main thread; no fix known
 * means no answer (the caller's timeout).
 */
public class LocationManagerProxy {
    private final Context context;
    private AMapLocationListener listener;
    private final Handler handler = new Handler(Looper.getMainLooper());

    private LocationManagerProxy(Context context) { this.context = context; }

    public static LocationManagerProxy getInstance(Context context) { return new LocationManagerProxy(context); }

    /**
     * Empty in this stub, unlike AMap, where it sets whether GPS is used for the fix.
     */
    public void setGpsEnable(boolean enable) { }

    /**
     * Ignores minTime and minDistance and answers at most once, unlike AMap, which keeps reporting
     * until removeUpdates.
     */
    public void requestLocationUpdates(String provider, long minTime, float minDistance, AMapLocationListener l) {
        listener = l;
        LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        Location fix = manager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
        if (fix == null) fix = manager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
        if (fix == null) return;
        final AMapLocation location = new AMapLocation(provider);
        location.setLatitude(fix.getLatitude());
        location.setLongitude(fix.getLongitude());
        Bundle extras = new Bundle();
        JSONObject place = PlaceBook.nearest(fix.getLatitude(), fix.getLongitude());
        extras.putString("desc", place == null ? "" : place.optString("address"));
        location.setExtras(extras);
        location.setCity(place == null ? "" : place.optString("city"));
        handler.post(() -> {
            if (listener == l) l.onLocationChanged(location);
        });
    }

    public void removeUpdates(AMapLocationListener l) {
        if (listener == l) listener = null;
    }

    public void destory() { listener = null; }
}
