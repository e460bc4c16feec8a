/*
 * Key event callback; AbsFragment's default returns false.
 */
package com.youku.tv.app.market.fragments;

import android.view.KeyEvent;

public interface KeyEventListener {
    public boolean OnKeyEvent(int keyCode, KeyEvent event);
}
