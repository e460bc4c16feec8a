/*
 * Drives the example host's multiscreen server end to end under Robolectric and checks each effect
 * from outside. Every test starts a fresh ExampleHost into the host field, and stopHost stops it
 * again. The YoukuPlayServiceServer singleton supplies the port that PhoneClient connects to. Work
 * the server hands to the main looper runs only when await or ExampleHost.idle pumps it, so
 * assertions follow a poll. Results are read from InjectedKeys for key presses, host.model for
 * commands sent to the app, MultiScreenSDKContext for app info and host.service.calls for player
 * calls.
 */
package com.youku.multiscreensdk.tvserver.api;

import android.app.Application;
import android.os.Build;
import android.os.Bundle;
import android.view.KeyEvent;

import com.youku.multiscreensdk.common.context.AppInfo;
import com.youku.multiscreensdk.common.context.MultiScreenSDKContext;
import com.youku.multiscreensdk.example.ExampleHost;
import com.youku.multiscreensdk.example.InjectedKeys;
import com.youku.multiscreensdk.example.PhoneClient;
import com.youku.multiscreensdk.tvserver.devicemanager.serviceserver.YoukuPlayServiceServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.net.InetAddress;
import java.net.ServerSocket;
import java.time.Duration;
import java.util.concurrent.Callable;

import javax.jmdns.JmDNS;
import javax.jmdns.ServiceEvent;
import javax.jmdns.ServiceInfo;
import javax.jmdns.ServiceListener;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * The multiscreen jobs through the example host: server start and mDNS, phone frames, the app's
 * IModel, initAppInfo and the IDC play push.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class, shadows = InjectedKeys.class)
public class MultiScreenHostTest {

    private ExampleHost host;

    @After
    public void stopHost() {
        // Null when a test failed before ExampleHost.start returned, so there is nothing to stop.
        if (host != null) {
            host.stop();
        }
    }

    /** Polls (running the main looper) until the condition holds, for up to 5 s. */
    private static void await(Callable<Boolean> condition) throws Exception {
        // The condition is checked before each sleep, so one that is already true returns at once.
        // 100 rounds of 50 ms cap the wait near 5 s, and idling with Duration.ZERO runs only the
        // main-looper tasks already due.
        for (int i = 0; i < 100 && !condition.call(); i++) {
            Thread.sleep(50);
            ExampleHost.idle(Duration.ZERO);
        }
        // Checks once more so a timeout fails here with an assertion, instead of the test going on
        // to read state that never arrived.
        assertTrue(condition.call());
    }

    /** The first port from start that a server socket can bind. */
    private static int firstFreePort(int start) {
        // The loop has no upper bound and ends only when some port binds: with 19532 and 19533
        // busy, a start of 19532 gives 19534.
        for (int port = start; ; port++) {
            try {
                // Binding and closing at once only proves the port was free at that moment, so the
                // caller binds it again to hold it.
                new ServerSocket(port).close();
                return port;
            } catch (Exception busy) {
                // try the next one
            }
        }
    }

    @Test
    public void startsYoukuPlayOnFirstFreePortAndAnnouncesIt() throws Exception {
        // Java-WebSocket 1.3.0 leaves a stopped server's port bound until its socket is collected,
        // so earlier hosts in this JVM may hold ports from 19532 on: take the first free one.
        ServerSocket taken = new ServerSocket(firstFreePort(19532));
        try {
            // Starts while the first free port is held, so the server must step past it to a later
            // free one.
            host = ExampleHost.start();
            int port = YoukuPlayServiceServer.getInstance().getPort();
            assertTrue(YoukuPlayServiceServer.getInstance().isStarted());
            assertTrue(port >= 19532 && port != taken.getLocalPort());
            // A bare connect and close proves the reported port accepts connections before
            // discovery is checked.
            new PhoneClient(port).close();
            // The announced name joins the host's display name to the loopback address and port,
            // and only a service with exactly this name counts.
            final String name = "示例多屏_127.0.0.1:" + port;
            final ServiceInfo[] found = new ServiceInfo[1];
            // A second JmDNS instance bound to loopback acts as the phone browsing for the service
            // type.
            final JmDNS phone = JmDNS.create(InetAddress.getByName("127.0.0.1"), "phone");
            phone.addServiceListener("_youkuplay._tcp.local.", new ServiceListener() {
                @Override
                public void serviceAdded(ServiceEvent event) {
                    // The added event carries only the name, so info is requested with a 1000 ms
                    // timeout, which leads to serviceResolved with the port.
                    phone.requestServiceInfo(event.getType(), event.getName(), 1000);
                }

                @Override
                public void serviceRemoved(ServiceEvent event) {
                }

                @Override
                public void serviceResolved(ServiceEvent event) {
                    // Hosts left running earlier in the JVM may announce the same type, so this
                    // name filter keeps their entries out.
                    if (name.equals(event.getName())) {
                        // A one-element array lets the anonymous listener write a result that the
                        // test method can read.
                        found[0] = event.getInfo();
                    }
                }
            });
            // Waits up to 10 s. If nothing resolves, found[0] stays null and the getPort call
            // below fails the test.
            for (int i = 0; i < 100 && found[0] == null; i++) {
                Thread.sleep(100);
            }
            phone.close();
            assertEquals(port, found[0].getPort());
        } finally {
            // Releases the held port even when an assertion failed, so later tests can bind it.
            taken.close();
        }
    }

