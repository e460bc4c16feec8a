/*
 * One-method callback taking no arguments and returning nothing.
 */
package com.youku.lib.widget;

public interface DelayCallback {
    public void callback();
}
