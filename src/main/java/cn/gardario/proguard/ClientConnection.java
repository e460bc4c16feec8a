/*
 * Server-side record of one connected socket: the user info it reported and a line-based writer.
 */
package cn.gardario.proguard;

import java.io.IOException;
import java.io.OutputStream;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;

/** One phone connected to the TV's TcpServer: its socket, the user info it sent, line-wise send. */
class ClientConnection {
    private final Socket socket;
    /**
     * Empty until setUserInfo replaces it.
     */
    private HashMap userInfo = new HashMap();

    ClientConnection(Socket socket) {
        this.socket = socket;
    }

    HashMap getUserInfo() {
        return userInfo;
    }

    void setUserInfo(HashMap info) {
        this.userInfo = info;
    }

    Socket getSocket() {
        return socket;
    }

    /** Sends one message as a line; false when the connection is gone. */
    synchronized boolean send(String data) {
        try {
            OutputStream out = socket.getOutputStream();
            // Newlines inside the message become spaces, so the reader's line split always sees
            // one message: "a\nb" goes out as "a b\n". The method is synchronized, so two threads'
            // messages never interleave bytes.
            out.write((data.replace("\n", " ") + "\n").getBytes(StandardCharsets.UTF_8));
            out.flush();
            return true;
        } catch (IOException e) {
            return false;
        }
    }

    void close() {
        try {
            // Close errors are ignored, so closing twice is harmless.
            socket.close();
        } catch (IOException e) {
            // already closed
        }
    }
}
