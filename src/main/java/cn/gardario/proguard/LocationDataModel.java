/*
 * Location module that the center holds under LOCATION. startLocationSearch only stores the
 * context and the outer GPS and search listeners. start loads vendor and timeout settings, builds
 * the two location providers and at once reports itself updated and initialised. Callers then
 * request a fix through locateByGps, locateByNetwork or the platform LocationManager via
 * startLocationUpdates. They can also resolve a place or coordinates through a LocationSearchTask,
 * which is awaited with a timeout. stopLocating, used by reset and release, detaches listeners and
 * stops whatever was started.
 */
package cn.gardario.proguard;

import android.content.Context;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Handler;

import cn.gardario.common.util.LogUtil;
import cn.gardario.preference.TimeoutConfig;
import cn.gardario.preference.LocationVendorPreference;
import cn.gardario.vui.custom.ILocationGPSListener;
import cn.gardario.vui.custom.ILocationSearchByKeyListener;
import cn.gardario.vui.interfaces.DataModelCenterListener;
import cn.gardario.vui.interfaces.ILocationListener;
import cn.gardario.vui.interfaces.LocationSearchModule;
import cn.gardario.vui.interfaces.LocationService;
import cn.gardario.vui.interfaces.ModuleState;
import cn.gardario.vui.modes.LocationInfo;
import cn.gardario.vui.util.MathUtil;

import java.util.concurrent.ExecutionException;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

public class LocationDataModel implements LocationSearchModule {

    /**
     * Gets the updated and init-ready callbacks that start fires; the center sets it before start
     * runs.
     */
    private DataModelCenterListener listener = null;
    private Context context = null;
    private BaiduLocationManager gpsProvider = null;
    private GaodeLocationManager networkProvider = null;
    private LocationSearchTask searchTask = null;

    /**
     * Stored by startLocationUpdates for the platform listener and timeout handler, both of which
     * are built with a reference to this model.
     */
    ILocationListener locationListener = null;
    LocationManager locationManager = null;

    ILocationGPSListener gpsListener = null;
    ILocationSearchByKeyListener searchListener = null;

    /**
     * Value that getStatus returns, built once with a reference to this model.
     */
    private LocationService locationResult = new LocationVendorProxy(this);

    /**
     * Static, so every instance shares it; getLastLocation returns it unchanged, and it may be
     * null.
     */
    public static LocationInfo lastLocation = null;

    public LocationDataModel() {

    }

    @Override
    public void setListener(DataModelCenterListener listener) {
        this.listener = listener;
    }

    public LocationInfo getLocation = null;

    final LocationInfo getGpsLocation() {
        return BaiduLocationManager.getLastLocation();
    }

    void locateByGps(ILocationListener l) {
        // gpsProvider exists only after start, so this method and locateByNetwork need start to
        // have run first.
        gpsProvider.setListeners(l, gpsListener);
        gpsProvider.requestLocation();
    }

    void searchGaodeLocation(String lat, String lon, ILocationListener l) {

        LogUtil.i("LocationDataModel", "searchGaodeLocationWithLatLon  " + LocationVendorPreference.vendor + "lat:"
                + lat + " lon:" + lon);

        // Only the two vendor values tested here search by coordinates; any other vendor sends
        // error -102011 to the listener without running a task.
        if (LocationVendorPreference.vendor.equals("GAODE")
                || LocationVendorPreference.vendor.equals("AMAP")) {

            searchTask = new LocationSearchTask(context, 2, 5);
            searchTask.setListener(l);
            // get blocks the calling thread for up to TimeoutConfig.asyncTimeout ms. On timeout
            // the listener gets error -102010; an interrupt or a failure inside the task is only
            // printed, and this method does not call the listener.
            try {
                // Set a timeout value.
                searchTask
                        .execute(lat, lon)
                        .get(TimeoutConfig.asyncTimeout,
                                TimeUnit.MILLISECONDS);
            } catch (InterruptedException e) {
                e.printStackTrace();
            } catch (ExecutionException e) {
                e.printStackTrace();
            } catch (TimeoutException e) {
                if (l != null) {
                    l.onLocationResult(null, ErrorFactory.getError(-102010));
                }
            }

        } else {
            if (l != null) {
                l.onLocationResult(null, ErrorFactory.getError(-102011));
            }
        }
    }

    final void locateByNetwork(ILocationListener l) {
        networkProvider.setListeners(l, gpsListener);
        networkProvider.requestLocation();
    }

