/*
 * Robolectric tests of update detection: a boot broadcast starting the services, the upgrade
 * watcher filling the application's upgrade map, and the update screen's update-all queuing
 * downloads. setUp starts the server, installs chess and racer at version 100, then starts the
 * management service. Services started by intent are recorded, not run, so the test builds the
 * watcher itself from the recorded intent.
 */
package com.youku.tv.app.market.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.GridView;

import com.youku.tv.app.download.DownloadInfo;
import com.youku.tv.app.market.MarketApplication;
import com.youku.tv.app.market.R;
import com.youku.tv.app.market.service.AppUpgradeInfoService;
import com.youku.tv.app.nativeapp.NativeApp;
import com.youku.tv.app.packagedownloadcomponent.AppManagementService;
import com.youku.tv.app.packagedownloadcomponent.AppMgmtTestSupport;
import com.youku.tv.app.market.MarketHost;

import market.MarketServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

/**
 * Boot start, the update check against the stand-in market server, and the update screen. The
 * server offers chess at version_code 101 and racer at 100; both are installed at 100.
 */
@RunWith(RobolectricTestRunner.class)
public class UpdateJobsTest {
    /**
     * Offered by the server at version_code 101, newer than the installed 100.
     */
    private static final String CHESS = "com.example.tvgame.chess";
    /**
     * Offered at 100, the same as installed, so it never counts as an upgrade.
     */
    private static final String RACER = "com.example.tvgame.racer";
    private Application app;
    private MarketServer server;
    private AppManagementService service;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        server = MarketHost.startServer();
        // Installed at version 100 with size 0; the install times 1000 and 2000 only tell the two
        // apps apart.
        AppMgmtTestSupport.installLauncherApp(CHESS, 100, 1000L, 0);
        AppMgmtTestSupport.installLauncherApp(RACER, 100, 2000L, 0);
        service = AppMgmtTestSupport.startService();
    }

    @After
    public void tearDown() {
        MarketHost.settle();
        server.stop();
    }

    @Test
    public void bootStartsServiceAndUpdateWatcherWhichFindsNewerVersions() {
        // Clears earlier service starts, so the next ones seen are those caused by the boot
        // broadcast.
        shadowOf(app).clearStartedServices();
        app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        // peek waits without consuming; the two get calls below then take the started services in
        // order, the management service first.
        AppMgmtTestSupport.idleUntil(() -> shadowOf(app).peekNextStartedService() != null, 5000);
        assertEquals(AppManagementService.class.getName(),
                shadowOf(app).getNextStartedService().getComponent().getClassName());
        Intent watcher = shadowOf(app).getNextStartedService();
        assertEquals(AppUpgradeInfoService.class.getName(), watcher.getComponent().getClassName());

        // The watcher is run from its recorded start intent with flags 0 and start id 1.
        Robolectric.buildService(AppUpgradeInfoService.class, watcher).create().startCommand(0, 1);
        final MarketApplication market = (MarketApplication) app;
        AppMgmtTestSupport.idleUntil(() -> market.getUpgradeAppsMap() != null
                && !market.getUpgradeAppsMap().isEmpty(), 10000);
        // Chess is listed with the server's version "101".
        assertEquals("101", market.getUpgradeAppsMap().get(CHESS).getServer_version_code());
        // Racer has the same version on both sides and is left out of the map.
        assertFalse(market.getUpgradeAppsMap().containsKey(RACER));
        // The check used the batch update status endpoint on the server.
        assertTrue(server.requests.toString().contains("batch/update/status"));
    }

    @Test
    public void updateScreenListsUpdatesAndUpdateAllQueuesThem() {
        // Stored with commit() so the setting is already written when the activity is built.
        app.getSharedPreferences(app.getPackageName(), Context.MODE_PRIVATE).edit()
                .putBoolean(AppManagementService.SP_AUTO_UPDATE, false).commit();
        AppUpdateActivity activity = Robolectric.buildActivity(AppUpdateActivity.class).setup().get();
        final GridView grid = (GridView) activity.findViewById(R.id.grid);
        AppMgmtTestSupport.idleUntil(() -> grid.getAdapter() != null && grid.getAdapter().getCount() > 0, 10000);
        // Only chess has a newer version, so the grid holds exactly one app.
        assertEquals(1, grid.getAdapter().getCount());
        assertEquals(CHESS, ((NativeApp) grid.getAdapter().getItem(0)).getPackageName());

        // The management button acts as "update all" on this screen.
        activity.findViewById(R.id.management_button).performClick();
        AppMgmtTestSupport.idleUntil(() -> !service.queryAllDownloadInfos().isEmpty(), 10000);
        List<String> queued = new ArrayList<String>();
        for (DownloadInfo info : service.queryAllDownloadInfos()) {
            queued.add(info.mPackageName + "@" + info.mVersionCode);
        }
        // Queued at the server's version_code 101, not the installed 100.
        assertEquals(List.of(CHESS + "@101"), queued);
        // The empty-state view stays hidden while updates are listed.
        assertEquals(View.GONE, activity.findViewById(R.id.no_any_info).getVisibility());
    }
}
