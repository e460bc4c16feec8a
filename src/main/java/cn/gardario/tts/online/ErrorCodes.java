/*
 * Defines the integer result codes that the synthesis and playback threads pass around and turns
 * them into messages. The codes are 0 for success, 100 and 101 for network and playback failures,
 * HTTP status values, and negative codec results. getErrorMessage holds the known messages,
 * describeError adds a generic fallback, and toUscError wraps any nonzero code.
 */
package cn.gardario.tts.online;

import cn.gardario.common.USCError;

public class ErrorCodes {

    /**
     * toUscError treats this value as success and returns null for it.
     */
    public static final int NO_ERROR = 0;

    public static final int NETWORK_ERROR = 100;
    public static final int PLAY_ERROR = 101;

    /**
     * The synthesis loop compares item results against this value, while success is reported to
     * the callback as NO_ERROR instead.
     */
    public static final int OK = 200;
    public static final int BAD_REQUEST = 400;
    public static final int AUTH_FAILED = 401;
    public static final int FORBIDDEN = 403;
    public static final int NOT_FOUND = 404;
    public static final int METHOD_NOT_ALLOWED = 405;
    public static final int NOT_ACCEPTABLE = 406;
    public static final int REQUEST_TIMEOUT = 408;
    public static final int GONE = 410;
    public static final int PAYLOAD_TOO_LARGE = 413;
    public static final int HTTP_VERSION_UNSUPPORTED = 505;
    public static final int URI_TOO_LONG = 414;
    public static final int UNSUPPORTED_MEDIA_TYPE = 415;
    public static final int INTERNAL_ERROR = 500;
    public static final int NOT_IMPLEMENTED = 501;
    public static final int SERVICE_UNAVAILABLE = 503;
    public static final int GATEWAY_TIMEOUT = 504;

    /**
     * Neither this nor ERROR_700 has a message in getErrorMessage, so describeError gives them the
     * generic form.
     */
    public static final int ERROR_600 = 600;
    public static final int ERROR_700 = 700;

    /**
     * Returns null for any code not listed, including 0, 200, 600 and 700; the negative cases are
     * codec results that synthesize can return.
     */
    public static String getErrorMessage(int sc) {
        String msg = null;
        switch(sc) {
            case -9988:
                msg = "解码后数据为空";
                break;
            // -9989 and -9990 fall through to share one message.
            case -9989:
            case -9990:
                msg = "合成文本为空";
                break;
            case -9997:
                msg = "资源文件错误";
                break;
            case -9995:
                msg = "解码失败";
                break;
            case 100:
                msg = "网络连接错误";
                break;
            case 101:
                msg = "播放异常";
                break;
            case 400:
                msg = "由于语法错误，无法处理客户端的请求。";
                break;
            case 401:
                msg = "appkey 验证不通过";
                break;
            case 403:
                msg = "客户端提交的请求是合法的，但服务器拒绝响应。";
                break;
            case 404:
                msg = "找不到识别服务器，请稍后再试。";
                break;
            case 405:
                msg = "使用不支持的 HTTP 请求方式。如客户端使用了 GET 方法而不是 POST。";
                break;
            case 406:
                msg = "服务器不支持 Http Headers 中的 Accept 属性。";
                break;
            case 408:
                msg = "请求超时。";
                break;
            case 410:
                msg = "Request 请求的资源已经永久失效。";
                break;
            case 413:
                msg = "请求的内容太长，超出服务器的限制。";
                break;
            case 414:
                msg = "URI 太长，服务器不能处理。";
                break;
            case 415:
                msg = "不支持的音频格式";
                break;
            case 500:
                msg = "通用的错误信息。";
                break;
            case 501:
                msg = "服务器不能识别请求的方法，或者该服务的功能不能处理该请求。";
                break;
            case 503:
                msg = "服务不可用";
                break;
            case 504:
                msg = "这是一个代理服务器，没有及时得到上游服务器的返回。";
                break;
            case 505:
                msg = "不支持客户端请求所使用的 HTTP 协议版本";
                break;
        }

        return msg;
    }

    public static String describeError(int sc) {
        String msg = getErrorMessage(sc);
        // Unknown codes get the prefix plus the number, e.g. 600 gives "错误:600".
        return msg != null ? msg : "错误:" + sc;
    }

    public static USCError toUscError(int sc) {
        // 0 gives null, and any other code, e.g. 503, gives a USCError with that code and its
        // described message.
        return sc == 0 ? null : new USCError(sc, describeError(sc));
    }
}
