/*
 * Runs real downloads through AppManagementService against loopback HTTP servers. It checks the
 * progress broadcasts, the observer callbacks, the database row, the file on disk and the install
 * step. setUp starts an ApkServer before the service and registers a receiver that records every
 * progress broadcast, and the helpers search that record for a state or a file path. Each test
 * enqueues a request and then waits with idleUntil on the recorded broadcasts or the stored file,
 * so the main looper delivers what the download thread posts.
 */
package com.youku.tv.app.packagedownloadcomponent;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;

import com.youku.tv.app.download.DownloadInfo;
import com.youku.tv.app.download.DownloadRequest;
import com.youku.tv.app.market.MarketHost;

import market.MarketServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Files;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/** Downloads through AppManagementService from a loopback server: progress, pause/resume, cancel, install. */
@RunWith(RobolectricTestRunner.class)
public class DownloadJobsTest {
    private static final String PKG = "com.demo.app";
    /**
     * Every progress broadcast received, oldest first; a copy-on-write list, so the helpers can
     * iterate it while more are appended.
     */
    private final List<Intent> progress = new CopyOnWriteArrayList<Intent>();
    private Application app;
    private AppManagementService service;
    private ApkServer server;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        server = new ApkServer(128 * 1024, 40);
        service = AppMgmtTestSupport.startService();
        app.registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                progress.add(intent);
            }
        }, new IntentFilter("com.youku.tv.action.MARKET_DOWNLOAD_PROGRESS"));
    }

    @After
    public void tearDown() {
        MarketHost.settle();
        server.stop();
    }

    private DownloadRequest request() {
        // server.body.length is passed as the size, so it matches the bytes the server serves.
        return new DownloadRequest(server.url(), "Demo", PKG, "1.0", 2, "", server.body.length);
    }

    private boolean sawState(int state) {
        for (Intent i : progress) {
            // Any recorded broadcast counts, not only the latest; the default -1 never matches a
            // state the tests look for.
            if (i.getIntExtra("download_state", -1) == state) {
                return true;
            }
        }
        return false;
    }

    private String filePath() {
        // Returns the first non-empty apk_file_path across the broadcasts, because early
        // broadcasts may carry none; returns null if none has one.
        for (Intent i : progress) {
            String path = i.getStringExtra("apk_file_path");
            if (path != null && !path.isEmpty()) {
                return path;
            }
        }
        return null;
    }

    /** The download's file as the database row names it (empty path until the headers came). */
    private File storedFile() {
        List<DownloadInfo> rows = service.queryAllDownloadInfos();
        // With no row or no path, File("") has length 0, so waiting for length() > 0 also waits
        // for the row to name a file.
        return new File(rows.isEmpty() || rows.get(0).mFilePath == null ? "" : rows.get(0).mFilePath);
    }

    @Test
    public void finishedDownloadIsOnDiskAndStartsInstaller() throws Exception {
        String pkg = "com.example.tvgame.chess";
        // Path relative to the working directory; the test compares the download against this file
        // byte for byte.
        byte[] body = Files.readAllBytes(new File("stubs/server/market/data/files/apk/" + pkg + ".apk").toPath());
        MarketServer market = MarketHost.startServer();
        try {
            final List<Integer> observed = new CopyOnWriteArrayList<Integer>();
            service.registerDownloadObserver(pkg, info -> observed.add(info.mDownloadState));
            service.enqueue(new DownloadRequest(MarketServer.BASE + "files/apk/" + pkg + ".apk", "象棋大师",
                    pkg, "1.2.0", 101, "", body.length), 2, "detail");
            // Allows up to 20 s for state 4 to show up in any broadcast.
            AppMgmtTestSupport.idleUntil(() -> sawState(4), 20000);
            // each broadcast carries the state at the time it is sent: a small file may be done
            assertTrue(progress.size() > 1);
            assertTrue(observed.contains(4));
            File apk = new File(filePath());
            // The downloaded file must equal the served APK exactly, so a truncated or doubled
            // write fails here.
            assertArrayEquals(body, Files.readAllBytes(apk.toPath()));

            // MarketApplication turns silent install on where su runs; "pm" fails here, so the
            // service falls back to the installer and turns silent install off
            AppMgmtTestSupport.idleUntil(() -> shadowOf(app).peekNextStartedActivity() != null, 30000);
            Intent install = shadowOf(app).getNextStartedActivity();
            assertEquals(Intent.ACTION_VIEW, install.getAction());
            assertEquals(Uri.fromFile(apk), install.getData());
            assertEquals("application/vnd.android.package-archive", install.getType());
            // The read defaults to false, so this also passes if the key was removed rather than
            // set to false.
            assertFalse(app.getSharedPreferences(app.getPackageName(), Context.MODE_PRIVATE)
                    .getBoolean(AppManagementService.SP_SILENT_INSTALL, false));
        } finally {
            market.stop();
        }
    }

    @Test
    public void downloadWithoutUrlEndsInError() {
        // Empty URL with strategy 1; the size 10 is never fetched.
        service.enqueue(new DownloadRequest("", "Demo", PKG, "1.0", 2, "", 10), 1, "detail");
        AppMgmtTestSupport.idleUntil(() -> sawState(3), 20000);
        // The row itself must record state 3, not only the broadcast.
        assertEquals(3, service.queryAllDownloadInfos().get(0).mDownloadState);
    }

    @Test
    public void pausedDownloadResumesWithRange() throws Exception {
        final List<Integer> observed = new CopyOnWriteArrayList<Integer>();
        service.registerDownloadObserver(PKG, info -> observed.add(info.mDownloadState));
        service.enqueue(request(), 1, "detail");
        // Waits until bytes reach disk so that the pause lands mid-download.
        AppMgmtTestSupport.idleUntil(() -> storedFile().length() > 0, 20000);
        service.pauseDownload(PKG);
        AppMgmtTestSupport.idleUntil(() -> observed.contains(2), 20000); // the download thread stopped
        // Measured after the download thread stopped, so the size cannot grow before the resume.
        long partial = storedFile().length();
        assertTrue(partial > 0 && partial < server.body.length);

        service.resumeDownload(PKG);
        AppMgmtTestSupport.idleUntil(() -> sawState(4), 20000);
        // The last request's Range header. A resume from offset N > 0 sends bytes=N-, so bytes=0-
        // would mean the download started over.
        String range = server.ranges.get(server.ranges.size() - 1);
        assertTrue(range, range.startsWith("bytes=") && !range.equals("bytes=0-"));
        // The joined file must equal the whole body, which shows the second part was appended at
        // the right offset.
        assertArrayEquals(server.body, Files.readAllBytes(new File(filePath()).toPath()));
        Intent started = shadowOf(app).getNextStartedActivity();
        assertTrue(String.valueOf(started), started == null); // strategy 1: no install
    }

    @Test
    public void cancelledDownloadLosesFileAndRow() {
        service.enqueue(request(), 1, "detail");
        AppMgmtTestSupport.idleUntil(() -> storedFile().length() > 0, 20000);
        // Captured before cancelling, because the row that holds the path is deleted along with
        // the download.
        File partial = storedFile();
        service.cancelDownload(PKG);
        // Neither the state 5 broadcast nor the file's removal alone is enough; both must be seen
        // before the row check.
        AppMgmtTestSupport.idleUntil(() -> sawState(5) && !partial.exists(), 20000);
        assertTrue(service.queryAllDownloadInfos().isEmpty());
    }
}
