/*
 * Checks the state that application start-up leaves under a TV-sized landscape configuration. It
 * looks at the static instance, the adapter flag, the pid copied from the market resource into
 * TVAdapter and the default shared preferences, the user agent built from the platform release and
 * model, and the statistic string. That string must begin with pid, guid, ngdid and ver in that
 * order. Nothing is called directly, because Robolectric creates MarketApplication before the test
 * runs.
 */
package com.youku.lib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.os.Build;
import android.preference.PreferenceManager;

import com.youku.lib.adapter.TVAdapter;
import com.youku.lib.http.URLContainer;
import com.youku.tv.app.market.MarketApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * Start-up of the library application as the market runs it (MarketApplication calls
 * YoukuTVBaseApplication.onCreate first): on a TV-sized screen the pid, user agent and statistics
 * parameter are filled.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = MarketApplication.class, qualifiers = "w960dp-h540dp-land-television-xhdpi")
public class YoukuTVBaseApplicationTest {

    @Test
    public void startUpFillsPidUserAgentAndStatistics() {
        MarketApplication app = (MarketApplication) RuntimeEnvironment.getApplication();
        String marketPid = app.getString(R.string.market_pid);

        // The base-class static must point at this exact application object.
        assertSame(app, YoukuTVBaseApplication.sInstance);
        assertTrue(YoukuTVBaseApplication.isAdapter);
        assertEquals(marketPid, TVAdapter.Wireless_pid);
        assertEquals(marketPid, PreferenceManager.getDefaultSharedPreferences(app).getString("pid", ""));
        // the market replaces the library's "CIBN SmartTV;..." agent with its own
        assertEquals("Market;2.1.0;Android;" + Build.VERSION.RELEASE + ";" + Build.MODEL,
                YoukuTVBaseApplication.User_Agent);
        // GUID must already be generated during start-up, because the statistic string embeds it.
        assertFalse(URLContainer.GUID.isEmpty());
        // startsWith is used because more parameters may follow ver. The whole string is printed
        // as the failure message.
        assertTrue(URLContainer.statistic, URLContainer.statistic.startsWith(
                "pid=" + marketPid + "&guid=" + URLContainer.GUID + "&ngdid=" + URLContainer.GDID + "&ver=2.1.0"));
    }
}
