/*
 * Drives the market's home screen under Robolectric against the market server that MarketHost
 * starts on port 80. Each test builds the management service, waits for it to finish initialising,
 * then builds HomeActivity and waits for its pager fragments before touching any page. The
 * recommend test checks three things for each tile: its data against the expected titles, the
 * screen its type opens, and the click statistic the server then receives. The other tests check
 * the search key dialog, the management page's badges and buttons, and the local apps grid, which
 * is fed by packages registered on the shadow package manager.
 */
package com.youku.tv.app.market;

import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.youku.lib.event.UIMessageDispatchCenter;
import com.youku.lib.util.ViewUtil;
import com.youku.tv.app.download.DownloadRequest;
import com.youku.tv.app.market.activity.AllPlayActivity;
import com.youku.tv.app.market.activity.AppListActivity;
import com.youku.tv.app.market.activity.AppUninstallActivity;
import com.youku.tv.app.market.activity.AppUpdateActivity;
import com.youku.tv.app.market.activity.DetailActivity;
import com.youku.tv.app.market.activity.DownloadRankActivity;
import com.youku.tv.app.market.activity.DownloadingListActivity;
import com.youku.tv.app.market.activity.HomeActivity;
import com.youku.tv.app.market.activity.InstallPackageManagementActivity;
import com.youku.tv.app.market.activity.OneKeyInstallActivity;
import com.youku.tv.app.market.activity.SettingsActivity;
import com.youku.tv.app.market.activity.SpecialActivity;
import com.youku.tv.app.market.data.AppDetail;
import com.youku.tv.app.market.data.UpgradePkgInfo;
import com.youku.tv.app.market.widgets.SearchDialog;
import com.youku.tv.app.packagedownloadcomponent.AppManagementService;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPackageManager;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import market.MarketServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The home pages: recommend tiles from the server, the management page, the local apps page. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w960dp-h540dp-land-television-mdpi")
public class HomePagesTest {
    /**
     * Started fresh for each test. Its requests list records every request line in arrival order,
     * and the click check scans it by index.
     */
    private MarketServer server;
    /**
     * Set by openHome, which every test calls before using it.
     */
    private AppManagementService service;
    private HomeActivity home;

    @Before
    public void setUp() throws Exception {
        server = MarketHost.startServer();
    }

    @After
    public void tearDown() {
        // Settling comes before stopping the server so that download threads finish and the main
        // looper drains first. A task left posted would otherwise run during the next test's
        // setup.
        MarketHost.settle();
        if (server != null) {
            server.stop();
        }
    }

    /**
     * The service must report that initialisation has finished before the activity is built. Each
     * wait fails the test through assertTrue after 15 s instead of hanging.
     */
    private void openHome() throws Exception {
        service = MarketHost.bindManagementService();
        assertTrue(MarketHost.runUntil(() -> service.iSInitFinished(), 15000));
        home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        // getAllFragments is null until the pager has its fragments, and both page() and the tab
        // selections rely on this wait.
        assertTrue(MarketHost.runUntil(() -> home.getPager().getAllFragments() != null, 15000));
    }

    private View page(int index) {
        // In these tests, index 0 is the recommend page, 3 the management page and 4 the local
        // apps page. The view can be null before its fragment is created, which is why the first
        // test's wait checks it.
        return home.getPager().getAllFragments().get(index).getView();
    }

    private List<View> tiles(View page) {
        ArrayList<View> out = new ArrayList<View>();
        // Collects every descendant tagged item_holder in view-tree order. The recommend test
        // depends on that order matching the order of the titles array.
        ViewUtil.findViewsWithTag(page, out, "item_holder");
        return out;
    }

