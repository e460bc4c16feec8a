/*
 * Each test starts an AirplayService on a RecordingHost service with loopback topology discovery
 * installed, and reads the port its AirPlay thread listens on. The test then acts as a sender
 * through AirplayClient connections: plain requests on a control connection, and PTTH reverse
 * connections on which the receiver sends requests of its own, such as events and asset fetches.
 * What the receiver does is observed through the host's queues of player, photo and slideshow
 * starts and stops, and through a RecordingPlayerProxy's calls. Binary plist bodies are built by
 * hand with bplist and ascii.
 */
package com.youku.multiscreen.airplay;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;

import com.youku.multiscreen.RecordingHost;
import com.youku.multiscreen.RecordingPlayerProxy;
import com.youku.multiscreen.aidl.IMultiScreenService;
import com.youku.multiscreensdk.example.LoopbackTopologyDiscovery;

import java.io.ByteArrayOutputStream;
import java.net.InetAddress;
import java.util.concurrent.TimeUnit;

import javax.jmdns.JmDNS;
import javax.jmdns.ServiceInfo;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The AirPlay receiver of the host service, driven by a sender over loopback sockets. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class AirplayReceiverTest {

    private RecordingHost host;
    private AirplayService service;
    private int port;

    @Before
    public void setUp() {
        // Installed before the service starts, so that it discovers the loopback topology.
        LoopbackTopologyDiscovery.install();
        host = Robolectric.buildService(RecordingHost.class).create().get();
        service = new AirplayService(host, null);
        service.startService((ConnectivityManager) host.getSystemService(Context.CONNECTIVITY_SERVICE),
                host.getSystemService(Context.WIFI_SERVICE));
        // The port is read only after startService, once the AirPlay thread exists.
        port = service.getAirplayThread().getAirplayPort();
    }

    @After
    public void tearDown() {
        // Stops the service after every test, freeing its port and ending its announcement.
        service.stopService();
    }

    @Test
    public void serverInfoAnswersDevicePlist() throws Exception {
        AirplayClient sender = new AirplayClient(port);
        // The request is a request line and headers only, with no body.
        HttpHandler r = sender.request("GET /server-info HTTP/1.1\r\n");
        assertEquals("200", r.getPre().get("response_code"));
        assertEquals("text/x-apple-plist+xml", r.getHeaders().get("content-type"));
        String plist = r.getBody().toString();
        assertTrue(plist, plist.contains("<key>model</key>") && plist.contains("AppleTV3,1"));
        assertTrue(plist, plist.contains("<integer>8317</integer>"));
    }

    @Test
    public void receiverIsAnnouncedOverMdnsOnLoopback() throws Exception {
        // The browser is bound to the loopback address, where the service announces itself in
        // these tests.
        JmDNS browser = JmDNS.create(InetAddress.getLoopbackAddress());
        try {
            // other processes on this machine may announce receivers on loopback too: ours has our port
            // (a name taken by another process is probed and renamed first, which takes seconds)
            ServiceInfo found = null;
            // Retries for up to 30 seconds. Each round sleeps 500 ms and then lists with a
            // 2-second timeout, keeping a record only if its port and both TXT values match.
            for (long end = System.currentTimeMillis() + 30000; found == null && System.currentTimeMillis() < end; ) {
                Thread.sleep(500);
                for (ServiceInfo info : browser.list("_airplay._tcp.local.", 2000)) {
                    if (info.getPort() == port && "AppleTV3,1".equals(info.getPropertyString("model"))
                            && "0x3833".equals(info.getPropertyString("features"))) {
                        found = info;
                    }
                }
            }
            assertNotNull("no _airplay._tcp record with port " + port + " and the TXT keys model and features", found);
        } finally {
            browser.close();
        }
    }

    @Test
    public void playStartsHostPlayerAndReverseChannelGetsLoadingEvent() throws Exception {
        AirplayClient control = new AirplayClient(port);
        control.request("GET /server-info HTTP/1.1\r\n");
        AirplayClient events = new AirplayClient(port);
        // Answered with 101. From then on the receiver uses this connection to send its own
        // requests, such as the /event read below.
        HttpHandler upgrade = events.request("POST /reverse HTTP/1.1\r\nUpgrade: PTTH/1.0\r\nConnection: Upgrade\r\n");
        assertEquals("101", upgrade.getPre().get("response_code"));
        assertEquals("PTTH/1.0", upgrade.getHeaders().get("upgrade"));

        // A text/parameters body holds "Key: value" lines separated by newlines. Start-Position
        // 0.25 is expected back as the float extra "position".
        HttpHandler r = control.request("POST /play HTTP/1.1\r\nContent-Type: text/parameters\r\n",
                "Content-Location: http://media.example/movie.mp4\nStart-Position: 0.25\n".getBytes("UTF-8"));
        assertEquals("200", r.getPre().get("response_code"));
        // Waits up to 5 seconds for the host to receive the player intent.
        Intent start = host.playerStarts.poll(5, TimeUnit.SECONDS);
        assertNotNull(start);
        assertEquals("airplay", start.getStringExtra("from"));
        assertEquals("http://media.example/movie.mp4", start.getStringExtra("uri"));
        assertEquals(0.25f, start.getFloatExtra("position", -1), 0.0001f);

        HttpHandler event = events.nextRequest();
        assertEquals("/event", event.getUri());
        String body = event.getBody().toString();
        assertTrue(body, body.contains("<string>video</string>") && body.contains("<string>loading</string>"));
    }

    @Test
    public void binaryPlistPlayCarriesUrlAndStartPosition() throws Exception {
        // The objects are passed in reference order: object 0 is the dictionary, its two keys are
        // objects 1 and 2, and their values are objects 3 and 4.
        byte[] plist = bplist(new byte[] { (byte) 0xD2, 1, 2, 3, 4 }, ascii("Content-Location"),
                ascii("Start-Position"), ascii("http://media.example/movie.m3u8"),
                new byte[] { 0x22, 0x3E, (byte) 0x80, 0, 0 }); // real 0.25
        AirplayClient sender = new AirplayClient(port);
        sender.request("POST /play HTTP/1.1\r\nContent-Type: application/x-apple-binary-plist\r\n", plist);
        Intent start = host.playerStarts.poll(5, TimeUnit.SECONDS);
        assertNotNull(start);
        assertEquals("http://media.example/movie.m3u8", start.getStringExtra("uri"));
        assertEquals(0.25f, start.getFloatExtra("position", -1), 0.0001f);

        // a sender's real is usually a double
        sender.request("POST /play HTTP/1.1\r\nContent-Type: application/x-apple-binary-plist\r\n",
                bplist(new byte[] { (byte) 0xD2, 1, 2, 3, 4 }, ascii("Content-Location"), ascii("Start-Position"),
                        ascii("http://media.example/movie.m3u8"), new byte[] { 0x23, 0x3F, (byte) 0xE0, 0, 0, 0, 0, 0, 0 }));
        start = host.playerStarts.poll(5, TimeUnit.SECONDS);
        assertNotNull(start);
        // The same start position written as an 8-byte real is expected to arrive as 0.5.
        assertEquals(0.5f, start.getFloatExtra("position", -1), 0.0001f);
    }

    @Test
    public void playbackControlsReachRegisteredProxy() throws Exception {
        RecordingPlayerProxy player = new RecordingPlayerProxy();
        AirplayClient sender = new AirplayClient(port);
        sender.request("POST /play HTTP/1.1\r\nContent-Type: text/parameters\r\n",
                "Content-Location: http://media.example/movie.mp4\n".getBytes("UTF-8"));
        assertNotNull(host.playerStarts.poll(5, TimeUnit.SECONDS));
        // The proxy is registered only after playback has started through the host.
        service.setMediaPlayerProxy(player);

        String scrub = sender.request("GET /scrub HTTP/1.1\r\n").getBody().toString();
        assertTrue(scrub, scrub.startsWith("duration: 120\r\nposition: 30"));
        // A position of 42.5 seconds is expected to reach the proxy as "seek 42".
        sender.request("POST /scrub?position=42.500000 HTTP/1.1\r\n");
        assertEquals("seek 42", player.calls.poll(5, TimeUnit.SECONDS));
        // Rate 0 is expected to pause and rate 1 to play.
        sender.request("POST /rate?value=0.000000 HTTP/1.1\r\n");
        assertEquals("pause", player.calls.poll(5, TimeUnit.SECONDS));
        String info = sender.request("GET /playback-info HTTP/1.1\r\n").getBody().toString();
        assertTrue(info, info.contains("<key>duration</key>") && info.contains("<real>120.0</real>"));
        // Accepts a single newline, or any whitespace, between the rate key and its real value.
        assertTrue(info, info.contains("<key>rate</key>\n<real>0.0</real>") || info.matches("(?s).*<key>rate</key>\\s*<real>0.0</real>.*"));
        sender.request("POST /rate?value=1.000000 HTTP/1.1\r\n");
        assertEquals("play", player.calls.poll(5, TimeUnit.SECONDS));
        // Volume 0.5 is expected to reach the proxy as "volume 50".
        sender.request("POST /volume?volume=0.500000 HTTP/1.1\r\n");
        assertEquals("volume 50", player.calls.poll(5, TimeUnit.SECONDS));
        assertEquals("200", sender.request("POST /stop HTTP/1.1\r\n").getPre().get("response_code"));
        assertEquals("stop", player.calls.poll(5, TimeUnit.SECONDS));
    }

    @Test
    public void photoIsShownAndCachedPhotoDisplayedOnlyWhenKnown() throws Exception {
        // Different n give different contents, so the two photos can be told apart.
        byte[] first = jpeg(1);
        byte[] cached = jpeg(2);
        AirplayClient sender = new AirplayClient(port);
        assertEquals("200", sender.request("PUT /photo HTTP/1.1\r\n", first).getPre().get("response_code"));
        Intent start = host.photoStarts.poll(5, TimeUnit.SECONDS);
        assertNotNull(start);
        assertArrayEquals(first, start.getByteArrayExtra("data"));
        // the photo activity is up and says so, as it does on a device
        IMultiScreenService.Stub.asInterface(host.onBind(new Intent())).setActivityStarted(true);

        sender.request("PUT /photo HTTP/1.1\r\nX-Apple-AssetAction: cacheOnly\r\nX-Apple-AssetKey: K1\r\n", cached);
        // cacheOnly stores the photo under K1 without showing it, so nothing new may arrive within
        // 300 ms.
        assertNull(host.newPhotos.poll(300, TimeUnit.MILLISECONDS));
        sender.request("PUT /photo HTTP/1.1\r\nX-Apple-AssetAction: displayCached\r\nX-Apple-AssetKey: K1\r\n");
        assertArrayEquals(cached, host.newPhotos.poll(5, TimeUnit.SECONDS));
        // K2 was never cached, so displayCached for it is answered with 412.
        HttpHandler unknown = sender.request("PUT /photo HTTP/1.1\r\nX-Apple-AssetAction: displayCached\r\nX-Apple-AssetKey: K2\r\n");
        assertEquals("412", unknown.getPre().get("response_code"));
    }

    @Test
    public void slideshowFetchesAssetsOverReverseChannelUntil204() throws Exception {
        AirplayClient control = new AirplayClient(port);
        String features = control.request("GET /slideshow-features HTTP/1.1\r\n").getBody().toString();
        assertTrue(features, features.contains("<key>themes</key>"));
        // Three reverse connections are opened. The second is expected to get slideshow events and
        // the third asset requests; the first is not read.
        AirplayClient photoEvents = reverse();
        AirplayClient slideEvents = reverse();
        AirplayClient assets = reverse();

        String settings = "<?xml version=\"1.0\" encoding=\"UTF-8\"?><plist version=\"1.0\"><dict>"
                + "<key>settings</key><dict><key>slideDuration</key><integer>3</integer>"
                + "<key>theme</key><string>Classic</string></dict>"
                + "<key>state</key><string>playing</string></dict></plist>";
        // The settings give a 3-second slide duration, the Classic theme and the state playing.
        assertEquals("200", control.request("PUT /slideshows/1 HTTP/1.1\r\nContent-Type: text/x-apple-plist+xml\r\n",
                settings.getBytes("UTF-8")).getPre().get("response_code"));
        assertTrue(slideEvents.nextRequest().getBody().toString().contains("<string>loading</string>"));

        HttpHandler get = assets.nextRequest();
        assertEquals(AirplayResponse.Method.GET, get.getMethod());
        assertEquals("/slideshows/1/assets/1", get.getUri());
        byte[] photo = jpeg(3);
        // The answer carries the photo and the id 7. The photo should reach the host, and the id
        // should appear in the next playing event.
        assets.send("HTTP/1.1 200 OK\r\nContent-Type: application/x-apple-binary-plist\r\n", assetPlist(photo, 7));
        Intent start = host.photoStarts.poll(5, TimeUnit.SECONDS);
        assertNotNull(start);
        assertArrayEquals(photo, start.getByteArrayExtra("data"));
        String playing = slideEvents.nextRequest().getBody().toString();
        assertTrue(playing, playing.contains("<string>playing</string>") && playing.contains("<integer>7</integer>"));

        assertEquals("/slideshows/1/assets/1", assets.nextRequest().getUri());
        // A 204 answer to the next asset request is expected to make the host stop the slideshow.
        assets.send("HTTP/1.1 204 No Content\r\n", new byte[0]);
        assertNotNull(host.slideShowStops.poll(5, TimeUnit.SECONDS));
    }

    private AirplayClient reverse() throws Exception {
        AirplayClient c = new AirplayClient(port);
        // Each connection must be upgraded with 101 before the receiver can send on it.
        assertEquals("101", c.request("POST /reverse HTTP/1.1\r\nUpgrade: PTTH/1.0\r\n").getPre().get("response_code"));
        return c;
    }

    /**
     * 40 bytes starting with the JPEG start-of-image marker. The rest is n*31+i cut to a byte: for
     * example, n=1 and i=2 give 33.
     */
    private static byte[] jpeg(int n) {
        byte[] b = new byte[40];
        b[0] = (byte) 0xFF;
        b[1] = (byte) 0xD8;
        for (int i = 2; i < b.length; i++) {
            b[i] = (byte) (n * 31 + i);
        }
        return b;
    }

    /** A binary plist {data: photo, info: {key: "12", id: id}}, as a sender answers an asset request. */
    private static byte[] assetPlist(byte[] photo, int id) throws Exception {
        ByteArrayOutputStream data = new ByteArrayOutputStream();
        // A data object whose length follows as a 2-byte big-endian int, so 40 bytes are written
        // as 0x00 and 0x28. The photo must stay under 65536 bytes.
        data.write(new byte[] { 0x4F, 0x11, (byte) (photo.length >> 8), (byte) photo.length });
        data.write(photo);
        // The objects in order are: 0 the outer dict, 1 and 2 the keys data and info, 3 the photo,
        // 4 the inner dict, 5 and 6 the keys key and id, 7 "12", and 8 the id. The id is written
        // as one byte, so it must fit in 0 to 255.
        return bplist(new byte[] { (byte) 0xD2, 1, 2, 3, 4 }, ascii("data"), ascii("info"), data.toByteArray(),
                new byte[] { (byte) 0xD2, 5, 6, 7, 8 }, ascii("key"), ascii("id"), ascii("12"), new byte[] { 0x10, (byte) id });
    }

    /** An ASCII string object (type 5), with an int length when longer than 14. */
    private static byte[] ascii(String s) throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // A length up to 14 fits in the low nibble, so "data" becomes 0x54. "Content-Location" has
        // 16 characters and takes the long form 0x5F, 0x10, 16. The length must fit one byte.
        if (s.length() < 15) {
            out.write(0x50 | s.length());
        } else {
            out.write(new byte[] { 0x5F, 0x10, (byte) s.length() });
        }
        out.write(s.getBytes("US-ASCII"));
        return out.toByteArray();
    }

    /** "bplist00", the objects (object 0 on top), a table of 2-byte offsets, the 32-byte trailer. */
    private static byte[] bplist(byte[]... objects) throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.write("bplist00".getBytes("US-ASCII"));
        int[] offsets = new int[objects.length];
        for (int i = 0; i < objects.length; i++) {
            // Each object's offset counts from the start of the file, so the first object is at 8,
            // right after the header.
            offsets[i] = out.size();
            out.write(objects[i]);
        }
        // Where the offset table begins; the trailer's last field points here.
        int table = out.size();
        for (int o : offsets) {
            // Each offset is written as 2 big-endian bytes, so everything before the table must
            // stay under 65536 bytes.
            out.write(o >> 8);
            out.write(o);
        }
        // Six zero bytes open the trailer, and 6+1+1+8+8+8 makes its 32 bytes.
        out.write(new byte[6]);
        out.write(2); // offset size
        // One-byte references, so at most 256 objects can be addressed. The count below uses only
        // the last byte as well.
        out.write(1); // object reference size
        out.write(new byte[] { 0, 0, 0, 0, 0, 0, 0, (byte) objects.length });
        out.write(new byte[8]); // top object 0
        // Only the low two bytes of the table's position are filled in, which matches the 2-byte
        // offsets.
        out.write(new byte[] { 0, 0, 0, 0, 0, 0, (byte) (table >> 8), (byte) table });
        return out.toByteArray();
    }
}
