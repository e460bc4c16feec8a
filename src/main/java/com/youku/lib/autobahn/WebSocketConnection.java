/*
 * Each connect call builds a new Java-WebSocket client. Its callbacks run on the client's own
 * thread, so each one wraps its event in a Runnable posted to the main looper, and the handler
 * sees open, messages and close in the order they arrived. mClient is the only state, and
 * isConnected, sendTextMessage and disconnect always act on the latest client. A text frame
 * reaches the handler twice: as a String, then as its UTF-8 bytes.
 */
package com.youku.lib.autobahn;

import android.os.Handler;
import android.os.Looper;

import org.java_websocket.WebSocket;
import org.java_websocket.client.WebSocketClient;
import org.java_websocket.handshake.ServerHandshake;

import java.net.URI;
import java.nio.ByteBuffer;
import java.nio.charset.Charset;

/**
 * Websocket client in the style of Autobahn for Android, backed by Java-WebSocket: connect()
 * opens the connection in the background and the handler's callbacks run on the main thread.
 */
public class WebSocketConnection {

    /**
     * Bound to the main looper when the object is built, whichever thread builds it, so every
     * handler callback runs on the UI thread.
     */
    private final Handler mMain = new Handler(Looper.getMainLooper());
    private WebSocketClient mClient;

    /**
     * Checks run synchronously and throw before any network work. After mClient.connect() returns,
     * success or failure is reported only through the handler.
     */
    public void connect(String wsUri, final WebSocketConnectionHandler handler) throws WebSocketException {
        if (isConnected()) {
            throw new WebSocketException("already connected");
        }
        URI uri;
        try {
            uri = new URI(wsUri);
        } catch (Exception e) {
            throw new WebSocketException("invalid websocket URI: " + wsUri, e);
        }
        if (!"ws".equals(uri.getScheme()) && !"wss".equals(uri.getScheme())) {
            throw new WebSocketException("unsupported scheme: " + uri.getScheme());
        }
        // The final parameters of each override are captured by the Runnable it posts, so the
        // values stay fixed after the callback returns.
        mClient = new WebSocketClient(uri) {
            @Override
            public void onOpen(ServerHandshake handshake) {
                post(new Runnable() {
                    public void run() {
                        handler.onOpen();
                    }
                });
            }

            @Override
            public void onMessage(final String message) {
                post(new Runnable() {
                    public void run() {
                        handler.onTextMessage(message);
                        handler.onRawTextMessage(message.getBytes(Charset.forName("UTF-8")));
                    }
                });
            }

            @Override
            public void onMessage(ByteBuffer bytes) {
                // The remaining bytes are copied now, so the posted task holds its own array and
                // does not read the buffer later; a 0-byte frame gives an empty array.
                final byte[] data = new byte[bytes.remaining()];
                bytes.get(data);
                post(new Runnable() {
                    public void run() {
                        handler.onBinaryMessage(data);
                    }
                });
            }

            @Override
            public void onClose(final int code, final String reason, boolean remote) {
                post(new Runnable() {
                    public void run() {
                        handler.onClose(code, reason);
                    }
                });
            }

            @Override
            public void onError(Exception ex) {
                // a failure is followed by onClose
            }
        };
        // Returns at once; isConnected stays false until the opening handshake completes.
        mClient.connect();
    }

    /**
     * True only in the OPEN state, so it is false before the handshake, while closing and after
     * close.
     */
    public boolean isConnected() {
        return mClient != null && mClient.getReadyState() == WebSocket.READYSTATE.OPEN;
    }

    /**
     * Starts the closing handshake and keeps mClient; onClose reaches the handler later on the
     * main thread. Does nothing before the first connect.
     */
    public void disconnect() {
        if (mClient != null) {
            mClient.close();
        }
    }

    /**
     * When the connection is not open, payload is dropped silently and no error reaches the
     * caller.
     */
    public void sendTextMessage(String payload) {
        if (isConnected()) {
            mClient.send(payload);
        }
    }

    /**
     * Handler.post queues in order, which keeps events in the order the client delivered them.
     */
    private void post(Runnable r) {
        mMain.post(r);
    }
}
