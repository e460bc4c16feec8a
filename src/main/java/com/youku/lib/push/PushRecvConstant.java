/*
 * Constants for push handling: a service class name, a click broadcast action, an intent extra
 * key, an upgrade file name and a pending-message cap of 3.
 */
package com.youku.lib.push;

public class PushRecvConstant {
	
	public static final String PUSH_RECV_MSG_SERVICE_NAME = "com.youku.tv.app.push.PushMsgRecvService";
	public static final String CLICK_DIALOG_ACTION = "com.cibn.tv.push.action.CICLK_DIALOG";
	
	public static final String PUSH_MSG = "push_msg";
	public static final String DOWNLAOD_UPGRADE_FILE_NAME = "push_upgrade.apk";
	
	public static final int MAX_PENDING_MSG_COUNT = 3;
	
}
