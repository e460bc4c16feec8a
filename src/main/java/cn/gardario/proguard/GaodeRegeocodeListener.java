/*
 * Receives the reverse-geocode result started by GaodeGeocoder.reverseGeocode and completes the
 * LocationInfo it was given, whose coordinates are already set. It fills city and address and
 * hands that same object to the callback's onLocationFound. It passes null when rCode is not 0 or
 * the result has no formatted address.
 */
package cn.gardario.proguard;

import android.util.Log;

import cn.gardario.vui.modes.LocationInfo;

import com.amap.api.services.geocoder.GeocodeResult;
import com.amap.api.services.geocoder.GeocodeSearch;
import com.amap.api.services.geocoder.RegeocodeAddress;
import com.amap.api.services.geocoder.RegeocodeResult;

final class GaodeRegeocodeListener implements
		GeocodeSearch.OnGeocodeSearchListener {
	final GaodeGeocoder outer;
	final LocationInfo info;

	GaodeRegeocodeListener(GaodeGeocoder geocoder, LocationInfo info) {
		outer = geocoder;
		this.info = info;
    }

	@Override
	public void onGeocodeSearched(GeocodeResult result, int rCode) {
	}

	// 经纬度->地址解析
	@Override
	public void onRegeocodeSearched(RegeocodeResult result, int rCode) {
		Log.d("GaodeGeocoding", "onRegeocodeSearched");
		if (rCode == 0) {
			if (result != null && result.getRegeocodeAddress() != null
					&& result.getRegeocodeAddress().getFormatAddress() != null) {
				RegeocodeAddress regeoAddress = result.getRegeocodeAddress();
				// Province is used as the city when it contains 市, so a municipality keeps its
				// province name; otherwise getCity supplies it.
				if (regeoAddress.getProvince().contains("市")) { //直辖市
					info.setCity(regeoAddress.getProvince());
				}else{
					info.setCity(regeoAddress.getCity());
				}
				info.setAddress(regeoAddress.getFormatAddress());
				outer.listener.onLocationFound(info, null);
			} else {// 未解析出地址
				outer.listener.onLocationFound(null, null);
			}
		} else {// 无网络
			Log.d("GaodeGeocoding", "no network");
			outer.listener.onLocationFound(null, null);
		}
	}
}