    final void searchLocation(String c, String v, ILocationListener l) {
        LogUtil.i("LocationDataModel", "searchLocation vendoe  " + LocationVendorPreference.vendor);
        // The two vendor values build the task with the context, and any other vendor uses the
        // one-argument constructor, so unlike searchGaodeLocation every vendor gets a search.
        if (LocationVendorPreference.vendor.equals("GAODE")
                || LocationVendorPreference.vendor.equals("AMAP")) {
            searchTask = new LocationSearchTask(context, 1, 5);

        } else {
            searchTask = new LocationSearchTask(1);
        }
        searchTask.setListener(l);
        // Same blocking wait as searchGaodeLocation: only a timeout is reported from here, as
        // -102010.
        try {
            // Set a timeout value.
            searchTask
                    .execute(c, v)
                    .get(TimeoutConfig.asyncTimeout,
                            TimeUnit.MILLISECONDS);
        } catch (InterruptedException e) {
            e.printStackTrace();
        } catch (ExecutionException e) {
            e.printStackTrace();
        } catch (TimeoutException e) {
            if (l != null) {
                l.onLocationResult(null, ErrorFactory.getError(-102010));
            }
        }
    }

    final void startLocationUpdates(ILocationListener l) {
        locationListener = l;
        // Needs the context stored by startLocationSearch; called before that, this line throws a
        // NullPointerException.
        locationManager = (LocationManager) context
                .getSystemService(Context.LOCATION_SERVICE);

        // Prefers the GPS provider when it is enabled and otherwise falls back to the network
        // provider, asking for updates at most every 500 ms or 1 m of movement. Each branch queues
        // its own timeout code on timeoutHandler after TimeoutConfig.gpsGetTimeout ms.
        if (locationManager
                .isProviderEnabled(LocationManager.GPS_PROVIDER)) {
            locationManager.requestLocationUpdates(
                    LocationManager.GPS_PROVIDER, 500, 1,
                    androidLocationListener);
            timeoutHandler.sendEmptyMessageDelayed(
                    LOCATION_ANDROID_TIMEOUT,
                    TimeoutConfig.gpsGetTimeout);
        } else {
            locationManager.requestLocationUpdates(
                    LocationManager.NETWORK_PROVIDER, 500, 1,
                    androidLocationListener);
            timeoutHandler.sendEmptyMessageDelayed(
                    LOCATION_NETWORK_TIMEOUT,
                    TimeoutConfig.gpsGetTimeout);
        }
    }

    final LocationInfo getNetworkLocation() {
        return GaodeLocationManager.getLastLocation();
    }

    final LocationInfo getLastLocation() {
        return lastLocation;
    }

    @Override
    public void start() {
        LogUtil.d("LocationDataModel", "loaction "
                + "startTime:" + MathUtil.getNowTime());

        // The search methods read LocationVendorPreference.vendor and the TimeoutConfig values, so
        // these loads must run before any search.
        LocationVendorPreference.load();
        TimeoutConfig.loadTimeouts();

        gpsProvider = new BaiduLocationManager(context);
        networkProvider = new GaodeLocationManager(context);

        // Both events are reported straight away, without waiting for a fix, so the center's
        // LOCATION bits are set as soon as start finishes.
        if (listener != null) {
            listener.onDataUpdated();
        }

        if (listener != null) {
            listener.onInitReady();
        }
        LogUtil.d("LocationDataModel", "location " + "endTime:" + MathUtil.getNowTime());
    }

    @Override
    public void stop() {

    }

    @Override
    public ModuleState getStatus() {
        return locationResult;
    }

    @Override
    public void release() {
        // Stops everything first, then drops gpsProvider and searchTask.
        stopLocating();
        if (gpsProvider != null) {
            gpsProvider = null;
        }

        if (searchTask != null) {
            searchTask = null;
        }
    }

    @Override
    public void init() {

    }

    @Override
    public void reset() {
        // Only stops current requests; the providers remain, so locating can begin again without
        // another start.
        stopLocating();
    }

    /**
     * Message codes that startLocationUpdates queues on timeoutHandler: 0 after a GPS request, 1
     * after a network request.
     */
    private static final int LOCATION_ANDROID_TIMEOUT = 0;
    private static final int LOCATION_NETWORK_TIMEOUT = 1;

    Handler timeoutHandler = new LocationTimeoutHandler(this);

    LocationListener androidLocationListener = new GpsLocationListener(this);

    /**
     * Every step is guarded by a null check, so this can run before start or startLocationUpdates;
     * listeners are cleared before each stop.
     */
    final void stopLocating() {
        if (gpsProvider != null) {
            gpsProvider.setListeners(null, null);
            gpsProvider.stop();
        }

        if (networkProvider != null) {
            networkProvider.setListeners(null, null);
            networkProvider.stop();
        }

        if (searchTask != null) {
            searchTask.setListener((ILocationListener) null);
            // cancel(true) also interrupts the task's thread if the task is running.
            searchTask.cancel(true);
        }

        if (locationManager != null) {
            locationManager.removeUpdates(androidLocationListener);
        }
    }

    @Override
    public void startLocationSearch(Context c, ILocationGPSListener gps,
            ILocationSearchByKeyListener search) {
        // Only stores these values; nothing is requested until start runs.
        context = c;
        gpsListener = gps;
        searchListener = search;
    }
}
