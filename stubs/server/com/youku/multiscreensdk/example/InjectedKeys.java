package com.youku.multiscreensdk.example;

import android.hardware.input.InputManagerGlobal;
import android.view.InputEvent;
import android.view.KeyEvent;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowInputManagerGlobal;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Stand-in for the system's input manager under Robolectric (a shadow): keeps the key events the
 * TV injects, in {@link #keys}.
 */
@Implements(InputManagerGlobal.class)
public class InjectedKeys extends ShadowInputManagerGlobal {

    public static final List<KeyEvent> keys = new CopyOnWriteArrayList<KeyEvent>();

    @Implementation
    protected boolean injectInputEvent(InputEvent event, int mode) {
        // Only records and reports success; Android's InputManagerGlobal passes the event to the
        // system's input service.
        keys.add((KeyEvent) event);
        return true;
    }
}
