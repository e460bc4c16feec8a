/*
 * Gives each parser a log tag equal to the simple name of its concrete class.
 */
package com.youku.multiscreensdk.common.protocol.youku;

/**
 * Base of the YoukuPlay protocol parsers.
 */
public abstract class YoukuProtocolBase {
    protected String TAG = getClass().getSimpleName();
}
