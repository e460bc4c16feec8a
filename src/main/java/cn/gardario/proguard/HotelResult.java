/*
 * Reads hotel search slots (city, location, name, ratings, check-in and check-out dates) from
 * semantic.intent and logs them under the HotelMode tag. Each field is stored as the string
 * returned, with no date parsing or rating conversion. All of them stay null when semantic or
 * intent is missing.
 */
package cn.gardario.proguard;

import cn.gardario.common.JsonTool;
import cn.gardario.common.util.LogUtil;

import org.json.JSONObject;

public class HotelResult extends BaseResult {

	public String city;
	public String location;
	public String name;
	public String ratings;
	public String checkinDate;
	public String checkoutDate;

	@Override
	public void parse(JSONObject result) {

		super.parse(result);

		JSONObject sJsonObject = JsonTool.getJSONObject(json, "semantic");
		if (sJsonObject != null) {
			JSONObject sIntent = JsonTool.getJSONObject(sJsonObject, "intent");
			if (sIntent != null) {
				city = JsonTool.getJsonValue(sIntent, "city");
				location = JsonTool.getJsonValue(sIntent, "location");
				name = JsonTool.getJsonValue(sIntent, "name");
				ratings = JsonTool.getJsonValue(sIntent, "ratings");
				checkinDate = JsonTool.getJsonValue(sIntent, "checkinDate");
				checkoutDate = JsonTool.getJsonValue(sIntent, "checkoutDate");
				LogUtil.i("HotelMode", "-city:" + city + " --location:"
						+ location + " --name:" + name + " --ratings:" + ratings
						+ " --checkinDate:" + checkinDate + " --checkoutDate:"
						+ checkoutDate	);
			}
		}
	}

}
