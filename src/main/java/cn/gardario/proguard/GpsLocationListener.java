/*
 * Handles location callbacks for a LocationDataModel. A non-null fix ends the timeout cycle run by
 * LocationTimeoutHandler, stops updates and resolves the coordinates through a GeocodeTask. A
 * disabled provider ends the same cycle with an error instead. The handler, the location manager
 * and both result listeners are read from the shared model on every callback.
 */
package cn.gardario.proguard;

import android.location.Location;
import android.location.LocationListener;
import android.os.Bundle;

import cn.gardario.common.util.LogUtil;
import cn.gardario.preference.TimeoutConfig;
import cn.gardario.vui.modes.LocationInfo;

import java.util.concurrent.ExecutionException;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

final class GpsLocationListener implements LocationListener{
    final LocationDataModel model;

    GpsLocationListener(LocationDataModel model)
    {
        this.model = model;
    }

    @Override
    public void onLocationChanged(Location location)
    {
        LogUtil.i("LocationDataModel", "onLocationChanged");
        if(location != null)
        {
            // Messages 0 and 1 are the pending start and give-up steps of LocationTimeoutHandler,
            // so removing both here keeps a later error -102002 from following this fix.
            model.timeoutHandler.removeMessages(0);
            model.timeoutHandler.removeMessages(1);
            model.locationManager.removeUpdates(model.androidLocationListener);
            model.getLocation = new LocationInfo();
            model.getLocation.setLatitude(location.getLatitude());
            model.getLocation.setLongitude(location.getLongitude());
            GeocodeTask task = new GeocodeTask(model.getLocation, model.locationListener, model.gpsListener);
            try
            {
                // Blocks this thread until the geocode finishes or asyncTimeout milliseconds pass;
                // only a timeout reaches the listener, as error -102004, while interruption and
                // execution failures are just printed.
                task.execute(new String[0]).get(TimeoutConfig.asyncTimeout, TimeUnit.MILLISECONDS);
            }catch (InterruptedException e)
            {
                e.printStackTrace();
            }catch (ExecutionException e)
            {
                e.printStackTrace();
            }catch (TimeoutException e)
            {
                e.printStackTrace();
                if(model.locationListener != null)
                    model.locationListener.onLocationResult(null, ErrorFactory.getError(-102004));
            }
        }
    }

    @Override
    public void onStatusChanged(String s, int i, Bundle bundle)
    {

    }

    @Override
    public void onProviderDisabled(String s)
    {
        model.timeoutHandler.removeMessages(0);
        model.timeoutHandler.removeMessages(1);
        model.locationManager.removeUpdates(model.androidLocationListener);
        if(model.locationListener != null)
            model.locationListener.onLocationResult(null, ErrorFactory.getError(-102001));
    }

    @Override
    public void onProviderEnabled(String s) {

    }

}
