/*
 * Handles a location fix for a weather session by copying its city into the shared session and
 * then asking the session's weather searcher for that city, with the session's weather callback as
 * the receiver. When the fix has no city, it makes one coordinate lookup through the session's
 * location operator. Otherwise it sends an error reply and ends the session. It reads and writes
 * session fields directly, so the session's searcher, callbacks and location operator must be set
 * before a location arrives.
 */
package cn.gardario.proguard;

import cn.gardario.common.util.ErrorUtil;
import cn.gardario.common.util.LogUtil;
import cn.gardario.preference.PromptStrings;
import cn.gardario.vui.interfaces.ILocationListener;
import cn.gardario.vui.modes.LocationInfo;

final class WeatherLocationListener implements ILocationListener {

	final WeatherSession session;

	WeatherLocationListener(WeatherSession weatherSession) {
		this.session = weatherSession;
	}

	@Override
	public void onLocationResult(LocationInfo info, ErrorUtil error) {
		if (info != null) {
			session.cityCode = info.getCity();
			info.getAddress();
			info.getProvider();
			double latitude = info.getLatitude();
			double longitude = info.getLongitude();
			if (session.cityCode == null || "".equals(session.cityCode)) {
				// No city yet: resolve it once from the coordinates
				if (latitude > 0 && longitude > 0 && session.errorCode == -1) {
					session.errorCode = 0;
					session.locationOperator.requestLocationAt(session.locationListener,latitude, longitude);
					return;
				}
				session.sendMapRequest(-120000,
				        "\u6ca1\u6709\u5e2e\u60a8\u5b9a\u4f4d\u5230\u5f53\u524d\u4f4d\u7f6e\u7684\u7ecf\u7eac\u5ea6",
				        session.domain, session.sessionCode);
				session.endSession();
				return;
			}
			LogUtil.i("WeatherSession", ".onLocationResult." + session.cityCode + "  " + session.city + " " 
				            + session.weatherCallback);
			if (session.weatherSearcher != null) {
				session.weatherSearcher.queryText(session.cityCode, session.city, session.weatherCallback);
			} else {
				TalkResultFactory.logNullError("WeatherSession", "IWeatherOperate");
			}
		} else {
			// A null location means there was no fix at all, so a prompt is shown and the session
			// closes.
			session.sendTalkShow(PromptStrings.responseText41);
			session.endSession();
		}
	}

}
