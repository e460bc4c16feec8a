/*
 * Every entry point tolerates a missing controller. getRemoteObject yields null on failure, and
 * each mode call hands its object to invoke, which returns at once on null and swallows any
 * reflection failure. Callers may therefore fetch the controller once and call the mode methods
 * without checks.
 */
package com.youku.lib.util;

import android.app.Activity;

import java.lang.reflect.Method;

/**
 * Reaches the remote-control (air mouse / gesture) service that some TV boxes offer, by
 * reflection, so the app builds and runs where it is absent: the controller is the activity's
 * system service named {@link #REMOTE_SERVICE}; with no such service every call does nothing.
 * The mode calls invoke the controller's methods of the same names.
 */
public class ReflectionUtils {

    /** System service name of the vendor remote controller. */
    public static final String REMOTE_SERVICE = "remotecontrol";

    /** The vendor remote controller, or null when the device has none. */
    public static Object getRemoteObject(Activity activity) {
        try {
            // Activity.getSystemService returns null for a name the system does not know, so null
            // is the normal result on devices without this controller.
            return activity.getSystemService(REMOTE_SERVICE);
        } catch (Exception e) {
            return null;
        }
    }

    /** Back to the remote's default (key) mode. */
    public static void remote_SetDefaultMode(Object remote) {
        invoke(remote, "setDefaultMode", new Class<?>[0]);
    }

    public static void remote_displayCursor(Object remote, boolean show) {
        invoke(remote, "displayCursor", new Class<?>[] {boolean.class}, show);
    }

    /** Gesture-only mode: the remote sends gestures and no pointer. */
    public static void remote_SetRcGestureOnly(Object remote) {
        invoke(remote, "setRcGestureOnly", new Class<?>[0]);
    }

    private static void invoke(Object remote, String name, Class<?>[] types, Object... args) {
        if (remote == null) {
            return;
        }
        try {
            // getMethod finds only public methods, inherited ones included. The types must match
            // the parameters exactly, which is why displayCursor passes boolean.class and not
            // Boolean.class.
            Method m = remote.getClass().getMethod(name, types);
            m.invoke(remote, args);
        } catch (Exception e) {
            // method absent on this vendor's controller: nothing to do
        }
    }
}
