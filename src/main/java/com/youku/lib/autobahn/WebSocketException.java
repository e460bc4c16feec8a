/*
 * Thrown only by connect, before the socket opens; the two-argument form carries the URI parsing
 * failure as its cause.
 */
package com.youku.lib.autobahn;

/** A websocket connection could not be started (bad URI, already connected). */
public class WebSocketException extends Exception {
    public WebSocketException(String message) {
        super(message);
    }

    public WebSocketException(String message, Throwable cause) {
        super(message, cause);
    }
}
