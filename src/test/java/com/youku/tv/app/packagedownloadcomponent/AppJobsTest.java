/*
 * Drives AppManagementService under Robolectric through four cases: a finished download offered
 * for install, a launcher app that appears and leaves through package broadcasts while an observer
 * watches, a download row removed once its package is installed, and the app-state query broadcast
 * being answered. Each test gets a freshly started service from AppMgmtTestSupport. It then waits
 * for the service's state to change by idling the main looper, not by fixed sleeps.
 */
package com.youku.tv.app.packagedownloadcomponent;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;

import com.youku.tv.app.download.DownloadInfo;
import com.youku.tv.app.market.MarketHost;
import com.youku.tv.app.nativeapp.INativeAppObserver;
import com.youku.tv.app.nativeapp.NativeApp;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

/** Install, uninstall, the local apps list and the app-state query of AppManagementService. */
@RunWith(RobolectricTestRunner.class)
public class AppJobsTest {
    /**
     * Package name shared by the download rows, the installed package and the query broadcasts, so
     * all of them refer to one app.
     */
    private static final String PKG = "com.demo.game";
    private Application app;
    private AppManagementService service;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        service = AppMgmtTestSupport.startService();
    }

    @After
    public void tearDown() {
        MarketHost.settle();
    }

    /**
     * Builds a row that looks finished: it writes a small file under the app's files dir so
     * mFilePath points at something that exists, and sets mDownloadState to 4, the state the
     * download tests wait for on completion.
     */
    private DownloadInfo finishedDownload() throws Exception {
        File apk = new File(app.getFilesDir(), "demo.apk");
        try (FileOutputStream out = new FileOutputStream(apk)) {
            out.write(new byte[] { 'P', 'K', 3, 4 });
        }
        DownloadInfo info = new DownloadInfo();
        info.mPackageName = PKG;
        info.mName = "Demo";
        info.mVersionCode = 3;
        info.mFilePath = apk.getAbsolutePath();
        info.mDownloadState = 4;
        return info;
    }

    @Test
    public void sameApkIsNotOfferedTwiceWhileInstalling() throws Exception {
        DownloadInfo info = finishedDownload();
        // Confirms no activity start is left over, so the single start checked below can only come
        // from these two calls.
        assertNull(shadowOf(app).getNextStartedActivity());
        service.installApp(info, false);
        // Second call with the same row while the first install is still pending; only one
        // ACTION_VIEW start may follow.
        service.installApp(info, false);
        assertEquals(Intent.ACTION_VIEW, shadowOf(app).getNextStartedActivity().getAction());
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void localAppsFollowPackageBroadcastsPinAndUninstall() {
        final List<Integer> actions = new ArrayList<Integer>();
        service.registerNativeAppObserver(new INativeAppObserver() {
            @Override
            public void notifyAppChanged(NativeApp nativeApp, int action, boolean isUpgrade) {
                actions.add(action);
            }
        });
        // Version 3 with zero code size, installed into the shadow package manager with a launcher
        // activity so the local apps list can pick it up.
        AppMgmtTestSupport.installLauncherApp(PKG, 3, 1000L, 0);
        // The added broadcast is sent by hand after the shadow install; idleUntil then gives the
        // service up to 5 s to list the app.
        app.sendBroadcast(new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:" + PKG)));
        AppMgmtTestSupport.idleUntil(() -> service.findSingleApp(PKG) != null, 5000);
        NativeApp added = service.findSingleApp(PKG);
        assertTrue(service.getAllAppList(false).contains(added));

        // Pinning is checked on the same NativeApp instance the list holds, so the flag change is
        // seen without a new lookup.
        service.bringAppToTop(added);
        assertTrue(added.isTop());
        service.removeAppFromTop(added);
        assertFalse(added.isTop());

        // silent uninstall is on where su runs; "pm" fails here, so the uninstaller is started
        service.uninstallApp(added);
        // peek leaves the intent queued so getNextStartedActivity below returns the same one; the
        // 30 s limit leaves room for the failing pm attempt that comes first.
        AppMgmtTestSupport.idleUntil(() -> shadowOf(app).peekNextStartedActivity() != null, 30000);
        Intent delete = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_DELETE, delete.getAction());
        assertEquals("package:" + PKG, delete.getDataString());

        // The uninstaller started above does nothing here, so the test removes the package from
        // the shadow and sends the removal broadcast itself.
        shadowOf(app.getPackageManager()).deletePackage(PKG);
        app.sendBroadcast(new Intent(Intent.ACTION_PACKAGE_REMOVED, Uri.parse("package:" + PKG)));
        AppMgmtTestSupport.idleUntil(() -> service.findSingleApp(PKG) == null, 5000);
        assertFalse(service.getAllAppList(true).contains(added));
        // Exactly four observer callbacks in this order across the add, pin, unpin and removal
        // steps; an extra or missing notification changes the list.
        assertEquals(List.of(1, 0, 0, 2), actions);
    }

    @Test
    public void installedAppsDownloadIsCleanedUp() throws Exception {
        DownloadInfo info = finishedDownload();
        info.mUrl = "http://store.tv.api.example/demo.apk";
        DownloadManager.getInstance().insertDownloadInfo(info);
        // auto_clean is on from MarketApplication's first launch
        AppMgmtTestSupport.installLauncherApp(PKG, 3, 1000L, 0);
        app.sendBroadcast(new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:" + PKG)));
        // Waits for the download table to empty; the file check below then shows the APK was
        // deleted as well, not only its row.
        AppMgmtTestSupport.idleUntil(() -> service.queryAllDownloadInfos().isEmpty(), 5000);
        assertFalse(new File(info.mFilePath).exists());
    }

    @Test
    public void queryAppStateIsAnswered() throws Exception {
        DownloadInfo info = finishedDownload();
        info.mUrl = "http://store.tv.api.example/demo.apk";
        // Row for PKG at version 3, so the first query below matches it and the second does not.
        DownloadManager.getInstance().insertDownloadInfo(info);
        final List<Intent> answers = new ArrayList<Intent>();
        app.registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                answers.add(intent);
            }
        }, new IntentFilter("com.youku.tv.action.APP_STATE"));

        // Two queries sent back to back; the answers are expected in the same order, so index 0
        // belongs to PKG.
        app.sendBroadcast(new Intent("com.youku.tv.action.QUERY_APP_STATE")
                .putExtra("package_name", PKG).putExtra("app_version_code", 3));
        app.sendBroadcast(new Intent("com.youku.tv.action.QUERY_APP_STATE")
                .putExtra("package_name", "com.not.downloaded").putExtra("app_version_code", 1));
        AppMgmtTestSupport.idleUntil(() -> answers.size() == 2, 5000);

        assertEquals(PKG, answers.get(0).getStringExtra("package_name"));
        assertEquals(3, answers.get(0).getIntExtra("app_version_code", 0));
        // Only the sign is checked for the known row, while the unknown package must answer
        // exactly -1.
        assertTrue(answers.get(0).getFloatExtra("download_percent", -1) >= 0);
        assertEquals(-1f, answers.get(1).getFloatExtra("download_percent", 0), 0);
    }
}
