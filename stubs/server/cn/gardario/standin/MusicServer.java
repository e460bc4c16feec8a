package cn.gardario.standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.Map;

/**
 * Stand-in for the speech SDK's music search server (hosts file: music-search.example on
 * 127.0.0.1:80), GET /music/get_music.php?Maxcount=n[&Songname=s][&Artistname=a]: the songs of
 * the class-path file standin/music.json whose title and artist match those given (neither given:
 * any song), at most Maxcount, as {"musicinfo":[{md5, title, artist, album, image, mp3link}]}.
 */
public class MusicServer {
    private HttpServer server;

    public void start() throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 80), 0);
        server.createContext("/music/get_music.php", this::handle);
        server.start();
    }

    public void stop() {
        if (server != null) server.stop(0);
    }

    private void handle(HttpExchange ex) throws IOException {
        // the client sends the names URL-encoded in the platform charset (UTF-8 here)
        Map<String, String> q = NluServer.query(ex.getRequestURI().getRawQuery());
        JSONArray found = new JSONArray();
        try {
            InputStream in = MusicServer.class.getClassLoader().getResourceAsStream("standin/music.json");
            ByteArrayOutputStream data = new ByteArrayOutputStream();
            byte[] buf = new byte[4096];
            for (int n; in != null && (n = in.read(buf)) > 0; ) data.write(buf, 0, n);
            JSONArray songs = data.size() == 0 ? new JSONArray()
                    : new JSONObject(data.toString("UTF-8")).getJSONArray("musicinfo");
            int max = q.containsKey("Maxcount") ? Integer.parseInt(q.get("Maxcount")) : 10;
            for (int i = 0; i < songs.length() && found.length() < max; i++) {
                JSONObject song = songs.getJSONObject(i);
                if (q.containsKey("Songname") && !song.optString("title").equals(q.get("Songname"))) continue;
                if (q.containsKey("Artistname") && !song.optString("artist").equals(q.get("Artistname"))) continue;
                found.put(song);
            }
            NluServer.sendJson(ex, 200, new JSONObject().put("musicinfo", found).toString());
        } catch (Exception e) {
            ex.sendResponseHeaders(500, -1);
            ex.close();
        }
    }
}
