/*
 * Login outcome callback, used by LoginDialog and handed on to RegisterDialog.
 */
package com.youku.lib.widget;

public interface LoginStateListener {

	public void onSuccess();

	public void onFailed();

}
