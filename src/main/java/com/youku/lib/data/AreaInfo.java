/*
 * Holds one area record filled from a JSON object by parseJson, with a one-line text form for
 * logging.
 */
package com.youku.lib.data;

import org.json.JSONObject;

public class AreaInfo {
	public String province;
	public String city;
	public String district;
	public int num;
	public String areaid;
	
	public void parseJson(JSONObject jsonObj) {
		// A null object leaves every field unchanged; missing keys become empty strings or 0.
		if (jsonObj != null) {
			province = jsonObj.optString("province");
			city = jsonObj.optString("city");
			district = jsonObj.optString("district");
			num = jsonObj.optInt("num");
			areaid = jsonObj.optString("areaid");
		}
	}
	
	@Override
	public String toString() {
		return "province=" + province + ",city=" + city + ",district=" + district + ",num=" + num + ",areaid=" + areaid;
		
	}
}
