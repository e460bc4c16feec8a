package cn.gardario.proguard;

import cn.gardario.vui.modes.LocationInfo;

/**
 * Holds the manager so location events can be routed to it.
 */
final class BaiduLocationCallback implements BaiduLocationListener {
	final BaiduLocationManager manager;

	BaiduLocationCallback(BaiduLocationManager baiduLocationManager) {
		manager = baiduLocationManager;
	}

	/**
	 * Keeps the fix as the last location and hands it to the GPS listener when one is set,
	 * otherwise to the plain listener, as the Gaode listener does; one fix per request.
	 */
	@Override
	public void onReceiveLocation(LocationInfo location) {
		manager.timeoutHandler.removeMessages(0);
		if (location != null) {
			BaiduLocationManager.lastLocation = location;
		}
		if (manager.gpsListener != null && manager.listener != null && location != null) {
			manager.gpsListener.onLocationGPSResult(location, manager.listener);
		} else if (manager.listener != null) {
			manager.listener.onLocationResult(location, ErrorFactory.getError(location != null ? 0 : -102003));
		}
		manager.stop();
	}
}
