/*
 * Starts a DmrService for a RecordingHost under a unique name, then acts as a DLNA controller
 * against it on loopback. An SSDP M-SEARCH finds the renderer's description URL, and the control
 * URLs of AVTransport and RenderingControl are taken from the description XML. SOAP actions posted
 * to those URLs start the host's player and, once a proxy is registered, reach the proxy. The
 * helpers use plain java.net code, so the renderer is driven only from outside its own classes.
 */
package com.youku.multiscreen.dlna;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;

import com.youku.multiscreen.RecordingHost;
import com.youku.multiscreen.RecordingPlayerProxy;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.DatagramPacket;
import java.net.HttpURLConnection;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.MulticastSocket;
import java.net.NetworkInterface;
import java.net.URL;
import java.util.concurrent.TimeUnit;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The DLNA renderer, found by SSDP and driven by SOAP actions over loopback, as a controller does. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class DmrServiceTest {

    /**
     * The nanoTime suffix makes the friendly name unique, so findRenderer can pick this renderer
     * out from others that answer on the machine.
     */
    private static final String NAME = "DMR test " + System.nanoTime();
    private RecordingHost host;
    private DmrService dmr;

    @Before
    public void setUp() {
        host = Robolectric.buildService(RecordingHost.class).create().get();
        dmr = new DmrService(host);
        // The name is set before startService.
        dmr.setServiceName(NAME);
        dmr.startService((ConnectivityManager) host.getSystemService(Context.CONNECTIVITY_SERVICE),
                host.getSystemService(Context.WIFI_SERVICE));
    }

    @After
    public void tearDown() {
        dmr.stopService();
    }

    @Test
    public void controllerStartsPlayerAndDrivesProxy() throws Exception {
        URL description = findRenderer(NAME);
        String xml = read(description.openStream());
        // Control URLs may be relative, so they are resolved against the description URL.
        URL avTransport = new URL(description, controlUrl(xml, "AVTransport"));
        URL rendering = new URL(description, controlUrl(xml, "RenderingControl"));

        // Setting the URI on its own starts the host's player, with from set to "dmc" and the URI
        // as given.
        soap(avTransport, "AVTransport", "SetAVTransportURI",
                "<InstanceID>0</InstanceID><CurrentURI>http://media.example/clip.mp4</CurrentURI><CurrentURIMetaData></CurrentURIMetaData>");
        Intent start = host.playerStarts.poll(5, TimeUnit.SECONDS);
        assertNotNull(start);
        assertEquals("dmc", start.getStringExtra("from"));
        assertEquals("http://media.example/clip.mp4", start.getStringExtra("uri"));

        // the player activity comes up: it registers its proxy and reports the start
        RecordingPlayerProxy player = new RecordingPlayerProxy();
        // The later actions are checked on this proxy, so it is registered first and the start is
        // reported, as the player activity does.
        dmr.setMediaPlayerProxy(player);
        dmr.getMediaListener().onPlayStart();

        soap(avTransport, "AVTransport", "Play", "<InstanceID>0</InstanceID><Speed>1</Speed>");
        assertEquals("play", player.calls.poll(5, TimeUnit.SECONDS));
        soap(avTransport, "AVTransport", "Pause", "<InstanceID>0</InstanceID>");
        assertEquals("pause", player.calls.poll(5, TimeUnit.SECONDS));
        soap(avTransport, "AVTransport", "Seek", "<InstanceID>0</InstanceID><Unit>REL_TIME</Unit><Target>00:01:05</Target>");
        // The REL_TIME target 00:01:05 reaches the proxy as 65, that is 1 minute and 5 seconds.
        assertEquals("seek 65", player.calls.poll(5, TimeUnit.SECONDS));
        soap(rendering, "RenderingControl", "SetVolume",
                "<InstanceID>0</InstanceID><Channel>Master</Channel><DesiredVolume>40</DesiredVolume>");
        // DesiredVolume 40 is passed through unchanged.
        assertEquals("volume 40", player.calls.poll(5, TimeUnit.SECONDS));
        String transport = soap(avTransport, "AVTransport", "GetTransportInfo", "<InstanceID>0</InstanceID>");
        // After Pause, GetTransportInfo must report PAUSED_PLAYBACK.
        assertTrue(transport, transport.contains("<CurrentTransportState>PAUSED_PLAYBACK</CurrentTransportState>"));
        soap(avTransport, "AVTransport", "Stop", "<InstanceID>0</InstanceID>");
        assertEquals("stop", player.calls.poll(5, TimeUnit.SECONDS));
    }

    /**
     * The description URL of the renderer called name, found by M-SEARCH on the loopback interface
     * (other renderers on this machine may answer too).
     */
    private static URL findRenderer(String name) throws Exception {
        // The socket is bound to loopback on a free port, with loopback as its multicast
        // interface, so the search and the answers stay on this machine.
        MulticastSocket socket = new MulticastSocket(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0));
        try {
            socket.setNetworkInterface(NetworkInterface.getByInetAddress(InetAddress.getLoopbackAddress()));
            // 1.5 s without an answer ends a round, while MX 1 asks devices to answer within one
            // second.
            socket.setSoTimeout(1500);
            byte[] msg = ("M-SEARCH * HTTP/1.1\r\nHOST: 239.255.255.250:1900\r\nMAN: \"ssdp:discover\"\r\nMX: 1\r\n"
                    + "ST: urn:schemas-upnp-org:device:MediaRenderer:1\r\n\r\n").getBytes("US-ASCII");
            InetSocketAddress group = new InetSocketAddress(InetAddress.getByName("239.255.255.250"), 1900);
            // Up to five rounds, each sending the search and reading answers until the timeout;
            // the AssertionError is thrown only after all five find nothing.
            for (int attempt = 0; attempt < 5; attempt++) {
                socket.send(new DatagramPacket(msg, msg.length, group));
                try {
                    while (true) {
                        DatagramPacket answer = new DatagramPacket(new byte[2048], 2048);
                        socket.receive(answer);
                        // Each answer names its description URL in a LOCATION header, matched
                        // case-insensitively at the start of a line.
                        Matcher m = Pattern.compile("(?im)^LOCATION:\\s*(\\S+)")
                                .matcher(new String(answer.getData(), 0, answer.getLength(), "US-ASCII"));
                        if (m.find()) {
                            URL location = new URL(m.group(1));
                            // Fetches the description and returns it only if its friendlyName
                            // equals name; answers from other renderers are skipped and reading
                            // continues.
                            if (read(location.openStream()).contains("<friendlyName>" + name + "</friendlyName>")) {
                                return location;
                            }
                        }
                    }
                } catch (java.net.SocketTimeoutException e) {
                    // ask again
                }
            }
        } finally {
            socket.close();
        }
        throw new AssertionError("renderer " + name + " not found");
    }

    private static String controlUrl(String description, String service) {
        // A non-greedy match runs from the wanted serviceType to the first controlURL after it,
        // which belongs to that service when each service block lists its type before its control
        // URL; (?s) lets .*? cross line breaks.
        Matcher m = Pattern.compile("(?s)<serviceType>urn:schemas-upnp-org:service:" + service
                + ":1</serviceType>.*?<controlURL>([^<]+)</controlURL>").matcher(description);
        // Fails with the whole description as the message when the service is missing.
        assertTrue(description, m.find());
        return m.group(1);
    }

    private static String soap(URL control, String service, String action, String args) throws Exception {
        String type = "urn:schemas-upnp-org:service:" + service + ":1";
        // args are inserted as raw XML inside the action element of the service's namespace, so
        // they must already be escaped.
        String envelope = "<?xml version=\"1.0\" encoding=\"utf-8\"?>"
                + "<s:Envelope xmlns:s=\"http://schemas.xmlsoap.org/soap/envelope/\" s:encodingStyle=\"http://schemas.xmlsoap.org/soap/encoding/\">"
                + "<s:Body><u:" + action + " xmlns:u=\"" + type + "\">" + args + "</u:" + action + "></s:Body></s:Envelope>";
        HttpURLConnection c = (HttpURLConnection) control.openConnection();
        c.setRequestMethod("POST");
        c.setDoOutput(true);
        c.setRequestProperty("Content-Type", "text/xml; charset=\"utf-8\"");
        // The SOAPACTION header is the quoted service type, a # and the action name.
        c.setRequestProperty("SOAPACTION", "\"" + type + "#" + action + "\"");
        OutputStream out = c.getOutputStream();
        out.write(envelope.getBytes("UTF-8"));
        out.close();
        // Any status other than 200 fails, naming the action.
        assertEquals(action, 200, c.getResponseCode());
        return read(c.getInputStream());
    }

    private static String read(InputStream in) throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        // With a 4096-byte buffer, read returns at least one byte or -1, so the loop stops only at
        // the end of the stream; the stream is then closed and the bytes decoded as UTF-8.
        for (int n; (n = in.read(buf)) > 0; ) {
            out.write(buf, 0, n);
        }
        in.close();
        return out.toString("UTF-8");
    }
}
