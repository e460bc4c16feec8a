/*
 * Reads a place search from semantic.intent, fills empty slots from other keys, and picks a
 * searchDomain based on the base code and on poi.
 */
package cn.gardario.proguard;

import cn.gardario.common.JsonTool;
import cn.gardario.common.util.LogUtil;

import org.json.JSONObject;

/**
 * 功能: 地图专业搜索内容的解析
 */

public class PlaceSearchResult extends BaseResult {
	public String city;
	public String poi;
	public String category;
	public String sort;
	public String searchDomain;
	

	@Override
	public void parse(JSONObject result) {

		super.parse(result);

		JSONObject semantic = JsonTool.getJSONObject(json, "semantic");
		if (semantic != null) {
			JSONObject intent = JsonTool.getJSONObject(semantic, "intent");
			if (intent != null) {
				city = JsonTool.getJsonValue(intent, "city");
				poi = JsonTool.getJsonValue(intent, "poi");
				// An absent or empty poi is replaced by region, and in the same way category by
				// keyword, before the domain choice below looks at poi.
				if (poi == null || "".equals(poi)) {
					poi = JsonTool.getJsonValue(intent, "region");
				}

				sort = JsonTool.getJsonValue(intent, "sort");
				category = JsonTool.getJsonValue(intent, "category");
				if (category == null || "".equals(category)) {
					category = JsonTool.getJsonValue(intent, "keyword");
				}
				// The rename from 美食 to 餐饮 comes after the keyword fallback, so it also applies
				// when the word came from keyword.
				if ("美食".equals(category)) {
					category = "餐饮";
				}

				// BUSINESS_SEARCH in code wins over everything else. Otherwise a non-null poi
				// other than CURRENT_LOC gives INCITY_SEARCH, and a null poi or CURRENT_LOC gives
				// NEARBY_SEARCH; an empty poi also gives INCITY_SEARCH.
				if ("BUSINESS_SEARCH".equals(code)) {
					searchDomain = "DIANPING";
				} else if (poi != null && !"CURRENT_LOC".equals(poi)) {
					searchDomain = "INCITY_SEARCH";
				} else {
					searchDomain = "NEARBY_SEARCH";
				}

				if ("NEARBY_SEARCH".equals(service)
						|| "INCITY_SEARCH".equals(service)) {
					LogUtil.e("PlaceMode", "PlaceSearchMode_ domain :"
							+ service + " currentCity: " + city
							+ " currentPoi: " + poi + " keyWord: " + category);
				} else if ("cn.gardario.localsearch".equals(service)) {
					LogUtil.e("PlaceMode", "PlaceSearchMode_  domain :"
							+ service + " currentCity: " + city
							+ " currentPoi: " + poi + " code: " + code
							+ " category: " + category);
				}

			}
		}
	}
}
