/*
 * The connection calls these one at a time in arrival order. For a text frame, onTextMessage runs
 * first and onRawTextMessage follows in the same task with the encoded text.
 */
package com.youku.lib.autobahn;

/**
 * Callbacks of a {@link WebSocketConnection}, delivered on the main thread; each does nothing
 * unless overridden.
 */
public class WebSocketConnectionHandler {

    public void onOpen() {
    }

    public void onTextMessage(String payload) {
    }

    /** The UTF-8 bytes of each text message, delivered besides onTextMessage. */
    public void onRawTextMessage(byte[] payload) {
    }

    public void onBinaryMessage(byte[] payload) {
    }

    public void onClose(int code, String reason) {
    }
}
