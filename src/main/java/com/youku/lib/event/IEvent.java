/*
 * Marker interface; only objects implementing it reach the event bus.
 */
package com.youku.lib.event;

public interface IEvent {
}
