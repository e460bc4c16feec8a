/*
 * Holds the fixed settings of one talk session and turns a text into a signed request URL. It does
 * this by handing those settings, with the per-call version and app key, to
 * TalkRequestBuilder.buildTalkUrl.
 */
package cn.gardario.proguard;

/** A fake-mode talk request: base URL, device, version, secret, protocol version and GPS. */
final class TalkRequest {
    private final String baseUrl;
    private final String udid;
    private final String version;
    private final String secret;
    private final String protocolVersion;
    private final String gps;

    TalkRequest(String baseUrl, String udid, String version, String secret, String protocolVersion, String gps) {
        this.baseUrl = baseUrl;
        this.udid = udid;
        this.version = version;
        this.secret = secret;
        this.protocolVersion = protocolVersion;
        this.gps = gps;
    }

    /** The signed iss.getTalk URL for a text ("" for an empty text). */
    String buildUrl(String v, String appKey, String text) {
        // Every argument except baseUrl and text goes through nz, so a null is sent as an empty
        // parameter. The last argument is always the empty string.
        return TalkRequestBuilder.buildTalkUrl(baseUrl, nz(appKey), nz(secret), nz(udid), nz(version), nz(gps),
                nz(v), text, "");
    }

    /**
     * Returns the empty string for null and any other string unchanged.
     */
    private static String nz(String s) {
        return s == null ? "" : s;
    }
}