    @Test
    public void recommendTilesShowTheServersItemsAndOpenTheScreenTheirTypeNames() throws Exception {
        openHome();
        // Waits for at least 12 tiles, because the titles array below has 12 entries matched one
        // to one with the tiles by index.
        assertTrue(MarketHost.runUntil(() -> page(0) != null && tiles(page(0)).size() >= 12, 15000));
        List<View> tiles = tiles(page(0));
        String[] titles = {"极速赛车", "天气预报", "热门排行", "极速赛车 预告", "合家欢专题", "象棋大师", "儿童乐园", "下载排行",
                "周边玩", "装机必备", "音乐台", "切水果"};
        // Maps each item type to the activity a click on it must start; app and video share the
        // detail screen. An unmapped type makes screens.get return null and the test fail with a
        // NullPointerException.
        Map<String, Class<?>> screens = new HashMap<String, Class<?>>();
        screens.put("app", DetailActivity.class);
        screens.put("video", DetailActivity.class);
        screens.put("list", AppListActivity.class);
        screens.put("list_group", DownloadRankActivity.class);
        screens.put("subject", SpecialActivity.class);
        screens.put("neighbor", AllPlayActivity.class);
        screens.put("necessity", OneKeyInstallActivity.class);
        for (int i = 0; i < titles.length; i++) {
            AppDetail app = (AppDetail) tiles.get(i).getTag(R.id.tag_data);
            assertEquals(titles[i], app.title);
            // Records the request count before the click, so the statistic found belongs to this
            // click and not to an earlier tile's.
            int before = server.requests.size();
            tiles.get(i).performClick();
            // getNextStartedActivity consumes the intent, so each iteration sees only the activity
            // started by its own click.
            Intent next = shadowOf(home).getNextStartedActivity();
            assertEquals(app.type, screens.get(app.type).getName(), next.getComponent().getClassName());
            // Detail screens are keyed by package name; every other screen receives the item id.
            if ("app".equals(app.type) || "video".equals(app.type)) {
                assertEquals(app.package_name, next.getStringExtra("packageName"));
            } else {
                assertEquals(app.id, next.getStringExtra("id"));
            }
            final int seen = before;
            assertTrue(MarketHost.runUntil(() -> clickStatistic(seen) != null, 5000));
            String stat = clickStatistic(seen);
            // The statistic must carry type=category plus the URL-encoded JSON of id, item and
            // title in that key order. For example, with id 7, type app and title T, it must
            // contain the encoding of {"id":"7","item":"app","title":"T"}.
            assertTrue(stat, stat.contains("type=category")
                    && stat.contains(URLEncoder.encode("{\"id\":\"" + app.id + "\",\"item\":\"" + app.type
                    + "\",\"title\":\"" + app.title + "\"}", "UTF-8")));
        }
    }

    /** The first click statistic the server got at or after request number from. */
    private String clickStatistic(int from) {
        // Returns the earliest match at or after index from. It returns null while no click
        // statistic has arrived yet, which lets the caller poll.
        for (int i = from; i < server.requests.size(); i++) {
            if (server.requests.get(i).startsWith("GET /tv/v1/app/statis/click?")) {
                return server.requests.get(i);
            }
        }
        return null;
    }

