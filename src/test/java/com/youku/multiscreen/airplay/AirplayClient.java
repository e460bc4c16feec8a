/*
 * Opens one client socket to the receiver's port, writes requests by hand and parses the replies
 * with HttpHandler. request sends a request and reads the response on the same connection. After a
 * /reverse upgrade the roles swap: nextRequest reads requests sent by the receiver, and send
 * writes raw responses to them.
 */
package com.youku.multiscreen.airplay;

import java.io.IOException;
import java.io.OutputStream;
import java.net.Socket;

/**
 * A sender's connection to the receiver over loopback: writes raw HTTP and reads the receiver's
 * responses (or, once reversed, its requests) with the receiver's own HttpHandler.
 */
public class AirplayClient {

    public final Socket socket;
    public final HttpHandler in;

    public AirplayClient(int port) throws IOException {
        socket = new Socket("127.0.0.1", port);
        // A 10 s read timeout makes a missing reply fail the test instead of blocking it for ever.
        socket.setSoTimeout(10000);
        in = new HttpHandler(socket.getInputStream());
    }

    /** Sends a request with the session id and body, and reads the response. */
    public HttpHandler request(String head, byte[] body) throws IOException {
        send(head + "X-Apple-Session-ID: 1bd6ceeb-fffd-456c-a09c-996053a7a08c\r\n", body);
        in.parseResponseHeader();
        in.parseBody();
        return in;
    }

    public HttpHandler request(String head) throws IOException {
        // An empty body still yields Content-Length: 0, so the receiver does not wait for a body.
        return request(head, new byte[0]);
    }

    /** Writes head lines (each ending in CRLF), Content-Length and the body. */
    public void send(String head, byte[] body) throws IOException {
        OutputStream out = socket.getOutputStream();
        // head must already end in CRLF; this adds the length line plus the blank line that closes
        // the header.
        out.write((head + "Content-Length: " + body.length + "\r\n\r\n").getBytes("UTF-8"));
        out.write(body);
        out.flush();
    }

    /** On a reversed connection: reads the receiver's next request. */
    public HttpHandler nextRequest() throws IOException {
        in.parseHeader();
        in.parseBody();
        return in;
    }

    public void close() throws IOException {
        socket.close();
    }
}
