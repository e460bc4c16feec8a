/*
 * Starts the example host end to end and checks that it joined the network: its AirPlay and DLNA
 * services exist and the DLNA renderer is up. A sender on loopback then opens a control connection
 * and a reversed event connection and asks to play a URL. The host must start its player and
 * announce loading. Player state reported through the host's binder must reach the sender as
 * events, and a scrub from the sender must reach the registered proxy. tearDown stops the host
 * even when an assertion fails.
 */
package com.youku.multiscreen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.youku.multiscreen.aidl.IMultiScreenService;
import com.youku.multiscreen.airplay.AirplayClient;
import com.youku.multiscreen.airplay.AirplayService;
import com.youku.multiscreen.airplay.HttpHandler;
import com.youku.multiscreensdk.example.ExampleHost;

import java.time.Duration;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.util.ReflectionHelpers;

/**
 * The host service as a TV app runs it (the example host): its network is up, so the host starts
 * AirPlay and DLNA; the player registers its proxy and reports its state through the host's binder.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class HostJoinTest {

    /**
     * Kept in a field so that tearDown can stop the host however the test ends.
     */
    private ExampleHost host;

    @After
    public void tearDown() {
        if (host != null) {
            host.stop();
        }
    }

    @Test
    public void networkUpStartsAirplayAndPlayerEventsReachTheSender() throws Exception {
        host = ExampleHost.start();
        String why = " not started on network up: AbstractMultisreenService starts it only when this machine"
                + " has a non-loopback IPv4 address (getLocalIpAddress)";
        // These are private fields read by reflection; a null means the service was never started.
        AirplayService airplay = ReflectionHelpers.getField(host.service, "mAirplayService");
        Object dlna = ReflectionHelpers.getField(host.service, "mDmrService");
        assertNotNull("AirPlay" + why, airplay);
        assertNotNull("DLNA" + why, dlna);
        assertNotNull("DLNA renderer not up", ReflectionHelpers.getField(dlna, "mUpnpService"));
        int port = airplay.getAirplayThread().getAirplayPort();

        AirplayClient control = new AirplayClient(port);
        control.request("GET /server-info HTTP/1.1\r\n");
        AirplayClient events = new AirplayClient(port);
        // The second connection is upgraded to a reverse channel, on which the receiver sends its
        // own event requests. It is opened before play so that the loading event has a channel to
        // travel on.
        events.request("POST /reverse HTTP/1.1\r\nUpgrade: PTTH/1.0\r\n");
        control.request("POST /play HTTP/1.1\r\nContent-Type: text/parameters\r\n",
                "Content-Location: http://media.example/movie.mp4\n".getBytes("UTF-8"));
        // Polls for up to 50 rounds of 100 ms, about 5 s, idling the host's looper each round,
        // because the play request is handled on another thread and the host records the player
        // start only once it gets there.
        for (int i = 0; i < 50 && !host.service.calls.toString().contains("startPlayerActivity"); i++) {
            Thread.sleep(100);
            ExampleHost.idle(Duration.ZERO);
        }
        assertTrue(host.service.calls.toString(), host.service.calls.toString()
                .contains("startPlayerActivity airplay http://media.example/movie.mp4"));
        assertTrue(stateOf(events.nextRequest()).contains("loading"));

        IMultiScreenService binder = host.service.mBinder;
        RecordingPlayerProxy player = new RecordingPlayerProxy();
        // The proxy is registered before onPlay so that the later scrub has a player to reach.
        binder.registerMediaPlayerProxy(player);
        binder.onPlay();
        assertTrue(stateOf(events.nextRequest()).contains("<string>playing</string>"));
        control.request("POST /scrub?position=10.000000 HTTP/1.1\r\n");
        assertEquals("seek 10", player.calls.poll(5, TimeUnit.SECONDS));
        binder.onStop();
        assertTrue(stateOf(events.nextRequest()).contains("<string>stopped</string>"));
    }

    /**
     * Every event arrives as a request to /event whose body carries the state text.
     */
    private static String stateOf(HttpHandler event) {
        assertEquals("/event", event.getUri());
        return event.getBody().toString();
    }
}
