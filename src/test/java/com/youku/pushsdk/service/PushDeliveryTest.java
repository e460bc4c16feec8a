/*
 * Tests the push service against one broker per class on the official MQTT port, shared by both
 * tests. setUp fixes ANDROID_ID so the topic from PushManager.getToken is predictable. startPush
 * replays what a device does: startWork records a service intent, and that service is built,
 * created and started by hand before waiting on PushService.SUBSCRIBED. Delivery is seen only
 * through MESSAGE broadcasts recorded by the shadow application. The redelivery case calls the
 * service's callback directly with a message marked duplicate.
 */
package com.youku.pushsdk.service;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.provider.Settings;

import com.youku.pushsdk.constants.PushConfiguration;
import com.youku.pushsdk.constants.PushConstants;
import com.youku.pushsdk.control.PushManager;
import com.youku.pushsdk.db.DBHelper;

import org.eclipse.paho.client.mqttv3.MqttMessage;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import push.PushBroker;

/**
 * The push client against a Moquette broker on loopback, reached as mqtt.push-service.example:
 * a message on the app's topic ANDROID_ID + app_type becomes one MESSAGE broadcast to the app, a
 * redelivery of the same id does not, and with the push switch off nothing arrives.
 */
@RunWith(RobolectricTestRunner.class)
// Own sandbox (com.youku.pushsdk instrumented): the push service's statistics go through the
// process-wide AnalyticsAgent (lib.md §5.15) and must not reach other tests' analytics.
@Config(application = Application.class, instrumentedPackages = "com.youku.pushsdk")
public class PushDeliveryTest {
    private static PushBroker broker;
    private Application app;
    private String topic;

    @BeforeClass
    public static void startBroker() throws Exception {
        // Static, so one broker serves both tests, and each test destroys its own client service.
        broker = PushBroker.start(PushConfiguration.OFFICIAL_MQTT_SERVER_PORT);
    }

    @AfterClass
    public static void stopBroker() {
        broker.stop();
    }

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // The topic is built from this id, giving tv000111 (tv0001 followed by 11), as the first
        // test asserts.
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "tv0001");
        topic = PushManager.getToken(app);
    }

    /** Starts the app's push work and runs the service the way a device would, until subscribed. */
    private ServiceController<PushService> startPush() throws Exception {
        // SUBSCRIBED is static and outlives a test, so it is reset first or the wait below would
        // pass at once.
        PushService.SUBSCRIBED = false;
        PushManager.startWork(app);
        // startWork only records the intent here, so it is taken from the shadow and the service
        // is built from it by hand.
        Intent start = shadowOf(app).getNextStartedService();
        ServiceController<PushService> controller = Robolectric.buildService(PushService.class, start).create();
        // Start id 1. The switch test later feeds a second intent with id 2 to the same instance.
        controller.get().onStartCommand(start, 0, 1);
        // Subscribing happens off the test thread, so this sleeps in 100 ms steps for up to 10 s.
        for (int i = 0; i < 100 && !PushService.SUBSCRIBED; i++) {
            Thread.sleep(100);
        }
        assertTrue("subscribed", PushService.SUBSCRIBED);
        return controller;
    }

    private List<Intent> messages(long waitMillis) throws InterruptedException {
        // Always sleeps the full wait first, then filters the recorded broadcasts by the MESSAGE
        // action.
        Thread.sleep(waitMillis);
        List<Intent> found = new ArrayList<>();
        for (Intent i : new ArrayList<>(shadowOf(app).getBroadcastIntents())) {
            if (PushConstants.ACTION_MESSAGE.equals(i.getAction())) {
                found.add(i);
            }
        }
        return found;
    }

    @Test
    public void messageReachesAppOnceAndRepeatIsDropped() throws Exception {
        assertEquals("tv000111", topic);
        ServiceController<PushService> controller = startPush();
        byte[] payload = "{\"message_type\":\"subject\",\"mid\":\"m1\",\"title\":\"t\",\"subject_id\":\"7\"}"
                .getBytes(StandardCharsets.UTF_8);
        broker.publish(topic, payload);

        List<Intent> got = new ArrayList<>();
        // Up to 50 checks 100 ms apart, leaving as soon as any message broadcast is seen.
        for (int i = 0; i < 50 && got.isEmpty(); i++) {
            got = messages(100);
        }
        assertEquals(1, got.size());
        // The broadcast carries the raw payload bytes unchanged and is addressed to the app's own
        // package.
        assertArrayEquals(payload, got.get(0).getByteArrayExtra(PushConstants.KEY_PUSH_MSG));
        assertEquals(app.getPackageName(), got.get(0).getPackage());

        // the broker's first message on this session has id 1; a redelivery carries it again
        assertTrue(DBHelper.getInstance().queryMessageId(topic, 1));
        // The same payload again as a redelivery: the duplicate flag is set and id 1 matches the
        // id stored for the first delivery.
        MqttMessage again = new MqttMessage(payload) {
            {
                setDuplicate(true);
                setId(1);
            }
        };
        // Calls the service's inner callback directly, as the MQTT client would. The count must
        // still be 1 after a further 300 ms.
        controller.get().new PushCallbackImp(app).messageArrived(topic, again);
        assertEquals(1, messages(300).size());
        // Destroys the service so its connection does not reach into the next test on the shared
        // broker.
        controller.destroy();
    }

    @Test
    public void pushSwitchOffStopsDelivery() throws Exception {
        ServiceController<PushService> controller = startPush();
        // Turning the switch off records another start intent, which is fed to the running service
        // as start id 2.
        PushManager.setPushSwitch(app, false);
        controller.get().onStartCommand(shadowOf(app).getNextStartedService(), 0, 2);
        // Waits up to 5 s for the client to disconnect, so the publish below has no subscriber.
        for (int i = 0; i < 50 && broker.connectedClients() > 0; i++) {
            Thread.sleep(100);
        }
        broker.publish(topic, "{\"message_type\":\"subject\",\"subject_id\":\"8\"}".getBytes(StandardCharsets.UTF_8));
        // A single 1.5 s wait, and any MESSAGE broadcast in that time fails the test.
        assertEquals(0, messages(1500).size());
        controller.destroy();
    }
}
