/*
 * Loopback HTTP server for download tests, serving one generated byte array at /app.apk. The
 * handler records each request's Range header, serves from the requested offset with 206 and a
 * Content-Range header, and writes the body in 4 KiB pieces with a pause after each one. It binds
 * to a free port, so url() must be read after construction, and stop() ends it.
 */
package com.youku.tv.app.packagedownloadcomponent;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Loopback HTTP server for download tests: serves one apk-like file at /app.apk, answers
 * "Range: bytes=N-" with 206 and the remaining bytes, and sends the body in 4 KiB pieces with a
 * pause between them so a test can act while a download runs.
 */
public class ApkServer {
    /**
     * Filled with a fixed pattern so a test can compare downloaded bytes with it.
     */
    public final byte[] body;
    /** The Range header of each request (null when absent). */
    public final List<String> ranges = new CopyOnWriteArrayList<String>();
    /**
     * Bound to the loopback address only.
     */
    private final HttpServer server;

    public ApkServer(int size, final long pieceDelayMs) throws IOException {
        body = new byte[size];
        for (int i = 0; i < size; i++) {
            // Byte i is (i * 31 + 7) cut to 8 bits, so a misplaced chunk does not match what
            // should sit at that position.
            body[i] = (byte) (i * 31 + 7);
        }
        // Port 0 lets the system pick a free port, which url() reads back; backlog 0 leaves the
        // system default.
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/app.apk", exchange -> {
            String range = exchange.getRequestHeaders().getFirst("Range");
            // String.valueOf turns a missing header into the text "null".
            ranges.add(String.valueOf(range));
            int from = 0;
            // Only the open-ended form "bytes=N-" is honoured; any other Range value is ignored
            // and the whole file is sent with 200.
            if (range != null && range.startsWith("bytes=") && range.endsWith("-")) {
                // Drops "bytes=" and the final "-": "bytes=4096-" gives 4096, and for a 1 MiB body
                // the header becomes "bytes 4096-1048575/1048576".
                from = Integer.parseInt(range.substring(6, range.length() - 1));
                exchange.getResponseHeaders().add("Content-Range",
                        "bytes " + from + "-" + (size - 1) + "/" + size);
            }
            // "bytes=0-" still answers 200, though its Content-Range header has already been
            // added; the length sent is always size minus from.
            exchange.sendResponseHeaders(from > 0 ? 206 : 200, size - from);
            try (OutputStream out = exchange.getResponseBody()) {
                // Full 4096-byte pieces, with a shorter last piece when the remainder is smaller.
                for (int off = from; off < size; off += 4096) {
                    out.write(body, off, Math.min(4096, size - off));
                    out.flush();
                    // The pause also follows the last piece, so a response lasts at least pieces ×
                    // pieceDelayMs.
                    Thread.sleep(pieceDelayMs);
                }
            } catch (IOException | InterruptedException e) {
                // the client went away (pause, cancel)
            }
        });
        server.start();
    }

    /** The file's URL under the market API host name, which the hosts file points at loopback. */
    public String url() {
        return "http://store.tv.api.example:" + server.getAddress().getPort() + "/app.apk";
    }

    public void stop() {
        // A delay of 0 stops the server without waiting for exchanges still running.
        server.stop(0);
    }
}
