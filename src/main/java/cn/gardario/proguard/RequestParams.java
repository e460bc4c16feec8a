/*
 * Builds an encrypted query string and a signature from a BaseLogInfo. The signature hashes
 * buildTag, the encrypted query and appChannel concatenated in that order.
 */
package cn.gardario.proguard;

public class RequestParams {
    public String query;
    public String signature;

    public RequestParams(BaseLogInfo baseLogInfo) {
        this.query = "";
        this.signature = "";
        this.query = buildQuery(baseLogInfo);
        this.signature = buildSignature(this.query, baseLogInfo.buildTag, baseLogInfo.appChannel);
    }

    /**
     * The plain form is, for example, id=abc&os=android&sv=1.6&an=com.x&av=2.0&net=1, with values
     * not URL-encoded. It is DES-encrypted with buildTag as the key and hex-encoded, or becomes
     * empty if encryption fails.
     */
    private static String buildQuery(BaseLogInfo logInfo) {
        StringBuilder result = new StringBuilder();
        result.append("id=").append(logInfo.deviceId);
        result.append("&os=").append(logInfo.osName);
        result.append("&sv=").append(logInfo.sdkVersion);
        result.append("&an=").append(logInfo.packageName);
        result.append("&av=").append(logInfo.versionName);
        result.append("&net=").append(logInfo.netType);
        return DesCipher.encryptWithKey(result.toString(), logInfo.buildTag);
    }

    private static String buildSignature(String query, String buildTag, String channel) {
        StringBuilder sign = new StringBuilder();
        sign.append(buildTag);
        sign.append(query);
        sign.append(channel);
        return HashUtil.hash(sign.toString());
    }
}