    @Test
    public void searchKeyOpensTheSearchDialogWithTheHotApps() throws Exception {
        openHome();
        // Calls onKeyDown directly, so only the activity's own key handling runs, not view
        // dispatch.
        home.onKeyDown(KeyEvent.KEYCODE_SEARCH, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_SEARCH));
        assertTrue(ShadowDialog.getLatestDialog() instanceof SearchDialog);
        assertTrue(home.isShowing);
        final RecyclerView results = (RecyclerView) ShadowDialog.getLatestDialog().findViewById(R.id.rv_search_result);
        // The dialog fills its result list asynchronously, and the wait requires exactly 30 hot
        // apps.
        assertTrue(MarketHost.runUntil(() -> results.getAdapter() != null && results.getAdapter().getItemCount() == 30, 10000));
    }

    @Test
    public void managementPageShowsTheCountsAndOpensItsScreens() throws Exception {
        openHome();
        // Queued only so the downloading tile shows a count of 1. The test waits for that badge,
        // not for the download itself.
        DownloadRequest stalled = new DownloadRequest(MarketServer.BASE + "files/apk/none.apk", "none", "com.example.none",
                "1.0", 1, "", 100);
        service.enqueue(stalled);
        Map<String, UpgradePkgInfo.Info> upgrades = new HashMap<String, UpgradePkgInfo.Info>();
        UpgradePkgInfo holder = new UpgradePkgInfo();
        // Info is an inner class, so an outer UpgradePkgInfo is needed to create entries. Only the
        // map's size matters here: two keys should give the badge "2".
        upgrades.put("a", holder.new Info());
        upgrades.put("b", holder.new Info());
        ((MarketApplication) RuntimeEnvironment.getApplication()).setUpgradeAppsMap(upgrades);
        // The upgrade event comes after the map is set, so listeners reading the application's map
        // see both entries.
        UIMessageDispatchCenter.getInstance().dispatchEvent4AppUpgrade();
        // Selecting the tab comes first because page(3) is read only after this.
        home.getPager().setTabSelection(3);
        final View page = page(3);
        // Polls the downloading tile's badge until it shows 1, the single queued request.
        assertTrue(MarketHost.runUntil(() -> "1".equals(((TextView) page.findViewById(R.id.downloading)
                .findViewById(R.id.new_app)).getText().toString()), 15000));
        TextView updates = (TextView) page.findViewById(R.id.home_item_first_3_0).findViewById(R.id.new_app);
        assertEquals(View.VISIBLE, updates.getVisibility());
        assertEquals("2", updates.getText().toString());

        // tiles and screens are parallel arrays: the tile at index i must start screens[i].
        int[] tiles = {R.id.home_item_first_3_0, R.id.home_item_first_3_1, R.id.home_item_last_3_1, R.id.downloading, R.id.management};
        Class<?>[] screens = {AppUpdateActivity.class, AppUninstallActivity.class, SettingsActivity.class,
                DownloadingListActivity.class, InstallPackageManagementActivity.class};
        for (int i = 0; i < tiles.length; i++) {
            page.findViewById(tiles[i]).performClick();
            assertEquals(screens[i].getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
        }
    }

    @Test
    public void localAppsPageListsTheInstalledAppsAndOpensTheOneClicked() throws Exception {
        ShadowPackageManager pm = shadowOf(RuntimeEnvironment.getApplication().getPackageManager());
        // Packages are registered before openHome so the local apps page finds them when it first
        // loads.
        for (String pkg : new String[] {"com.example.tvgame.chess", "com.example.tvapp.music"}) {
            PackageInfo info = new PackageInfo();
            info.packageName = pkg;
            info.versionName = "1.0";
            info.applicationInfo = new ApplicationInfo();
            info.applicationInfo.packageName = pkg;
            info.applicationInfo.name = pkg;
            pm.installPackage(info);
            ComponentName main = new ComponentName(pkg, pkg + ".Main");
            // Each package gets a .Main activity with a MAIN/LAUNCHER filter. That activity is
            // what a click on its tile is expected to start.
            pm.addActivityIfNotPresent(main);
            IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
            filter.addCategory(Intent.CATEGORY_LAUNCHER);
            pm.addIntentFilterForActivity(main, filter);
        }
        openHome();
        home.getPager().setTabSelection(4);
        final RecyclerView grid = (RecyclerView) page(4).findViewById(R.id.grid);
        // Waiting on child count ensures both items are laid out as views, not only counted by the
        // adapter.
        assertTrue(MarketHost.runUntil(() -> grid.getChildCount() == 2, 15000));
        assertNotNull(grid.getAdapter());
        assertEquals(2, grid.getAdapter().getItemCount());

        grid.getChildAt(0).findViewById(R.id.rl_root).performClick();
        // The started intent is read from the application's shadow rather than from home's.
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_MAIN, started.getAction());
        assertTrue(started.getComponent().getClassName().endsWith(".Main"));
    }
}
