/*
 * Runs one lookup off the main thread; the Baidu path reports through onPostExecute on the main
 * thread, the Gaode path whenever the geocoder calls back. Either way deliver is the single exit,
 * and it stays silent once the task is cancelled or no listener is set.
 */
package cn.gardario.proguard;

import android.content.Context;
import android.os.AsyncTask;

import cn.gardario.common.util.ErrorUtil;
import cn.gardario.vui.interfaces.ILocationListener;
import cn.gardario.vui.interfaces.LocationCallback;
import cn.gardario.vui.modes.LocationInfo;

/**
 * Geocoding task: mode 1 finds the place of an address (params city, address), mode 2 the place of
 * a coordinate (params latitude, longitude). Vendor 5 asks Gaode (answer through the geocoder's
 * callback), any other vendor Baidu's web geocoder (answer as the task result).
 */
public class LocationSearchTask extends AsyncTask<String, Void, LocationInfo> implements LocationCallback {
    private final Context context;
    private final int mode;
    private final int vendor;
    private ILocationListener listener;

    public LocationSearchTask(Context context, int mode, int vendor) {
        this.context = context;
        this.mode = mode;
        this.vendor = vendor;
    }

    public LocationSearchTask(int mode) {
        // With no context, vendor 4 selects the Baidu path.
        this(null, mode, 4);
    }

    public void setListener(ILocationListener listener) {
        this.listener = listener;
    }

    @Override
    protected LocationInfo doInBackground(String... params) {
        // Missing parameters become empty strings rather than failing.
        String a = params.length > 0 ? params[0] : "";
        String b = params.length > 1 ? params[1] : "";
        if (vendor == 5) {
            GaodeGeocoder geocoder = new GaodeGeocoder(context, this);
            // Mode 2 is the reverse lookup; every other mode is treated as an address search.
            if (mode == 2) {
                geocoder.reverseGeocode(a, b);
            } else {
                geocoder.geocodeByName(a, b);
            }
            // The Gaode result comes through onLocationFound or onLocationFailed, never through
            // onPostExecute.
            return null;
        }
        return mode == 2 ? BaiduGeocoder.reverseGeocode(a, b) : BaiduGeocoder.geocode(a, b);
    }

    @Override
    protected void onPostExecute(LocationInfo result) {
        // Gaode answers through the geocoder's callback, before or after this
        if (vendor == 5) {
            return;
        }
        // A null result is reported with error -102000, anything else with error 0.
        deliver(result, result == null ? ErrorFactory.getError(-102000) : ErrorFactory.getError(0));
    }

    private void deliver(LocationInfo result, ErrorUtil error) {
        if (listener != null && !isCancelled()) {
            listener.onLocationResult(result, error);
        }
    }

    @Override
    public void onLocationFound(LocationInfo location, ErrorUtil error) {
        // A missing error counts as success.
        deliver(location, error != null ? error : ErrorFactory.getError(0));
    }

    /** The Gaode geocoder reports a found address here too, with the place (null when none). */
    @Override
    public void onLocationFailed(LocationInfo location, ErrorUtil error) {
        // A place wins over any error; with neither, -102000 is used.
        deliver(location, location != null ? ErrorFactory.getError(0)
                : error != null ? error : ErrorFactory.getError(-102000));
    }
}
