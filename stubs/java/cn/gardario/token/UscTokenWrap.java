package cn.gardario.token;

/**
 * Stand-in for the vendor's token unwrapper (not in the tree). The TTS stand-in server answers the
 * authentication request with a plain line "token=&lt;value&gt;"; this keeps that value (or the whole
 * answer when it has no "token=" prefix).
 */
public class UscTokenWrap {
    private String token = "";

    public void parse(String responseBody, String appKey) {
        String body = responseBody == null ? "" : responseBody.trim();
        token = body.startsWith("token=") ? body.substring("token=".length()) : body;
    }

    public String getToken() {
        return token;
    }

    public void reset() {
        token = "";
    }
}
