package com.youku.analytics;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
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
import java.util.List;

/** AnalyticsAgent records events on its worker thread and posts the batch to the collector. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class AnalyticsAgentTest {

    @Test
    public void eventBatchReachesCollector() throws Exception {
        AnalyticsCollector collector = AnalyticsCollector.start();
        try {
            Context app = RuntimeEnvironment.getApplication();
            AnalyticsAgent.init(app, "CIBN SmartTV;2.1.0;Android;15;robolectric", "pid-test", "market");
            AnalyticsAgent.setTestHost(true);
            // queued only: sent with the next report
            AnalyticsAgent.trackCustomEvent(app, "E0", "open", "home", "u1");
            HashMap<String, String> extend = new HashMap<String, String>();
            extend.put("refercode", "home.tab1");
            // recorded and sent at once, under a session that starts with the caller's prefix
            AnalyticsAgent.trackExtendCustomEventWithSession(app, "E1", "click", "app", "u1", "push", extend);

            List<JSONObject> batches = waitForBatches(collector, 10000);
            JSONObject batch = batches.get(0);
            assertEquals("pid-test", batch.getJSONObject("header").getString("pid"));
            JSONArray actions = batch.getJSONArray("actions");
            assertEquals(2, actions.length());
            assertEquals("E0", actions.getJSONObject(0).getString("event_id"));
            JSONObject click = actions.getJSONObject(1);
            assertEquals("A3", click.getString("action"));
            assertEquals("refercode=home.tab1", click.getString("extend"));
            assertTrue(click.getString("session").startsWith("push"));
            assertEquals(32, click.getString("session").length());
            assertEquals("CIBN SmartTV;2.1.0;Android;15;robolectric", collector.userAgents().get(0));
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
            Thread.sleep(1500);
            assertFalse(collector.batches().size() > 0);
        } finally {
            collector.stop();
        }
    }

    private static List<JSONObject> waitForBatches(AnalyticsCollector c, long ms) throws Exception {
        long end = System.currentTimeMillis() + ms;
        while (c.batches().isEmpty() && System.currentTimeMillis() < end) {
            Thread.sleep(50);
        }
        assertFalse("no batch reached the collector", c.batches().isEmpty());
        return c.batches();
    }
}
