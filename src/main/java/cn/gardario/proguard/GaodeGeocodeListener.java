/*
 * Receives the result of GaodeGeocoder.geocodeByName, a search from a place name to coordinates,
 * and turns the first match into a LocationInfo of type 5. Every outcome, match or not, goes to
 * the geocoder's LocationCallback through onLocationFailed. It passes null when nothing was found
 * or rCode was not 0.
 */
package cn.gardario.proguard;

import android.util.Log;

import cn.gardario.common.util.LogUtil;
import cn.gardario.vui.modes.LocationInfo;

import com.amap.api.services.geocoder.GeocodeAddress;
import com.amap.api.services.geocoder.GeocodeResult;
import com.amap.api.services.geocoder.GeocodeSearch;
import com.amap.api.services.geocoder.RegeocodeResult;

final class GaodeGeocodeListener implements
		GeocodeSearch.OnGeocodeSearchListener {

	final GaodeGeocoder outer;

	GaodeGeocodeListener(GaodeGeocoder gaodeGeocoder) {
		outer = gaodeGeocoder;
    }

	/**
	 * Reverse results go to GaodeRegeocodeListener instead, so this callback has nothing to
	 * handle.
	 */
	@Override
	public void onRegeocodeSearched(RegeocodeResult result, int rCode) {
	}

	// 地址解析->经纬度
	@Override
	public void onGeocodeSearched(GeocodeResult result, int rCode) {
		LogUtil.i("GaodeGeocoding", "--onGeocodeSearched- " + rCode);
		// Only rCode 0 counts as success; any other code is logged as no network and reported as
		// null.
		if (rCode == 0) {
			if (result != null && result.getGeocodeAddressList() != null
					&& result.getGeocodeAddressList().size() > 0) {
				// Only the first entry of the address list is used; further candidates are
				// ignored.
				GeocodeAddress geocodeAddress = result.getGeocodeAddressList()
						.get(0);
				LocationInfo loc = new LocationInfo();
				loc.setType(5);
				loc.setLatitude(geocodeAddress.getLatLonPoint()
						.getLatitude());
				loc.setLongitude(geocodeAddress.getLatLonPoint()
						.getLongitude());
				String addr = "";
				// When the province name contains 市 it is used as the city, so a municipality is
				// reported under its province name; otherwise getCity supplies it.
				if (geocodeAddress.getProvince().contains("市")) {
					loc.setCity(geocodeAddress.getProvince());
					addr = geocodeAddress.getProvince();
				} else {
					loc.setCity(geocodeAddress.getCity());
					addr = geocodeAddress.getCity();
				}
				LogUtil.i("GaodeGeocoding", "lat: "
						+ geocodeAddress.getLatLonPoint().getLatitude() + " lon: "
						+ geocodeAddress.getLatLonPoint().getLongitude()
						+ " city:" + addr);
				loc.setAddress(geocodeAddress.getFormatAddress());
				outer.listener.onLocationFailed(loc, null);
			} else {// 未解析出结果
				Log.d("GaodeGeocoding", "no network1");
				outer.listener.onLocationFailed(null, null);
			}
		} else {// 无网络
			Log.d("GaodeGeocoding", "no network2");
			outer.listener.onLocationFailed(null, null);
		}
	}
}
