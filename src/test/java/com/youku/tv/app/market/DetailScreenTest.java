/*
 * Checks the market's detail screen against the local MarketServer, with the management service
 * bound and initialised before each test. setUp starts the server, gives the device storage, binds
 * the service, and waits both for its init and for the application to hold the instance. tearDown
 * clears downloads and stops the server so nothing queued leaks into the next test. Each test
 * opens DetailActivity for one package through open, which blocks until the title loaded from the
 * server appears. Results are read from views, started intents, or the service's download list
 * through find.
 */
package com.youku.tv.app.market;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.youku.tv.app.download.DownloadInfo;
import com.youku.tv.app.market.activity.AppUninstallActivity;
import com.youku.tv.app.market.activity.DetailActivity;
import com.youku.tv.app.market.activity.DetailFullDescActivity;
import com.youku.tv.app.packagedownloadcomponent.AppManagementService;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowStatFs;

import market.MarketServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The detail screen of a server app: its info, its download button and its related row. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w960dp-h540dp-land-television-mdpi")
public class DetailScreenTest {
    private MarketServer server;
    private AppManagementService service;

    @Before
    public void setUp() throws Exception {
        server = MarketHost.startServer();
        // Storage is given before binding, and the no-room test resets ShadowStatFs afterwards.
        MarketHost.giveStorage();
        service = MarketHost.bindManagementService();
        // Waits up to 15 s for the service's own initialisation before any screen opens.
        assertTrue(MarketHost.runUntil(() -> service.iSInitFinished(), 15000));
        // the application binds the service when first asked for it, as the home screen does
        final MarketApplication app = (MarketApplication) RuntimeEnvironment.getApplication();
        assertTrue(MarketHost.runUntil(() -> app.getManagementServiceInstance() != null, 5000));
    }

    @After
    public void tearDown() throws Exception {
        MarketHost.clearDownloads(service);
        if (server != null) {
            server.stop();
        }
    }

    private DetailActivity open(Intent intent, String title) throws Exception {
        final DetailActivity detail = Robolectric.buildActivity(DetailActivity.class, intent).setup().get();
        // The title appearing is the sign that the server's detail data arrived and was bound,
        // waiting 15 s at most.
        assertTrue(MarketHost.runUntil(() -> title.equals(text(detail, R.id.txt_detail_title)), 15000));
        return detail;
    }

    private static String text(DetailActivity detail, int id) {
        return ((TextView) detail.findViewById(id)).getText().toString();
    }

    private static Intent detailOf(String pkg) {
        // The packageName extra chooses the app, and without it the screen closes, as the last
        // test shows.
        return new Intent(RuntimeEnvironment.getApplication(), DetailActivity.class).putExtra("packageName", pkg);
    }

    @Test
    public void showsTheAppQueuesItsDownloadAndOpensARelatedApp() throws Exception {
        final DetailActivity detail = open(detailOf("com.example.tvgame.chess"), "象棋大师");
        assertEquals("版本：1.2.0", text(detail, R.id.txt_detail_version));
        // The expected size is the byte length of the APK file the server sends, plus a B. Only
        // the end of the text is compared, so any label before it is ignored.
        String size = new java.io.File("stubs/server/market/data/files/apk/com.example.tvgame.chess.apk").length() + "B";
        assertTrue(text(detail, R.id.need_space), text(detail, R.id.need_space).endsWith(size));

        detail.findViewById(R.id.btn_detail_download).performClick();
        assertTrue(MarketHost.runUntil(() -> find("com.example.tvgame.chess") != null, 15000));
        // 0 marks a download started from the market itself.
        assertEquals(0, find("com.example.tvgame.chess").mFromOtherApp);

        final ViewGroup related = (ViewGroup) detail.findViewById(R.id.relative_container);
        // The related row fills in after the main details, so it is polled until it has children.
        assertTrue(MarketHost.runUntil(() -> related.getChildCount() > 0, 15000));
        related.getChildAt(0).findViewById(R.id.rl_root).performClick();
        // Clicking a related tile starts another DetailActivity. Only the intent is checked, and
        // that activity is not built.
        Intent next = shadowOf(detail).getNextStartedActivity();
        assertEquals(DetailActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(next.getStringExtra("packageName").startsWith("com.example.tvgame."));
    }

    @Test
    public void aLongDescriptionIsCutAndAllOpensTheFullText() throws Exception {
        DetailActivity detail = open(detailOf("com.example.tvgame.racer"), "极速赛车");
        final View all = detail.findViewById(R.id.btnFullDesc);
        // The full-description button appears only after the description is set, so it is polled
        // for up to 5 s.
        assertTrue(MarketHost.runUntil(() -> all.getVisibility() == View.VISIBLE, 5000));
        // The shortened text ends in three dots.
        assertTrue(text(detail, R.id.txt_detail_desc).endsWith("..."));
        all.performClick();
        Intent full = shadowOf(detail).getNextStartedActivity();
        assertEquals(DetailFullDescActivity.class.getName(), full.getComponent().getClassName());
        // The intent from the click is built into a real activity so the full text it shows can be
        // read.
        DetailFullDescActivity page = Robolectric.buildActivity(DetailFullDescActivity.class, full).setup().get();
        String shown = ((TextView) page.findViewById(R.id.desc)).getText().toString();
        // Both ends are checked, which shows the full text rather than the shortened one.
        assertTrue(shown, shown.startsWith("极速赛车") && shown.endsWith("按键可以自定义。"));
    }

    @Test
    public void aDownloadAskedForByAnotherAppIsMarkedSo() throws Exception {
        // from_other_app 1 on the intent should come through as mFromOtherApp 1 on the queued
        // download.
        DetailActivity detail = open(detailOf("com.example.tvgame.tank").putExtra("from_other_app", 1), "坦克大战");
        detail.findViewById(R.id.btn_detail_download).performClick();
        assertTrue(MarketHost.runUntil(() -> find("com.example.tvgame.tank") != null, 15000));
        assertEquals(1, find("com.example.tvgame.tank").mFromOtherApp);
    }

    @Test
    public void withoutRoomTheDownloadLeadsToTheUninstallScreen() throws Exception {
        // Clears the storage given in setUp, so the download finds no room and a dialog appears
        // instead.
        ShadowStatFs.reset();
        DetailActivity detail = open(detailOf("com.example.tvgame.soccer"), "足球经理");
        detail.findViewById(R.id.btn_detail_download).performClick();
        ((ViewGroup) ShadowDialog.getLatestDialog().findViewById(R.id.btns)).getChildAt(0).performClick();
        // The dialog's first button leads to the uninstall screen, and no download is queued.
        assertEquals(AppUninstallActivity.class.getName(),
                shadowOf(detail).getNextStartedActivity().getComponent().getClassName());
        assertEquals(null, find("com.example.tvgame.soccer"));
    }

    @Test
    public void withoutAPackageTheScreenClosesAndIsDestroyed() throws Exception {
        ActivityController<DetailActivity> screen = Robolectric.buildActivity(
                DetailActivity.class, new Intent(RuntimeEnvironment.getApplication(), DetailActivity.class)).setup();
        // The looper is idled once before the check, so work posted during setup runs first.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(screen.get().isFinishing());
        // Runs the rest of the lifecycle so the screen ends destroyed, as the test name says.
        screen.pause().stop().destroy();
    }

    private DownloadInfo find(String pkg) {
        // Scans every download in the service and returns the first one with this package, or null
        // when none matches.
        for (DownloadInfo info : service.queryAllDownloadInfos()) {
            if (pkg.equals(info.mPackageName)) {
                return info;
            }
        }
        return null;
    }
}
