/*
 * Location contract on ModuleState: requests for the current position, a latitude/longitude pair
 * (latitude first) or a city plus address all report through ILocationListener, alongside stopping
 * and reading the last LocationInfo.
 */
package cn.gardario.vui.interfaces;

import cn.gardario.vui.modes.LocationInfo;

public interface LocationService extends ModuleState {
    public void requestLocation(ILocationListener listener);

    public void requestLocationAt(ILocationListener listener, double latitude,
            double longitude);

    public void requestLocationByAddress(ILocationListener listener,
            String city, String address);

    public void stopLocation();

    public LocationInfo getLastLocation();
}
