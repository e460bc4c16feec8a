/*
 * Runs SearchHistoryDatabase and PlayHistoryDatabase on fresh Robolectric storage. Four plays are
 * inserted, two of them for show s1 under account a. Account a therefore ends with two rows, and
 * the later s1 play, with point 20, sorts ahead of s9. The episode text comes from stage 3: the
 * variety category string gives 第3期 and the other category gives 第3集.
 */
package com.youku.lib.database;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Context;

import com.youku.lib.R;
import com.youku.lib.data.PlayHistory;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * Local play history: one row per show and account (a later play of the show replaces it), newest
 * first, an episode text built from the stage; cloud rows are wiped by deleteAllFromCloud. Search
 * history reads newest first.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class PlayHistoryDatabaseTest {

    @Test
    public void searchHistoryReadsNewestFirst() throws Exception {
        SearchHistoryDatabase history = new SearchHistoryDatabase(RuntimeEnvironment.getApplication());
        history.insert("甄嬛传");
        // The sleep makes the two timestamps differ. Without it both could fall in the same
        // second, and their order would not be fixed.
        Thread.sleep(1100); // the time column counts seconds
        history.insert("古剑");
        assertEquals(java.util.Arrays.asList("古剑", "甄嬛传"), history.queryAll());
    }

    @Test
    public void oneRowPerShowAndAccountNewestFirst() {
        Context app = RuntimeEnvironment.getApplication();
        PlayHistoryDatabase db = new PlayHistoryDatabase(app);
        db.insert(history("v1", "s1", "a", 1000L, 10, app.getString(R.string.lib_menu_variety)));
        db.insert(history("v9", "s9", "a", 2000L, 5, "电视剧"));
        db.insert(history("v2", "s1", "a", 3000L, 20, app.getString(R.string.lib_menu_variety)));
        db.insert(history("v3", "s3", "b", 4000L, 1, "电视剧"));

        // Account a holds s1 and s9, and account b's row is not counted.
        assertEquals(2, db.queryAll("a").size());
        // The s1 play at 3000 is newer than the s9 play at 2000.
        assertEquals("s1", db.queryAll("a").get(0).getShowid());
        PlayHistory s1 = db.queryByShowId("s1", "a");
        // The point is 20 from the replacing play v2, not 10 from the first.
        assertEquals(20, s1.getPoint());
        assertEquals("第3期", s1.getVideoinfo());
        assertEquals("第3集", db.queryByShowId("s9", "a").getVideoinfo());
        assertTrue(db.existAccount("b"));

        assertTrue(db.deleteAllFromCloud());
        // Rows added through insert are wiped too, so no row is left for account a.
        assertFalse(db.existAccount("a"));
    }

    /**
     * Only the fields the checks rely on vary. The stage is always 3, and the account goes into
     * the public accountLocally field that the account queries read.
     */
    private static PlayHistory history(String vid, String showid, String account, long time, int point, String cats) {
        PlayHistory h = new PlayHistory();
        h.setVideoid(vid);
        h.setShowid(showid);
        h.setTitle("title " + vid);
        h.setLastupdate(time);
        h.setPoint(point);
        h.setShow_videostage(3);
        h.setCats(cats);
        h.accountLocally = account;
        return h;
    }
}
