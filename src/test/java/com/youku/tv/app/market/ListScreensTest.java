/*
 * Opens each list screen with the extras a home tile would send and checks it against the local
 * market server. The shared check waits until the grid holds every app and confirms that a page 2
 * request was made. It then confirms the first app and that clicking its tile starts the detail
 * screen with that package name. The rank group screen is checked on its own, because it shows two
 * six-item lists.
 */
package com.youku.tv.app.market;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.youku.tv.app.market.activity.AllPlayActivity;
import com.youku.tv.app.market.activity.AppListActivity;
import com.youku.tv.app.market.activity.DetailActivity;
import com.youku.tv.app.market.activity.DownloadRankActivity;
import com.youku.tv.app.market.activity.SpecialActivity;
import com.youku.tv.app.market.adapter.RecyclerAdapter;
import com.youku.tv.app.market.data.AppDetail;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import market.MarketServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The list screens a home tile opens: each shows the server's apps of its id, loads the second
 * page (the server pages by 24) and opens the detail of a tile.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w960dp-h540dp-land-television-mdpi")
public class ListScreensTest {
    private MarketServer server;

    @Before
    public void setUp() throws Exception {
        server = MarketHost.startServer();
        // The screens use the management service, but its returned instance is not needed here.
        MarketHost.bindManagementService();
    }

    @After
    public void tearDown() {
        if (server != null) {
            server.stop();
        }
    }

    private <T extends Activity> T open(Class<T> cls, String type, String id) {
        // The title is set equal to the id, and no test checks it.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), cls).putExtra("type", type)
                .putExtra("id", id).putExtra("title", id);
        return Robolectric.buildActivity(cls, intent).setup().get();
    }

    /** Waits for all total apps in the grid, then checks the first and opens its detail. */
    private void showsAllPagesAndOpensADetail(Activity screen, int total, String first) throws Exception {
        final RecyclerView grid = (RecyclerView) screen.findViewById(R.id.rv_app_and_game);
        // For example, a total of 30 with pages of 24 means 24 items from page 1 plus 6 from page
        // 2, so the wait succeeds only once both pages have loaded.
        assertTrue(MarketHost.runUntil(() -> grid.getAdapter() != null && grid.getAdapter().getItemCount() == total, 15000));
        // Confirms the server actually saw a page 2 request, rather than all items arriving in one
        // response.
        assertTrue(server.requests.stream().anyMatch(r -> r.contains("pg=2")));
        AppDetail app = ((RecyclerAdapter) grid.getAdapter()).getAppList().get(0);
        assertEquals(first, app.package_name);
        // The adapter count can be reached before layout creates child views, so this waits for a
        // first child before clicking it.
        assertTrue(MarketHost.runUntil(() -> grid.getChildCount() > 0, 5000));
        grid.getChildAt(0).findViewById(R.id.rl_root).performClick();
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(DetailActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(first, next.getStringExtra("packageName"));
    }

    @Test
    public void appListShowsTheRankAndItsSecondPage() throws Exception {
        AppListActivity list = open(AppListActivity.class, "list", "hot");
        showsAllPagesAndOpensADetail(list, 30, "com.example.tvgame.racer");
        // The count text shows the full total, 30, not one page's 24.
        assertEquals(String.format(list.getString(R.string.app_count), 30),
                ((TextView) list.findViewById(R.id.tv_count)).getText().toString());
    }

    @Test
    public void neighbourAppsShowTheListAndItsSecondPage() throws Exception {
        showsAllPagesAndOpensADetail(open(AllPlayActivity.class, "neighbor", "n1"), 26, "com.example.tvgame.fruit");
    }

    @Test
    public void subjectShowsItsAppsAndItsSecondPage() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SpecialActivity.class).putExtra("id", "s1")
                .putExtra("title", "合家欢专题").putExtra("extra_string2", MarketServer.BASE + "files/tiles/a040a0.png");
        showsAllPagesAndOpensADetail(Robolectric.buildActivity(SpecialActivity.class, intent).setup().get(), 26,
                "com.example.tvapp.kids");
    }

    @Test
    public void rankGroupsShowTheFirstAppsOfBothRanks() throws Exception {
        DownloadRankActivity ranks = open(DownloadRankActivity.class, "list_group", "g1");
        final RecyclerView top = (RecyclerView) ranks.findViewById(R.id.rv_top);
        final RecyclerView bottom = (RecyclerView) ranks.findViewById(R.id.rv_bottom);
        assertTrue(MarketHost.runUntil(() -> top.getAdapter() != null && bottom.getAdapter() != null, 15000));
        assertEquals("全部游戏", ((TextView) ranks.findViewById(R.id.tv_top_label_name)).getText().toString());
        assertEquals("全部应用", ((TextView) ranks.findViewById(R.id.tv_bottom_label_name)).getText().toString());
        // Both ranks must show six apps; only the top list's first package is checked.
        assertEquals(6, top.getAdapter().getItemCount());
        assertEquals(6, bottom.getAdapter().getItemCount());
        assertEquals("com.example.tvgame.racer", ((RecyclerAdapter) top.getAdapter()).getAppList().get(0).package_name);
    }
}
