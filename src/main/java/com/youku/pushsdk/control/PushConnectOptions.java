/*
 * Options built from PushConfiguration's timeout and keep-alive values, which Paho reads in
 * seconds. Every other setting keeps the MqttConnectOptions defaults.
 */
package com.youku.pushsdk.control;

import android.content.Context;

import com.youku.pushsdk.constants.PushConfiguration;

import org.eclipse.paho.client.mqttv3.MqttConnectOptions;

/**
 * The push client's MQTT connect options: connect timeout and keep-alive from PushConfiguration.
 */
public class PushConnectOptions extends MqttConnectOptions {

	public PushConnectOptions(Context context) {
		setConnectionTimeout(PushConfiguration.CONNECT_TIMEOUT);
		setKeepAliveInterval(PushConfiguration.KEEP_ALIVE_TIME);
	}
}
