/*
 * Routes the LocationService calls to LocationDataModel, picking the method by
 * VendorPreference.locationVendor. "BAIDU" uses the GPS methods, "GAODE" or "AMAP" the network
 * methods, and any other value the last-location and update methods. The vendor is read on every
 * call, so a changed preference applies to the next request.
 */
package cn.gardario.proguard;

import cn.gardario.common.util.LogUtil;
import cn.gardario.preference.VendorPreference;
import cn.gardario.vui.interfaces.ILocationListener;
import cn.gardario.vui.interfaces.LocationService;
import cn.gardario.vui.modes.LocationInfo;

final class LocationVendorProxy implements LocationService {
    final LocationDataModel dataModel;

    LocationVendorProxy(LocationDataModel model) {
        this.dataModel = model;
    }

    @Override
    public LocationInfo getLastLocation() {
        LogUtil.i("LocationDataModel", "getLastLocationGPS vendoe  " + VendorPreference.locationVendor);
        // Same three-way choice as requestLocation; e.g. "AMAP" fails the first test and makes the
        // negated pair false, so getNetworkLocation answers.
        return VendorPreference.locationVendor.equals("BAIDU") ? this.dataModel.getGpsLocation() : !VendorPreference.locationVendor.equals("GAODE") && !VendorPreference.locationVendor.equals("AMAP") ? this.dataModel.getLastLocation() : this.dataModel.getNetworkLocation();
    }

    @Override
    public void requestLocation(ILocationListener listener) {
        LogUtil.i("LocationDataModel", "getCurrentLocation vendoe  " + VendorPreference.locationVendor);
        if(VendorPreference.locationVendor.equals("BAIDU"))
        {
            dataModel.locateByGps(listener);
        }else if(!VendorPreference.locationVendor.equals("GAODE") && !VendorPreference.locationVendor.equals("AMAP"))
        {
            dataModel.startLocationUpdates(listener);
        }else
        {
            dataModel.locateByNetwork(listener);
        }
    }

    @Override
    public void requestLocationAt(ILocationListener listener, double lat, double lon) {
        LogUtil.i("LocationDataModel", "-LocationDataModel-searchCityWithLantitudeLontitude-lat:" + lat + " lon:" + lon);
        // The coordinates become strings through String.valueOf before the search, e.g. 39.9 gives
        // "39.9".
        dataModel.searchGaodeLocation(String.valueOf(lat), String.valueOf(lon), listener);
    }

    @Override
    public void requestLocationByAddress(ILocationListener listener, String addressCity,
                                          String content)
    {
        // When a searchListener is set on the model, it takes the address search over from the
        // built-in searchLocation.
        if(dataModel.searchListener == null)
        {
            dataModel.searchLocation(addressCity, content, listener);
        }else
        {
            dataModel.searchListener.onSearchResultBy(addressCity, content, listener);
        }
    }

    @Override
    public void stopLocation()
    {
        dataModel.stopLocating();
    }
}
