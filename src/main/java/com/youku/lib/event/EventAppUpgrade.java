/*
 * Payload-free event the dispatch center posts to signal an app upgrade.
 */
package com.youku.lib.event;

public class EventAppUpgrade implements IEvent {
}