    @Test
    public void remoteControlFramePressesTheKey() throws Exception {
        host = ExampleHost.start();
        // InjectedKeys.keys is static and shared across tests, so it is cleared after start and
        // before the frame is sent.
        InjectedKeys.keys.clear();
        PhoneClient phone = new PhoneClient(YoukuPlayServiceServer.getInstance().getPort());
        phone.sendCommand("remoteControl", "keyOK");
        // One remote-control key yields two events, a down and then an up.
        await(() -> InjectedKeys.keys.size() == 2);
        phone.close();
        assertEquals(KeyEvent.KEYCODE_DPAD_CENTER, InjectedKeys.keys.get(0).getKeyCode());
        assertEquals(KeyEvent.ACTION_UP, InjectedKeys.keys.get(1).getAction());
    }

    @Test
    public void phoneConnectionReachesTheAppAsNotify() throws Exception {
        host = ExampleHost.start();
        PhoneClient phone = new PhoneClient(YoukuPlayServiceServer.getInstance().getPort());
        // Connecting alone produces the first command, the OPEN notify, before any frame is sent.
        await(() -> host.model.commands.size() == 1);
        // The app-info frame yields the UPDATE notify, whose device_info carries thirdAppModel.
        phone.sendAppInfo("{\"thirdAppPid\":\"p1\",\"thirdAppModel\":\"Phone X\"}");
        await(() -> host.model.commands.size() == 2);
        phone.close();
        // Closing the socket yields CLOSE. Each await waits for exactly one more entry, so the
        // order checked below is fixed.
        await(() -> host.model.commands.size() == 3);
        String[] types = {"OPEN", "UPDATE", "CLOSE"};
        for (int i = 0; i < 3; i++) {
            Bundle notify = host.model.commands.get(i);
            assertEquals("ACT_NOTIFY", notify.getString("method"));
            assertEquals(types[i], notify.getString("notify_type"));
        }
        assertEquals("Phone X", host.model.commands.get(1).getString("device_info"));
    }

    @Test
    public void initAppInfoIsStored() throws Exception {
        host = ExampleHost.start();
        // Goes through the host's remote interface rather than a phone frame, and the JSON leaves
        // out thirdAppModel.
        host.remote.initAppInfo("{\"thirdAppPid\":\"pid1\",\"thirdAppGuid\":\"guid1\","
                + "\"thirdAppProduct\":\"TV\",\"thirdAppVersion\":\"2.0\"}");
        ExampleHost.idle(Duration.ZERO);
        AppInfo info = MultiScreenSDKContext.getAppInfo();
        assertEquals("pid1", info.getThirdAppPid());
        assertEquals("guid1", info.getThirdAppGuid());
        assertEquals("TV", info.getThirdAppProduct());
        assertEquals("2.0", info.getThirdAppVersion());
        // The model is absent from the JSON, so the stored value falls back to the device's
        // Build.MODEL.
        assertEquals(Build.MODEL, info.getThirdAppModel());
    }

    @Test
    public void idcPlayPacketStartsThePlayer() throws Exception {
        host = ExampleHost.start();
        // Feeds a raw IDC string as client 3 straight into the host service's idc end, without a
        // WebSocket connection.
        host.service.idc.clientSendsString(3,
                "{\"action\":\"play\",\"info\":{\"vid\":\"XNzM1MzA3OTQ0\",\"title\":\"古剑\"}}");
        ExampleHost.idle(Duration.ZERO);
        // host.service.calls records each player call as the method name, vid and title joined by
        // spaces.
        assertTrue(host.service.calls.contains("startPlayer XNzM1MzA3OTQ0 古剑"));
    }
}
