/*
 * Exercises the screens that queue or install downloads through a real AppManagementService, with
 * storage given free space so downloads can write their files. setUp waits for the service to
 * initialise and for the application to hold it, then cancels all downloads so every test starts
 * from an empty queue; tearDown clears again and stops the server. Tests compare the sorted
 * package names of queued downloads with NECESSITY. They recognise an install by the view intent
 * the app starts for a completed apk file.
 */
package com.youku.tv.app.market;

import android.app.Dialog;
import android.content.Intent;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.GridView;
import android.widget.TextView;

import com.youku.tv.app.download.DownloadInfo;
import com.youku.tv.app.download.DownloadRequest;
import com.youku.tv.app.market.activity.HomeActivity;
import com.youku.tv.app.market.activity.InstallPackageManagementActivity;
import com.youku.tv.app.market.activity.OneKeyInstallActivity;
import com.youku.tv.app.market.activity.SettingsActivity;
import com.youku.tv.app.market.activity.WelcomeActivity;
import com.youku.tv.app.market.widgets.AppListDialog;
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

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import market.MarketServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The install screens: the first-run list, one-key install, the settings the download service
 * obeys, and the install packages of finished downloads.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w960dp-h540dp-land-television-mdpi")
public class InstallScreensTest {
    /**
     * Kept in ascending order because queued() sorts before comparing with equals.
     */
    private static final List<String> NECESSITY = Arrays.asList("com.example.tvapp.browser", "com.example.tvapp.music",
            "com.example.tvapp.photo", "com.example.tvapp.weather", "com.example.tvgame.chess");

    private MarketServer server;
    private AppManagementService service;

    @Before
    public void setUp() throws Exception {
        server = MarketHost.startServer();
        MarketHost.giveStorage();
        service = MarketHost.bindManagementService();
        assertTrue(MarketHost.runUntil(() -> service.iSInitFinished(), 15000));
        final MarketApplication app = (MarketApplication) RuntimeEnvironment.getApplication();
        // The screens reach the service through the application, so no test may start before it is
        // registered there.
        assertTrue(MarketHost.runUntil(() -> app.getManagementServiceInstance() != null, 5000));
        MarketHost.clearDownloads(service);
        // Ensures no download left over from an earlier test in the same JVM is still listed.
        assertTrue(queued().isEmpty());
    }

    @After
    public void tearDown() throws Exception {
        MarketHost.clearDownloads(service);
        if (server != null) {
            server.stop();
        }
    }

    private List<String> queued() {
        List<String> out = new ArrayList<String>();
        // Sorting makes equality with NECESSITY independent of queue order. Duplicates are kept,
        // so a package queued twice fails the comparison.
        for (DownloadInfo info : service.queryAllDownloadInfos()) {
            out.add(info.mPackageName);
        }
        Collections.sort(out);
        return out;
    }

