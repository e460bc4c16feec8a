package com.youku.multiscreensdk.example;

import org.java_websocket.client.WebSocketClient;
import org.java_websocket.handshake.ServerHandshake;

import java.net.URI;

/**
 * Stand-in for the phone's YoukuPlay client: a WebSocket client on loopback that sends the app-info
 * frame and "youkuMultiscreen://" command frames (pairs joined by the literal markers the TV
 * splits on).
 */
public class PhoneClient {

    private static final String PAIR_MARKER = "c2RrX21ldGhvZF9zZXEx";
    private static final String VALUE_MARKER = "c2RrX3BhcmFtc19zZXEx";

    private WebSocketClient client;

    /** Connects, retrying for up to 2 s while the TV's server thread is still binding. */
    public PhoneClient(int port) throws Exception {
        for (int attempt = 0; attempt < 20; attempt++) {
            client = new WebSocketClient(new URI("ws://127.0.0.1:" + port + "/")) {
                @Override
                public void onOpen(ServerHandshake handshake) {
                }

                @Override
                public void onMessage(String message) {
                }

                @Override
                public void onClose(int code, String reason, boolean remote) {
                }

                @Override
                public void onError(Exception ex) {
                }
            };
            if (client.connectBlocking()) {
                return;
            }
            Thread.sleep(100);
        }
        throw new IllegalStateException("no YoukuPlay server on port " + port);
    }

    /** The phone app's info, sent as the first frame. */
    public void sendAppInfo(String appInfoJson) {
        client.send(appInfoJson);
    }

    /** A command: scene, method, then extra key/value pairs. */
    public void sendCommand(String scene, String method, String... extras) {
        StringBuilder frame = new StringBuilder("youkuMultiscreen://");
        frame.append("scene").append(VALUE_MARKER).append(scene);
        frame.append(PAIR_MARKER).append("method").append(VALUE_MARKER).append(method);
        for (int i = 0; i + 1 < extras.length; i += 2) {
            frame.append(PAIR_MARKER).append(extras[i]).append(VALUE_MARKER).append(extras[i + 1]);
        }
        client.send(frame.toString());
    }

    public void close() throws InterruptedException {
        client.closeBlocking();
    }
}
