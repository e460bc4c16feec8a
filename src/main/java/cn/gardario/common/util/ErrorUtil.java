/*
 * Holds a public, mutable code and message; toString prints them as a small JSON object, e.g.
 * {"code":-1,"message":"update check failed"}.
 */
package cn.gardario.common.util;

/** An error of the speech SDK: a numeric code and its message. */
public class ErrorUtil {
    public int code;
    public String message;

    public ErrorUtil(int code, String message) {
        this.code = code;
        this.message = message;
    }

    @Override
    public String toString() {
        return "{\"code\":" + code + ",\"message\":\"" + message + "\"}";
    }
}
