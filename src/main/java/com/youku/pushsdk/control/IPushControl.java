/*
 * Connection and topic-subscription calls. The boolean results report whether each step succeeded.
 */
package com.youku.pushsdk.control;

/**
 * What the push service asks of its MQTT controller: connect, disconnect, subscribe, unsubscribe.
 */
public interface IPushControl {

	boolean connect();

	void disConnect();

	boolean subscribe(String[] topics);

	boolean unsubscribe(String topic);
}
