/*
 * Registers a subscriber with the singleton UIMessageDispatchCenter and checks two things. An
 * init-finished event is posted to the main looper rather than handled inline, and a plain string
 * passed to dispatchEvent reaches no handler. Unregistering in finally stops the singleton from
 * keeping this subscriber for later tests.
 */
package com.youku.lib.event;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The dispatch center delivers IEvents to onEventMainThread subscribers on the main looper. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class UIMessageDispatchCenterTest {

    /** EventBus 2.4 finds onEventMainThread methods of public classes only. */
    public static class Subscriber {
        public EventInitFinish initFinish;
        /**
         * Counts every handler call, so a delivered string would raise it to 2.
         */
        public int events;

        public void onEventMainThread(EventInitFinish e) {
            initFinish = e;
            events++;
        }

        public void onEventMainThread(String notAnEvent) {
            events++;
        }
    }

    @Test
    public void deliversEventOnMainLooperAndDropsNonEvents() {
        UIMessageDispatchCenter center = UIMessageDispatchCenter.getInstance();
        Subscriber s = new Subscriber();
        center.register(s);
        try {
            // The boolean passed here is what isInitFinished reports on the delivered event.
            center.dispatchEvent4InitFinished(true);
            center.dispatchEvent("not an IEvent");
            assertNull(s.initFinish); // queued, not delivered inline
            shadowOf(Looper.getMainLooper()).idle();
            assertTrue(s.initFinish.isInitFinished());
            // Only the init event was counted, which shows the string never reached its handler.
            assertEquals(1, s.events);
        } finally {
            center.unregister(s);
        }
    }
}
