/*
 * Callback for key handling: OnKeyEvent receives an int origin code with the KeyEvent and returns
 * an int. The constants supply shared codes 1–10 and 240.
 */
package com.youku.lib.util;

import android.view.KeyEvent;

public interface KeyEventListener {
	public int SHOW_FILTER = 1;
	public int HIDE_FILTER = 2;
	public int SHOW_TABBAR = 3;
	public int HIDE_TABBAR = 4;
	public int SHOW_RELATED = 5;
	public int HIDE_RELATED = 6;
	public int HIDE_CHILD_TABBAR = 7;
	public int TURN_ON_LIGHT = 8;
	public int SHOW_All_VIDEOS_FILTER = 9;
	public int HIDE_All_VIDEOS_FILTER = 10;
	 
	public int DISPATCH_KEYEVENT = 240;
	
	public int OnKeyEvent(int fromType, KeyEvent event);
}
