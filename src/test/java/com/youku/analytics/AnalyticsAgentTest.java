/*
 * Starts a local collector, points AnalyticsAgent at it with setTestHost, and checks what arrives.
 * A queued event and a session event must leave in one JSON batch, in that order, with the pid in
 * the header and the configured User-Agent. A session longer than 32 characters must send nothing.
 * The helpers scan the collector's received batches and find an action by its event_id.
 */
package com.youku.analytics;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Context;

import com.youku.analytics.stub.AnalyticsCollector;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.HashMap;

/** AnalyticsAgent records events on its worker thread and posts the batch to the collector. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class AnalyticsAgentTest {

    @Test
    public void eventBatchReachesCollector() throws Exception {
        AnalyticsCollector collector = AnalyticsCollector.start();
        try {
            Context app = RuntimeEnvironment.getApplication();
            // The second argument is what the collector sees as the User-Agent, and the third is
            // the pid reported in the batch header.
            AnalyticsAgent.init(app, "CIBN SmartTV;2.1.0;Android;15;robolectric", "pid-test", "market");
            // setTestHost(true) is set before any tracking, so sends go to the local collector.
            AnalyticsAgent.setTestHost(true);
            // queued only: sent with the next report
            AnalyticsAgent.trackCustomEvent(app, "E0", "open", "home", "u1");
            HashMap<String, String> extend = new HashMap<String, String>();
            extend.put("refercode", "home.tab1");
            // recorded and sent at once, under a session that starts with the caller's prefix
            AnalyticsAgent.trackExtendCustomEventWithSession(app, "E1", "click", "app", "u1", "push", extend);

            JSONObject click = waitForAction(collector, "E1", 10000);
            assertEquals("A3", click.getString("action"));
            assertEquals("refercode=home.tab1", click.getString("extend"));
            assertTrue(click.getString("session").startsWith("push"));
            // The session is padded after the prefix to exactly 32 characters.
            assertEquals(32, click.getString("session").length());
            // the queued event went out in the same batch, ahead of it
            JSONObject batch = batchOf(collector, "E1");
            assertEquals("pid-test", batch.getJSONObject("header").getString("pid"));
            assertTrue(indexOf(batch, "E0") >= 0 && indexOf(batch, "E0") < indexOf(batch, "E1"));
            assertTrue(collector.userAgents().contains("CIBN SmartTV;2.1.0;Android;15;robolectric"));
            // The extend map is also kept as the last page source, in key=value form.
            assertEquals("refercode=home.tab1", AnalyticsAgent.getLastPageSource());
        } finally {
            collector.stop();
        }
    }

    @Test
    public void sessionLongerThan32IsDropped() throws Exception {
        AnalyticsCollector collector = AnalyticsCollector.start();
        try {
            Context app = RuntimeEnvironment.getApplication();
            AnalyticsAgent.setTestHost(true);
            AnalyticsAgent.trackExtendCustomEventWithSession(app, "E2", "click", "app", "u1",
                    "0123456789012345678901234567890123", null);
            // Nothing is expected to arrive, so the test waits a fixed 1.5 s instead of polling.
            Thread.sleep(1500);
            assertNull(batchOf(collector, "E2"));
        } finally {
            collector.stop();
        }
    }

    /**
     * Rechecks every 50 ms until a batch holding the event arrives or ms milliseconds pass, then
     * fails with a message if there is none. Otherwise it returns the action at that event's
     * index.
     */
    private static JSONObject waitForAction(AnalyticsCollector c, String eventId, long ms) throws Exception {
        long end = System.currentTimeMillis() + ms;
        while (batchOf(c, eventId) == null && System.currentTimeMillis() < end) {
            Thread.sleep(50);
        }
        JSONObject batch = batchOf(c, eventId);
        assertNotNull("event " + eventId + " did not reach the collector", batch);
        return batch.getJSONArray("actions").getJSONObject(indexOf(batch, eventId));
    }

    /**
     * Returns the first received batch whose actions contain the event, or null.
     */
    private static JSONObject batchOf(AnalyticsCollector c, String eventId) throws Exception {
        for (JSONObject b : c.batches()) {
            if (indexOf(b, eventId) >= 0) {
                return b;
            }
        }
        return null;
    }

    /**
     * Returns the index of the event in the actions array, or -1. optString gives an empty string
     * for actions without an event_id, so those never match.
     */
    private static int indexOf(JSONObject batch, String eventId) throws Exception {
        JSONArray a = batch.getJSONArray("actions");
        for (int i = 0; i < a.length(); i++) {
            if (eventId.equals(a.getJSONObject(i).optString("event_id"))) {
                return i;
            }
        }
        return -1;
    }
}
