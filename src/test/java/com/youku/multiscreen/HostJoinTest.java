package com.youku.multiscreen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assume.assumeTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;

import com.youku.multiscreen.aidl.IMultiScreenService;
import com.youku.multiscreen.airplay.AirplayClient;
import com.youku.multiscreen.airplay.AirplayService;
import com.youku.multiscreen.airplay.HttpHandler;

import java.lang.reflect.Field;
import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.Collections;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.util.ReflectionHelpers;

/**
 * The host service as a TV app runs it: a network comes up, the host starts AirPlay (and DLNA);
 * the player registers its proxy and reports its state through the host's binder.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class HostJoinTest {

    private RecordingHost host;

    @After
    public void tearDown() {
        if (host != null) {
            host.onDestroy();
        }
    }

    @Test
    public void networkUpStartsAirplayAndPlayerEventsReachTheSender() throws Exception {
        // the host starts its receivers only when the machine has a non-loopback IPv4 address
        // (AbstractMultisreenService.getLocalIpAddress); the receivers themselves bind to loopback
        assumeTrue(hasNonLoopbackIPv4());
        host = Robolectric.buildService(RecordingHost.class).create().get();
        ConnectivityManager cm = (ConnectivityManager) host.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo wifi = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED);
        ReflectionHelpers.setField(wifi, "mTypeName", "WIFI");
        shadowOf(cm).setActiveNetworkInfo(wifi);
        host.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        shadowOf(Looper.getMainLooper()).idle();
        Field f = AbstractMultisreenService.class.getDeclaredField("mAirplayService");
        f.setAccessible(true);
        AirplayService airplay = (AirplayService) f.get(host);
        assertNotNull("AirPlay not started on network up", airplay);
        int port = airplay.getAirplayThread().getAirplayPort();

        AirplayClient control = new AirplayClient(port);
        control.request("GET /server-info HTTP/1.1\r\n");
        AirplayClient events = new AirplayClient(port);
        events.request("POST /reverse HTTP/1.1\r\nUpgrade: PTTH/1.0\r\n");
        control.request("POST /play HTTP/1.1\r\nContent-Type: text/parameters\r\n",
                "Content-Location: http://media.example/movie.mp4\n".getBytes("UTF-8"));
        assertNotNull(host.playerStarts.poll(5, TimeUnit.SECONDS));
        assertTrue(stateOf(events.nextRequest()).contains("loading"));

        IMultiScreenService binder = IMultiScreenService.Stub.asInterface(host.onBind(new Intent()));
        RecordingPlayerProxy player = new RecordingPlayerProxy();
        binder.registerMediaPlayerProxy(player);
        binder.onPlay();
        assertTrue(stateOf(events.nextRequest()).contains("<string>playing</string>"));
        control.request("POST /scrub?position=10.000000 HTTP/1.1\r\n");
        assertEquals("seek 10", player.calls.poll(5, TimeUnit.SECONDS));
        binder.onStop();
        assertTrue(stateOf(events.nextRequest()).contains("<string>stopped</string>"));
    }

    private static boolean hasNonLoopbackIPv4() throws Exception {
        for (NetworkInterface ni : Collections.list(NetworkInterface.getNetworkInterfaces())) {
            for (InetAddress a : Collections.list(ni.getInetAddresses())) {
                if (a instanceof Inet4Address && !a.isLoopbackAddress()) {
                    return true;
                }
            }
        }
        return false;
    }

    private static String stateOf(HttpHandler event) {
        assertEquals("/event", event.getUri());
        return event.getBody().toString();
    }
}
