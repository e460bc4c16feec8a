/*
 * Robolectric tests of two management screens. The uninstall test installs three launcher apps
 * with different install times and sizes, then reads the grid's package order after focusing each
 * sort button. The downloading test queues a slow download from a loopback ApkServer, pauses it
 * from a list row, waits for the pause to finish inside the download manager, reads by reflection,
 * and then cancels through the confirm dialog until both the service and the list are empty.
 */
package com.youku.tv.app.market.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ListView;

import com.youku.tv.app.download.DownloadInfo;
import com.youku.tv.app.download.DownloadRequest;
import com.youku.tv.app.market.MarketHost;
import com.youku.tv.app.market.R;
import com.youku.tv.app.packagedownloadcomponent.ApkServer;
import com.youku.tv.app.packagedownloadcomponent.AppManagementService;
import com.youku.tv.app.packagedownloadcomponent.AppMgmtTestSupport;
import com.youku.tv.app.packagedownloadcomponent.DownloadManager;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/** The uninstall screen's two sort orders and the downloading list's pause and cancel. */
@RunWith(RobolectricTestRunner.class)
public class ManageScreensTest {

    /**
     * Returns the package names in adapter order, which is the order the grid displays.
     */
    private static List<String> order(GridView grid) {
        List<String> pkgs = new ArrayList<String>();
        for (int i = 0; i < grid.getAdapter().getCount(); i++) {
            pkgs.add(((com.youku.tv.app.nativeapp.NativeApp) grid.getAdapter().getItem(i)).getPackageName());
        }
        return pkgs;
    }

    @After
    public void tearDown() {
        // Runs after every test, including the one that queued a download.
        MarketHost.settle();
    }

    @Test
    public void uninstallScreenSortsBySizeAndByInstallDate() {
        // Arguments are package, version code, install time and size: big is the oldest and
        // largest, small the newest and smallest, and middle sits between on both.
        AppMgmtTestSupport.installLauncherApp("com.demo.big", 1, 1000L, 300000);
        AppMgmtTestSupport.installLauncherApp("com.demo.small", 1, 3000L, 100000);
        AppMgmtTestSupport.installLauncherApp("com.demo.middle", 1, 2000L, 200000);
        AppMgmtTestSupport.startService();
        AppUninstallActivity activity = Robolectric.buildActivity(AppUninstallActivity.class).setup().get();
        final GridView grid = (GridView) activity.findViewById(R.id.grid);
        // The grid loads asynchronously; all three installed apps must be present before the order
        // means anything.
        AppMgmtTestSupport.idleUntil(() -> grid.getAdapter() != null && grid.getAdapter().getCount() == 3, 5000);

        // sizes arrive from the package manager after the first sort; re-select size order
        activity.findViewById(R.id.btn_sort_by_date).requestFocus();
        activity.findViewById(R.id.btn_sort_by_size).requestFocus();
        // Largest size first: 300000, 200000, 100000.
        assertEquals(List.of("com.demo.big", "com.demo.middle", "com.demo.small"), order(grid));
        activity.findViewById(R.id.btn_sort_by_date).requestFocus();
        // Newest install first: 3000, 2000, 1000.
        assertEquals(List.of("com.demo.small", "com.demo.middle", "com.demo.big"), order(grid));
    }

    @Test
    public void downloadingListPausesAndCancels() throws Exception {
        final AppManagementService service = AppMgmtTestSupport.startService();
        // One MiB sent in 4 KiB pieces with a 50 ms pause after each is 256 pieces, about 12.8 s,
        // so the download is still running while the test pauses and cancels it.
        ApkServer server = new ApkServer(1024 * 1024, 50);
        try {
            // The last argument, 1024 * 1024, matches the size the server sends.
            service.enqueue(new DownloadRequest(server.url(), "Demo", "com.demo.app", "1.0", 2, "",
                    1024 * 1024), 1, "detail");
            // state() reads the first row's mDownloadState, or -1 when there are no rows; the
            // screen is opened only after it reads 0.
            AppMgmtTestSupport.idleUntil(() -> state(service) == 0, 10000);

            DownloadingListActivity activity = Robolectric.buildActivity(DownloadingListActivity.class).setup().get();
            final ListView list = (ListView) activity.findViewById(R.id.list);
            AppMgmtTestSupport.idleUntil(() -> list.getAdapter().getCount() == 1, 5000);
            // getView with a null convertView builds a fresh row from the adapter's current data,
            // so the button label reflects the state at this moment.
            Button pause = (Button) list.getAdapter().getView(0, null, list).findViewById(R.id.btn1);
            assertEquals("暂停", pause.getText().toString());
            pause.performClick();
            // cancel as a person does, once the pause has taken effect: the download thread's
            // finally block clears the task's inner state last, after writing the paused state
            DownloadManager manager = ReflectionHelpers.getField(service, "mDownloadManager");
            // Keyed by package name, so the entry for "com.demo.app" is the one just queued.
            Map<String, DownloadInfo> live = ReflectionHelpers.getField(manager, "mAllDownloads");
            final DownloadInfo info = live.get("com.demo.app");
            // Waits for both signs of a finished pause: the stored state reads 2 and the task's
            // inner state has been cleared.
            AppMgmtTestSupport.idleUntil(() -> state(service) == 2 && info.mTask.getInnerState() == null, 10000);

            // A second fresh row view is built because the first one still shows the state from
            // before the pause.
            list.getAdapter().getView(0, null, list).findViewById(R.id.btn2).performClick();
            Dialog confirm = ShadowDialog.getLatestDialog();
            ((ViewGroup) confirm.findViewById(R.id.btns)).getChildAt(0).performClick();
            // Waits until both the service's rows and the list adapter are empty, since the list
            // may update after the service does.
            AppMgmtTestSupport.idleUntil(() -> service.queryAllDownloadInfos().isEmpty()
                    && list.getAdapter().getCount() == 0, 10000);
            assertEquals(View.VISIBLE, activity.findViewById(R.id.no_any_info).getVisibility());
            assertTrue(!confirm.isShowing());
        } finally {
            // The server is stopped even when an assertion fails, so its thread does not outlive
            // the test.
            server.stop();
        }
    }

    /**
     * Looks only at the first row, which is enough because each test queues at most one download.
     */
    private static int state(AppManagementService service) {
        List<DownloadInfo> rows = service.queryAllDownloadInfos();
        return rows.isEmpty() ? -1 : rows.get(0).mDownloadState;
    }
}
