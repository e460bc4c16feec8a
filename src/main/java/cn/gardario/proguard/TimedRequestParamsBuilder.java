/*
 * Gathers the request fields into one map under their wire names and signs that map with
 * UrlSigner. The signing key is the client key followed by the secret key. The URL is then built
 * from the map, signature included.
 */
package cn.gardario.proguard;

import java.util.HashMap;

/**
 * Builds the NLU 2.0 request URL: the 1.0 parameters plus zone, time, token, accessKey and
 * terminalType, signed with the client key (the secret key, when given, is added to the
 * signature only, never sent).
 */
final class TimedRequestParamsBuilder {

    static String build(String url, String clientId, String clientKey, String cmd, String userId,
            String first, String second, String version, String talkData, String type, String zone,
            String timestamp, String channel, String token, String accessKey, String secretKey,
            String terminalType) {
        // Without text no request is made: the empty string is returned instead of a URL, so
        // callers must check for it.
        if (talkData == null || talkData.length() == 0) {
            return "";
        }
        HashMap<String, String> params = new HashMap<String, String>();
        // Every value but the text goes through nz, so a null is sent as an empty parameter rather
        // than left out. The server sees the map keys: clientId is sent as appKey, userId as udid,
        // first as version and second as gps.
        params.put("appKey", RequestParamsBuilder.nz(clientId));
        params.put("method", RequestParamsBuilder.nz(cmd));
        params.put("v", RequestParamsBuilder.nz(version));
        params.put("udid", RequestParamsBuilder.nz(userId));
        params.put("version", RequestParamsBuilder.nz(first));
        params.put("gps", RequestParamsBuilder.nz(second));
        params.put("text", talkData);
        params.put("type", RequestParamsBuilder.nz(type));
        params.put("zone", RequestParamsBuilder.nz(zone));
        params.put("time", RequestParamsBuilder.nz(timestamp));
        params.put("channel", RequestParamsBuilder.nz(channel));
        params.put("token", RequestParamsBuilder.nz(token));
        params.put("accessKey", RequestParamsBuilder.nz(accessKey));
        params.put("terminalType", RequestParamsBuilder.nz(terminalType));
        // appSig is computed before it is put into the map, so the signature never covers itself.
        // For clientKey "k" and secretKey null, the signing key is "k".
        params.put("appSig", UrlSigner.sign(params, RequestParamsBuilder.nz(clientKey) + RequestParamsBuilder.nz(secretKey)));
        return UrlSigner.buildUrl(url, params);
    }
}
