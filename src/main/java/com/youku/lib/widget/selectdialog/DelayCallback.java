/*
 * Interface with one no-argument callback method that returns nothing.
 */
package com.youku.lib.widget.selectdialog;

public interface DelayCallback {
	
	public void callback();

}
