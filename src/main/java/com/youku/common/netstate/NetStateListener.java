/*
 * Declares two callbacks, onConnect and onDisConnect, that implementers supply.
 */
package com.youku.common.netstate;

public interface NetStateListener {
	public void onConnect();
	public void onDisConnect();
}
