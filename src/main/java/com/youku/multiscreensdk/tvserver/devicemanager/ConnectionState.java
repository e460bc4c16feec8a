/*
 * Lists the three states a connection can report: opened, closed or updated.
 */
package com.youku.multiscreensdk.tvserver.devicemanager;

public enum ConnectionState {
	OPEN,
	CLOSE,
	UPDATE
}
