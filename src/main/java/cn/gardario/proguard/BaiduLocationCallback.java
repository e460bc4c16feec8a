package cn.gardario.proguard;

/**
 * Holds the manager so location events can be routed to it.
 */
final class BaiduLocationCallback implements BaiduLocationListener {
	final BaiduLocationManager manager;

	BaiduLocationCallback(BaiduLocationManager baiduLocationManager) {
		manager = baiduLocationManager;
	}
}
