package cn.gardario.proguard;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONObject;

import cn.gardario.standin.PlaceBook;
import cn.gardario.vui.modes.LocationInfo;

/**
 * Stand-in for the Baidu location SDK's client (the SDK is not in the tree). Its location source is
 * the device's own LocationManager (last known GPS fix, else network fix; in tests set through
 * Robolectric's shadow), with the city and address of the nearest place in the stand-in place
 * book; a started client answers each request once on the main thread. No fix known: no answer
 * (the caller's timeout).
 */
class BaiduLocationClient {
    private final Context context;
    private BaiduLocationListener listener;
    private BaiduLocationOptions options;
    private boolean started;

    BaiduLocationClient(Context context) {
        this.context = context;
    }

    void registerLocationListener(BaiduLocationListener listener) { this.listener = listener; }
    void setLocOption(BaiduLocationOptions options) { this.options = options; }
    boolean isStarted() { return started; }
    void start() { started = true; }
    void stop() { started = false; }

    void requestLocation() {
        LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        Location fix = manager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
        if (fix == null) fix = manager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
        if (!started || fix == null || listener == null) return;
        final LocationInfo info = new LocationInfo();
        info.setProvider(fix.getProvider());
        info.setLatitude(fix.getLatitude());
        info.setLongitude(fix.getLongitude());
        JSONObject place = PlaceBook.nearest(fix.getLatitude(), fix.getLongitude());
        info.setCity(place == null ? "" : place.optString("city"));
        info.setAddress(place == null ? "" : place.optString("address"));
        final BaiduLocationListener l = listener;
        new Handler(Looper.getMainLooper()).post(() -> l.onReceiveLocation(info));
    }
}
