/*
 * Background thread that builds a talk query URL with IssRequestBuilder, sends one GET request,
 * and reports one outcome to the RecognizerCallback unless cancelled. The request time in
 * milliseconds is logged as s_time. requestStop() only prevents the request from starting, so the
 * caller then receives NO_RESULT; cancel() also suppresses every callback.
 */
package cn.gardario.proguard;

import android.text.TextUtils;

import cn.gardario.common.logpush.UscLogPush;
import cn.gardario.common.net.DefaultHttpRequest;
import cn.gardario.common.util.ErrorUtil;
import cn.gardario.common.util.LogUtil;
import cn.gardario.preference.RecognizerPreference;

public class VoiceLogUploader extends StoppableThread2 {
    private String appId;
    private String appKey;
    private String charset;
    /**
     * Defaults are 10 s to connect and 3 s to read, both in milliseconds. setTimeouts accepts
     * values from 0 to 10000 inclusive.
     */
    private int connectTimeout = 10000;
    private String deviceId;
    private String extraParams = "";
    private String latitude;
    private RecognizerCallback listener;
    private String longitude;
    private String paramFlag;
    private String protocol;
    private String proxyHost;
    private String proxyPort;
    private int readTimeout = 3000;
    private String sessionKey;
    private String token;
    private String userId;
    private String version;

    public VoiceLogUploader(RecognizerCallback listener, String appKey, String baseUrl, String userId, String deviceId, String appId, String version, String sessionKey, String latitude, String longitude, String protocol, String charset, String paramFlag, String proxyHost, String proxyPort, String extraParams) {
        this.listener = listener;
        this.appKey = appKey;
        // The baseUrl argument is kept in the field named token. run() uses it as the builder's
        // base URL unless it is null or empty.
        this.token = baseUrl;
        this.userId = userId;
        this.deviceId = deviceId;
        this.appId = appId;
        this.version = version;
        this.sessionKey = sessionKey;
        this.latitude = latitude;
        this.longitude = longitude;
        this.protocol = protocol;
        this.charset = charset;
        this.paramFlag = paramFlag;
        this.proxyHost = proxyHost;
        this.proxyPort = proxyPort;
        this.extraParams = extraParams;
    }

    // The read timeout is only applied when the connect timeout is in range.
    public void setTimeouts(int connectTimeout, int readTimeout) {
        // Example: (12000, 500) changes neither value, while (5000, 20000) sets only the connect
        // timeout, to 5000.
        if (connectTimeout < 0 || connectTimeout > 10000) {
            LogUtil.w("OnlinePVRThread", String.valueOf(connectTimeout) + "out of range,must be 0-" + 10000);
        } else {
            this.connectTimeout = connectTimeout;
            if (readTimeout < 0 || readTimeout > 10000) {
                LogUtil.w("OnlinePVRThread", String.valueOf(readTimeout) + "out of range,must be 0-" + 10000);
            } else {
                this.readTimeout = readTimeout;
            }
        }
    }

    @Override
    public void run() {
        IssRequestBuilder builder = new IssRequestBuilder(this.userId, this.deviceId, this.appId);
        if (!(this.token == null || this.token.equals(""))) {
            builder.setBaseUrl(this.token);
        }
        // Arguments reach builder setters under different names: protocol goes to setTimeZone,
        // charset to setChannel, extraParams to setTerminalType, paramFlag to setToken, and the
        // proxy host and port to setCredentials.
        builder.setTimeZone(this.protocol);
        builder.setChannel(this.charset);
        builder.setTerminalType(this.extraParams);
        builder.setToken(this.paramFlag);
        builder.setCredentials(this.proxyHost, this.proxyPort);
        // Location is sent as "latitude,longitude"; a null latitude becomes the text null through
        // String.valueOf.
        String url = builder.queryTalk(RecognizerPreference.nluVersion, this.appKey, this.sessionKey, this.version, String.valueOf(this.latitude) + "," + this.longitude);
        String result = "NO_RESULT";
        // An empty URL, or a stop or cancel before this point, skips the request and leaves result
        // as NO_RESULT.
        if (!TextUtils.isEmpty(url) && !this.stopped && !this.cancelled) {
            try {
                long ts1 = System.currentTimeMillis();
                result = DefaultHttpRequest.getHttpResponse(url, "GET", this.connectTimeout, this.readTimeout);
                UscLogPush.addSematicLog("s_time", new StringBuilder().append(System.currentTimeMillis() - ts1).toString());
            } catch (Exception e) {
                e.printStackTrace();
                if (this.listener != null && !this.cancelled) {
                    // A request failure reports error -100002 and returns, so onResult is not
                    // called for this run.
                    this.listener.onError(new ErrorUtil(-100002, "\u8bed\u4e49\u670d\u52a1\u5668\u8bbf\u95ee\u5f02\u5e38"));
                    return;
                }
                return;
            }
        }
        if (!this.cancelled && this.listener != null) {
            this.listener.onResult(result);
        }
    }
}
