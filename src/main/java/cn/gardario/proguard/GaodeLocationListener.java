/*
 * Receives the AMap fix requested by GaodeLocationManager and converts it into a LocationInfo of
 * type 5. A non-null fix is stored in the manager's static lastLocation and reported to the GPS
 * listener or the plain listener. The pending timeout message is cancelled whenever a listener is
 * present. The manager is then stopped so updates end after one delivery, and the android.location
 * callbacks the interface requires stay empty.
 */
package cn.gardario.proguard;

import android.location.Location;
import android.os.Bundle;

import cn.gardario.common.util.LogUtil;
import cn.gardario.vui.modes.LocationInfo;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationListener;

final class GaodeLocationListener implements AMapLocationListener {

	final GaodeLocationManager manager;

	GaodeLocationListener(GaodeLocationManager gaodeLocationManager) {
		manager = gaodeLocationManager;
    }

	@Override
	public void onProviderDisabled(String provider) {
	}

	@Override
	public void onProviderEnabled(String provider) {
	}

	@Override
	public void onStatusChanged(String provider, int status, Bundle extras) {
	}

	@Override
	public void onLocationChanged(Location location) {
	}

	@Override
	public void onLocationChanged(AMapLocation data) {
		if (data != null) {
			LocationInfo mlocation = new LocationInfo();
			mlocation.setProvider(data.getProvider());
			mlocation.setType(5);
			mlocation.setLatitude(data.getLatitude());
			mlocation.setLongitude(data.getLongitude());
			// Extras may be absent; the address is then left unset.
			Bundle extras = data.getExtras();
			if (extras != null) {
				mlocation.setAddress(extras.getString("desc"));
			}
			mlocation.setCity(data.getCity());
			GaodeLocationManager.lastLocation = mlocation;
			// The GPS listener is used only when both listeners are set, and it is handed the
			// plain listener to report through; the timeout is removed only in branches that have
			// a listener to report to.
			if (manager.gpsListener != null && manager.listener != null) {
				manager.timeoutHandler.removeMessages(0);
				manager.gpsListener.onLocationGPSResult(mlocation,
						manager.listener);
			} else if (manager.listener != null) {
				manager.timeoutHandler.removeMessages(0);
				manager.listener.onLocationResult(mlocation, ErrorFactory
						.getError(0));
			}
		} else {
			// A null fix is reported as error -102012, the same code GaodeTimeoutHandler uses.
			if (manager.listener != null) {
				LogUtil.i("GaoDeLocation", "--onLocationChanged--data is null");
				manager.timeoutHandler.removeMessages(0);
				manager.listener.onLocationResult(null, ErrorFactory.getError(-102012));
			}
		}
		// Stopping here removes the update request and destroys the proxy, so each requestLocation
		// yields one delivery.
		manager.stop();
	}
}
