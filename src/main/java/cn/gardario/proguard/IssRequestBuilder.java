/*
 * Builds request parameter strings for a remote talk service, holding the app credentials and
 * optional settings between calls. query picks a protocol by version: "1.0" goes through
 * RequestParamsBuilder, and every other value goes through TimedRequestParamsBuilder with the
 * version forced to "2.0" plus a timestamp, time zone, token and access and secret keys. The
 * setters must run before query for their values to appear in the built request. If the base URL
 * was never set, it is decoded once from one of the two stored code arrays.
 */
package cn.gardario.proguard;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class IssRequestBuilder {
    /**
     * Shared by all instances; timestamps use this pattern in the device's default locale.
     */
    private static final SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
    public static final int[] encodedV1 = {-105,-119,-121,-119,-67,-58,-60,-125,-125,-136,-67,-127,-130,-145,-140,-136,-132,-136,-83,-138,-151,-101,-101,-95,-105,-101};
    public static final int[] encodedV2 = {-105,-119,-121,-119,-67,-58,-60,-130,-116,-65,-125,-128,-143,-138,-134,-130,-134,-81,-136,-149};

    private String baseUrl = "";
    private String clientId = "";
    private String clientKey = "";
    private String userId = "";
    private String firstExtra = "";
    private String secondExtra = "";
    private String zone = "";
    private String channel = "";

    private String terminalType = "";

    // Decodes a string stored as an array of encoded character codes
    public static String decodeChars(int[] codes) {
        char[] buf = new char[codes.length];
        for (int i = 0; i < codes.length; i ++) {
            // Each character is the bitwise complement of its code minus twice its index, so
            // position matters: the same code yields different characters at different indices.
            buf[i] = (char) ((~codes[i]) - i - i);
        }
        return new String(buf);
    }

    public IssRequestBuilder(String appId, String appKey,
                             String userNo) {
        clientId = appId;
        clientKey = appKey;
        userId = userNo;
    }

    public String queryTalk(String version, String talkData, String type,
                            String firstParams, String secondParams) {

        return query("iss.getTalk", version, talkData, type, firstParams,
                secondParams);
    }

    private String requestByVersion1(String _cmd, String version, String talkData, String type, String firstParams, String secondParams) {
        // The default is filled only when baseUrl is null or empty. Whichever version runs first
        // therefore keeps its URL for later calls of either version until setBaseUrl replaces it.
        if (baseUrl == null || baseUrl.equals("")) {
            baseUrl = decodeChars(encodedV1);
        }
        // The extra parameters are stored in fields as well as passed on, so each call overwrites
        // the previous call's values.
        firstExtra = firstParams;
        secondExtra = secondParams;

        return RequestParamsBuilder.build(baseUrl
                        + "/service/iss", clientId, clientKey, _cmd, userId,
                firstExtra, secondExtra, version, talkData, type, channel);
    }

    private String requestByVersion2(String _cmd, String version, String talkData, String type,
                                     String firstParams, String secondParams) {
        if (baseUrl == null || baseUrl.equals("")) {
            baseUrl = decodeChars(encodedV2);
        }
        firstExtra = firstParams;
        secondExtra = secondParams;
        String timestamp = dateFormat.format(new Date(System.currentTimeMillis()));

        return TimedRequestParamsBuilder
                .build(baseUrl + "/service/iss", clientId, clientKey,
                        _cmd, userId, firstExtra, secondExtra, version, talkData,
                        type, zone, timestamp, channel, token, accessKey, secretKey, terminalType);
    }

    public String query(String _cmd, String version, String talkData, String type,
                        String firstParams, String secondParams) {
        // Any version other than exactly "1.0", including null, takes the second protocol.
        return "1.0".equals(version) ? requestByVersion1(_cmd, "1.0", talkData, type, firstParams, secondParams) :
                requestByVersion2(_cmd, "2.0", talkData, type, firstParams, secondParams);
    }


    public void setCredentials(String accessKey, String secretKey) {
        this.secretKey = secretKey;
        this.accessKey = accessKey;
    }

    public void setBaseUrl(String url) {
        baseUrl = url;
    }

    public void setTimeZone(String timeZone) {
        zone = timeZone;
    }

    public void setChannel(String channel) {
        this.channel = channel;
    }

    public void setTerminalType(String type) {
        this.terminalType = type;
    }

    private String token;
    public void setToken(String token) {
        this.token = token;
    }

    private String secretKey;
    private String accessKey;
}
