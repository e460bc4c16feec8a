/*
 * Builds a signed GET URL for the iss.getTalk method from request fields; a null or empty text
 * returns an empty string.
 */
package cn.gardario.proguard;

import java.util.HashMap;

public class TalkRequestBuilder {
	public static String buildTalkUrl(String baseUrl, String appKey,
			String apiSecret, String udid, String version, String gps,
			String protocalVersion, String text, String history) {
		String url = "";
		if (text == null || text.equals("")) {
			return url;
		}

		HashMap<String, String> params = new HashMap<String, String>();
		params.put("appKey", appKey);
		params.put("method", "iss.getTalk");
		params.put("v", protocalVersion);
		params.put("udid", udid);
		params.put("gps", gps);
		params.put("version", version);
		params.put("text", text);
		params.put("history", history);
		// appSig is added after signing, so it is sent in the URL but is not part of the signed
		// text.
		params.put("appSig", UrlSigner.sign(params, apiSecret));

		url = UrlSigner.buildUrl(baseUrl, params);
		return url;
	}
}
