/*
 * Paho calls the two-argument messageArrived. The default method forwards it with message.getId(),
 * so implementers write only the three-argument version.
 */
package com.youku.pushsdk.control;

import org.eclipse.paho.client.mqttv3.MqttCallback;
import org.eclipse.paho.client.mqttv3.MqttMessage;

/**
 * Paho's MqttCallback with the message's MQTT id passed along, so the service can drop a
 * redelivered message it has already handed on.
 */
public interface PushCallback extends MqttCallback {

	void messageArrived(String topic, MqttMessage message, int msgId) throws Exception;

	@Override
	default void messageArrived(String topic, MqttMessage message) throws Exception {
		messageArrived(topic, message, message.getId());
	}
}
