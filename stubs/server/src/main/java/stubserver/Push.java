/*
 * Stand-in for the app's backend (stubs/server): publishes pushes to the MQTT broker.
 */
package stubserver;

import java.nio.charset.StandardCharsets;

import org.eclipse.paho.client.mqttv3.MqttClient;
import org.eclipse.paho.client.mqttv3.MqttConnectOptions;
import org.eclipse.paho.client.mqttv3.MqttException;
import org.eclipse.paho.client.mqttv3.MqttMessage;
import org.eclipse.paho.client.mqttv3.persist.MemoryPersistence;

/** Pushes go to APPKEY/user/USERID (one user) or APPKEY/all (everyone), as JSON with a "type". */
class Push {
    private final String broker;
    private final String appKey;
    private MqttClient client;

    Push(String broker, String appKey) {
        this.broker = broker;
        this.appKey = appKey;
    }

    void toUser(String userId, String json) {
        publish(appKey + "/user/" + userId, json);
    }

    void toAll(String json) {
        publish(appKey + "/all", json);
    }

    private synchronized void publish(String topic, String json) {
        try {
            if (client == null) {
                client = new MqttClient(broker, "stub-server-" + System.nanoTime(), new MemoryPersistence());
            }
            if (!client.isConnected()) {
                MqttConnectOptions options = new MqttConnectOptions();
                options.setCleanSession(true);
                client.connect(options);
            }
            MqttMessage message = new MqttMessage(json.getBytes(StandardCharsets.UTF_8));
            message.setQos(1);
            client.publish(topic, message);
        } catch (MqttException e) {
            System.err.println("push to " + topic + " failed: " + e);
        }
    }

    synchronized void close() {
        try {
            if (client != null) {
                if (client.isConnected()) {
                    client.disconnect();
                }
                client.close();
            }
        } catch (MqttException e) {
            System.err.println("push close: " + e);
        }
    }
}