    @Test
    public void firstRunListInstallsAll() throws Exception {
        final WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class, new Intent(Intent.ACTION_MAIN))
                .setup().get();
        // The welcome screen finishes when it hands over to home, and follow then builds that next
        // activity.
        assertTrue(MarketHost.runUntil(welcome::isFinishing, 30000));
        assertNotNull(MarketHost.follow(welcome, HomeActivity.class));
        // shown once the home screen has its tabs
        assertTrue(MarketHost.runUntil(() -> ShadowDialog.getLatestDialog() instanceof AppListDialog, 15000));
        Dialog list = ShadowDialog.getLatestDialog();
        // The left button must read as the one-key install button before it is clicked.
        Button installAll = (Button) list.findViewById(R.id.dlg_btn_left);
        assertEquals(list.getContext().getString(R.string.one_key_install), installAll.getText().toString());
        installAll.performClick();
        // Waits until exactly the five necessity packages are queued, no more and no fewer.
        assertTrue(MarketHost.runUntil(() -> queued().equals(NECESSITY), 15000));
    }

    @Test
    public void oneKeyInstallQueuesEveryListedApp() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), OneKeyInstallActivity.class)
                .putExtra("type", "necessity").putExtra("id", "nec").putExtra("title", "装机必备");
        OneKeyInstallActivity screen = Robolectric.buildActivity(OneKeyInstallActivity.class, intent).setup().get();
        final TextView count = (TextView) screen.findViewById(R.id.tv_count);
        // The count text is formatted with 5, matching the five NECESSITY packages.
        final String five = String.format(screen.getString(R.string.app_count), 5);
        assertTrue(MarketHost.runUntil(() -> five.equals(count.getText().toString()), 15000));

        Button button = (Button) screen.findViewById(R.id.btn1);
        button.performClick();
        assertTrue(MarketHost.runUntil(() -> queued().equals(NECESSITY), 15000));
        // After queuing, the same button must read as cancel all.
        assertEquals(screen.getString(R.string.cancel_all_app), button.getText().toString());
    }

    /** Downloads one app through the service and waits until the download is complete. */
    private DownloadInfo download(final String pkg) throws Exception {
        // The size passed is the length of the apk file in the server's data directory. A missing
        // file gives a length of 0.
        service.enqueue(new DownloadRequest(MarketServer.BASE + "files/apk/" + pkg + ".apk", pkg, pkg, "1.0", 100,
                "", new java.io.File("stubs/server/market/data/files/apk/" + pkg + ".apk").length()));
        // Completed downloads come from a separate query; waiting on it covers both the transfer
        // and its completion.
        assertTrue(MarketHost.runUntil(() -> completed(pkg) != null, 15000));
        return completed(pkg);
    }

    private DownloadInfo completed(String pkg) {
        for (DownloadInfo info : service.queryAllCompletedDownloadInfos()) {
            if (pkg.equals(info.mPackageName)) {
                return info;
            }
        }
        return null;
    }

    /** The package installer the app started for the apk of pkg since last asked, or null. */
    private Intent installerFor(String pkg) {
        // Drains every started intent and keeps the last match, so a later call sees only
        // activities started after this one. A match is a view intent with the apk MIME type whose
        // data path equals the completed file's path. It assumes pkg has completed, because
        // completed(pkg) is dereferenced.
        Intent found = null;
        for (Intent i; (i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null; ) {
            if (Intent.ACTION_VIEW.equals(i.getAction()) && i.getData() != null
                    && "application/vnd.android.package-archive".equals(i.getType())
                    && i.getData().getPath().equals(completed(pkg).mFilePath)) {
                found = i;
            }
        }
        return found;
    }

    @Test
    public void autoInstallTurnedOffInSettingsLeavesTheFinishedDownloadUninstalled() throws Exception {
        // on since the first launch
        download("com.example.tvapp.clock");
        // Per the comment above, auto install is on at first launch, so this completed download is
        // expected to start the installer.
        assertTrue(MarketHost.runUntil(() -> installerFor("com.example.tvapp.clock") != null, 5000));

        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        ViewGroup rows = (ViewGroup) settings.findViewById(R.id.list);
        // The settings list has six rows. Row 0 is the auto install switch, and its message text
        // must change after one click.
        assertEquals(6, rows.getChildCount());
        assertEquals("开", ((TextView) rows.getChildAt(0).findViewById(R.id.msg)).getText().toString());
        rows.getChildAt(0).performClick(); // auto install
        assertEquals("关", ((TextView) rows.getChildAt(0).findViewById(R.id.msg)).getText().toString());

        download("com.example.tvapp.radio");
        // This 1 s wait must time out: with auto install off, no installer may start for the
        // second download.
        assertFalse(MarketHost.runUntil(() -> installerFor("com.example.tvapp.radio") != null, 1000));
    }

    @Test
    public void installPackagesListTheFinishedDownloadsAndInstallOrDeleteOne() throws Exception {
        final DownloadInfo done = download("com.example.tvapp.yoga");
        InstallPackageManagementActivity screen = Robolectric.buildActivity(InstallPackageManagementActivity.class).setup().get();
        GridView grid = (GridView) screen.findViewById(R.id.grid);
        // Only the one completed download is listed, since setUp cleared the rest.
        assertEquals(1, grid.getAdapter().getCount());
        assertEquals("com.example.tvapp.yoga", ((DownloadInfo) grid.getAdapter().getItem(0)).mPackageName);

        // An item click opens a dialog whose btns group holds install at index 0 and delete at
        // index 1.
        grid.performItemClick(null, 0, 0);
        ViewGroup btns = (ViewGroup) ShadowDialog.getLatestDialog().findViewById(R.id.btns);
        btns.getChildAt(0).performClick(); // install
        assertTrue(MarketHost.runUntil(() -> installerFor("com.example.tvapp.yoga") != null, 5000));

        grid.performItemClick(null, 0, 0);
        btns = (ViewGroup) ShadowDialog.getLatestDialog().findViewById(R.id.btns);
        btns.getChildAt(1).performClick(); // delete
        // Delete must remove the completed record, the grid entry and the apk file, and must close
        // the dialog.
        assertTrue(MarketHost.runUntil(() -> completed("com.example.tvapp.yoga") == null, 5000));
        assertEquals(0, grid.getAdapter().getCount());
        assertFalse(new java.io.File(done.mFilePath).exists());
        // Passing a message string to assertNull gives a readable failure when the dialog is still
        // showing.
        assertNull(ShadowDialog.getLatestDialog().isShowing() ? "dialog still shown" : null);
    }
}
