/*
 * Event kinds for statistics reports: voice input and connection changes.
 */
package com.youku.multiscreensdk.common.statistics;

/**
 * Kinds of TV-side operation reported to the statistics server.
 */
public enum EventType {
    VOICE_INPUT,
    CONN_CHANGE
}
