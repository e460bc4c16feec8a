package cn.gardario.standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Map;

/**
 * Stand-in for the online TTS server (host tts.example in the code, reached through the hosts
 * file and the "tts_port" preference). GET /ttsService/Authentication?appKey=K answers
 * "token=&lt;sha1(K)&gt;" (401 without a key); GET /ttsService/TTSServiceApi?token=..&synthText=..
 * checks the token (401 otherwise) and streams 16 kHz 16-bit mono PCM: 200 ms of tone per
 * character, its pitch taken from the character.
 */
public class TtsServer {
    private HttpServer server;

    public int start() throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/ttsService/Authentication", this::auth);
        server.createContext("/ttsService/TTSServiceApi", this::synth);
        server.start();
        return server.getAddress().getPort();
    }

    public void stop() {
        if (server != null) server.stop(0);
    }

    static String tokenFor(String appKey) {
        try {
            StringBuilder sb = new StringBuilder();
            for (byte b : MessageDigest.getInstance("SHA-1").digest(appKey.getBytes(StandardCharsets.UTF_8))) {
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private void auth(HttpExchange ex) throws IOException {
        String key = NluServer.query(ex.getRequestURI().getRawQuery()).get("appKey");
        if (key == null || key.isEmpty()) {
            send(ex, 401, "no appKey".getBytes(StandardCharsets.UTF_8));
        } else {
            send(ex, 200, ("token=" + tokenFor(key)).getBytes(StandardCharsets.UTF_8));
        }
    }

    private void synth(HttpExchange ex) throws IOException {
        Map<String, String> q = NluServer.query(ex.getRequestURI().getRawQuery());
        String token = q.get("token");
        String text = q.get("synthText");
        if (token == null || !isIssued(token)) {
            send(ex, 401, "bad token".getBytes(StandardCharsets.UTF_8));
        } else if (text == null || text.isEmpty()) {
            send(ex, 400, "no text".getBytes(StandardCharsets.UTF_8));
        } else {
            send(ex, 200, pcm(text));
        }
    }

    /** Tokens are sha1 hex of an app key: 40 hex digits. */
    private static boolean isIssued(String token) {
        return token.matches("[0-9a-f]{40}");
    }

    static byte[] pcm(String text) {
        int perChar = 16000 / 5;
        byte[] out = new byte[text.length() * perChar * 2];
        for (int c = 0; c < text.length(); c++) {
            double freq = 200 + (text.charAt(c) % 400);
            for (int i = 0; i < perChar; i++) {
                int s = (int) (8000 * Math.sin(2 * Math.PI * freq * i / 16000));
                int at = (c * perChar + i) * 2;
                out[at] = (byte) s;
                out[at + 1] = (byte) (s >> 8);
            }
        }
        return out;
    }

    private static void send(HttpExchange ex, int code, byte[] body) throws IOException {
        ex.sendResponseHeaders(code, body.length);
        OutputStream os = ex.getResponseBody();
        os.write(body);
        os.close();
    }
}
