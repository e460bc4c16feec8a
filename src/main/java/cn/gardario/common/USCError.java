/*
 * Holds a public, mutable code and message; toString joins them as code, colon, message.
 */
package cn.gardario.common;

/** Recognizer or online TTS error: code and message. */
public class USCError {
    public int code;
    public String msg;

    public USCError(int code, String msg) {
        this.code = code;
        this.msg = msg;
    }

    @Override
    public String toString() {
        return code + ":" + msg;
    }
}
