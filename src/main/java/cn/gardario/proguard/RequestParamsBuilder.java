/*
 * Fills a map with every request parameter, adds the signature, and leaves URL assembly to
 * UrlSigner.
 */
package cn.gardario.proguard;

import java.util.HashMap;

/**
 * Builds the NLU 1.0 request URL (GET url?appKey&method&v&udid&version&gps&text&type&channel&appSig):
 * the parameters of TalkRequestBuilder, signed with the client key by UrlSigner.
 */
final class RequestParamsBuilder {

    static String build(String url, String clientId, String clientKey, String cmd, String userId,
            String first, String second, String version, String talkData, String type, String channel) {
        if (talkData == null || talkData.length() == 0) {
            // Without text there is no request, and callers get an empty URL.
            return "";
        }
        HashMap<String, String> params = new HashMap<String, String>();
        // nz keeps every parameter present, with null turned into an empty value.
        params.put("appKey", nz(clientId));
        params.put("method", nz(cmd));
        params.put("v", nz(version));
        params.put("udid", nz(userId));
        params.put("version", nz(first));
        params.put("gps", nz(second));
        params.put("text", talkData);
        params.put("type", nz(type));
        params.put("channel", nz(channel));
        // Computed before appSig is put, so the signature covers the other nine parameters only.
        params.put("appSig", UrlSigner.sign(params, nz(clientKey)));
        return UrlSigner.buildUrl(url, params);
    }

    static String nz(String s) {
        return s == null ? "" : s;
    }
}
