/*
 * Holds the path of the data collection API and builds its request parameters as a map in which
 * only the token carries a value.
 */
package com.youku.pushsdk.network;

import java.util.HashMap;

public class NetworkUtil {
	public static final String COLLECT_API_URL = "/collect-api/v1/guid_devices";

	/**
	 * 构造数据收集接口的参数, 除 token 外其余字段均为空字符串
	 */
	public static HashMap<String, String> getCollectApiParams(String token) {
		HashMap<String, String> params = new HashMap<String, String>();

		// HashMap accepts null values, so a null token is stored as-is rather than rejected.
		params.put("token", token);
		params.put("app", "");
		params.put("pid", "");
		params.put("platform", "");
		params.put("version", "");
		params.put("gdid", "");
		params.put("guid", "");
		params.put("ouid", "");
		params.put("vdid", "");
		params.put("action", "");
		params.put("user_id", "");
		params.put("ip", "");
		params.put("latitude", "");
		params.put("longitude", "");
		params.put("status", "");
		params.put("payload_type", "");

		return params;
	}
}
