package com.youku.lib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.os.Build;
import android.preference.PreferenceManager;

import com.youku.lib.adapter.TVAdapter;
import com.youku.lib.http.URLContainer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * Start-up of the library application (run as the application itself: the market's subclass is
 * not in the build yet): on a TV-sized screen it fills the pid, user agent and statistics
 * parameter.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = YoukuTVBaseApplication.class, qualifiers = "w960dp-h540dp-land-television-xhdpi")
public class YoukuTVBaseApplicationTest {

    @Test
    public void startUpFillsPidUserAgentAndStatistics() {
        YoukuTVBaseApplication app = (YoukuTVBaseApplication) RuntimeEnvironment.getApplication();
        String marketPid = app.getString(R.string.market_pid);

        assertSame(app, YoukuTVBaseApplication.sInstance);
        assertEquals(marketPid, TVAdapter.Wireless_pid);
        assertEquals(marketPid, PreferenceManager.getDefaultSharedPreferences(app).getString("pid", ""));
        assertEquals("CIBN SmartTV;2.1.0;Android;" + Build.VERSION.RELEASE + ";" + Build.MODEL,
                YoukuTVBaseApplication.User_Agent);
        assertTrue(YoukuTVBaseApplication.isAdapter);
        assertFalse(URLContainer.GUID.isEmpty());
        assertTrue(URLContainer.statistic, URLContainer.statistic.startsWith(
                "pid=" + marketPid + "&guid=" + URLContainer.GUID + "&ngdid=" + URLContainer.GDID + "&ver=2.1.0"));
    }
}
