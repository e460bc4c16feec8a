package push;

import android.app.Application;
import android.content.Intent;

import com.youku.pushsdk.constants.PushConstants;
import com.youku.pushsdk.service.PushService;

import io.moquette.broker.Server;
import io.moquette.broker.config.MemoryConfig;
import io.netty.buffer.Unpooled;
import io.netty.handler.codec.mqtt.MqttMessageBuilders;
import io.netty.handler.codec.mqtt.MqttQoS;

import java.io.IOException;
import java.util.Properties;

import org.robolectric.Robolectric;

import static org.robolectric.Shadows.shadowOf;

/**
 * Stands for the push service's MQTT broker (mqtt.push-service.example:8080, test host
 * dev-mqtt.push-service.example:443): a served Moquette broker bound to 127.0.0.1 only, in
 * memory, with no telemetry. The broker host names reach it through the hosts file.
 */
public class PushBroker {
    private final Server server = new Server();

    /** Starts the broker on 127.0.0.1:port; retries a while if the port is still taken. */
    public static PushBroker start(int port) throws IOException, InterruptedException {
        Properties p = new Properties();
        p.setProperty("host", "127.0.0.1");
        p.setProperty("port", String.valueOf(port));
        p.setProperty("websocket_port", "disabled");
        p.setProperty("allow_anonymous", "true");
        p.setProperty("persistence_enabled", "false");
        p.setProperty("telemetry_enabled", "false");
        p.setProperty("use_bugsnag", "false");
        p.setProperty("use_metrics", "false");
        PushBroker broker = new PushBroker();
        for (int i = 0; ; i++) {
            try {
                broker.server.startServer(new MemoryConfig(p));
                return broker;
            } catch (IOException | RuntimeException e) {
                broker.server.stopServer();
                if (i >= 30) {
                    throw e;
                }
                Thread.sleep(1000);
            }
        }
    }

    /** Publishes a message at QoS 1, as the push back end does. */
    public void publish(String topic, byte[] payload) {
        server.internalPublish(MqttMessageBuilders.publish().topicName(topic).retained(false)
                .qos(MqttQoS.AT_LEAST_ONCE).payload(Unpooled.copiedBuffer(payload)).build(), "push-backend");
    }

    /** How many MQTT clients are connected now. */
    public int connectedClients() {
        return server.listConnectedClients().size();
    }

    /**
     * What a device does on the program's startService(START_PUSH_SERVICE) (Robolectric creates
     * no service): builds PushService and hands it each push command the app has sent so far.
     */
    public static PushService runPushService(Application app) {
        PushService service = null;
        int startId = 0;
        // On a device the system delivers each startService intent to one live service exactly
        // once, with startId rising over that service's life. Here every call builds a new
        // PushService and replays all start intents recorded so far, so a second call repeats
        // earlier commands.
        for (Intent i : shadowOf(app).getAllStartedServices()) {
            if (PushConstants.ACTION_PUSH_SERVICE.equals(i.getAction())) {
                if (service == null) {
                    service = Robolectric.buildService(PushService.class, i).create().get();
                }
                service.onStartCommand(i, 0, ++startId);
            }
        }
        return service;
    }

    public void stop() {
        server.stopServer();
    }
}
