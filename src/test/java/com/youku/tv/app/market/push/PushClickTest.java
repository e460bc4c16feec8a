/*
 * Robolectric tests of what happens after a push message is accepted in the market. setUp installs
 * three launcher apps, gives the device free storage, binds the management service and makes
 * MarketApplication hold that same instance, then starts the push receiving service as the welcome
 * screen would. Each test sends or waits for an ACTION_MESSAGE broadcast, runs the
 * PushMsgRecvService it started to get the push dialog, clicks OK, and polls the management
 * service until the expected downloads are queued.
 */
package com.youku.tv.app.market.push;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.widget.TextView;

import com.youku.pushsdk.constants.PushConstants;
import com.youku.tv.app.market.MarketApplication;
import com.youku.tv.app.market.MarketHost;
import com.youku.tv.app.market.R;
import com.youku.tv.app.market.service.AppUpgradeInfoService;
import com.youku.tv.app.packagedownloadcomponent.AppManagementService;
import com.youku.tv.app.push.PushBaseDialog;
import com.youku.tv.app.push.PushMsgRecvService;
import com.youku.tv.app.push.PushRecvUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowStatFs;

import java.nio.charset.StandardCharsets;
import java.util.Collections;

import market.MarketServer;

/**
 * In the market (MarketApplication, with its management service bound): OK on an app message
 * queues the app's download through PushAppDownloadService; the update watcher's "N apps can be
 * updated" message shows the push dialog and OK queues every known upgrade.
 */
@RunWith(RobolectricTestRunner.class)
// the push tests' own sandbox (see PushDeliveryTest)
@Config(instrumentedPackages = "com.youku.pushsdk")
public class PushClickTest {
    /**
     * The application under test, cast to MarketApplication where its own methods are needed.
     */
    private Application app;
    /**
     * The service that queued downloads are read back from.
     */
    private AppManagementService management;
    /**
     * Answers the update watcher's requests; stopped in tearDown.
     */
    private MarketServer server;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        server = MarketHost.startServer();
        // Each package is installed at version 1, so any version the server offers above 1 is an
        // upgrade.
        for (String pkg : new String[] {"com.example.tvapp.weather", "com.example.tvapp.music", "com.example.tvapp.kids"}) {
            install(pkg);
        }
        // a device's free storage (Robolectric's StatFs reports none)
        ShadowStatFs.registerStats(app.getFilesDir(), 1000000, 1000000, 1000000);
        // Registered for both the internal and the external files directory, wherever the download
        // space is checked.
        ShadowStatFs.registerStats(app.getExternalFilesDir(""), 1000000, 1000000, 1000000);
        management = MarketHost.bindManagementService();
        ((MarketApplication) app).getManagementServiceInstance();
        idle();
        assertSame(management, ((MarketApplication) app).getManagementServiceInstance());
        // the welcome screen has closed
        PushRecvUtil.startPushMsgRecvServiceFromWelcome(app);
    }

    @After
    public void tearDown() {
        MarketHost.settle();
        // Null only if startServer threw, and then there is nothing to stop.
        if (server != null) {
            server.stop();
        }
    }

    /**
     * Installs a package with version 1, its package name as label and a Main activity carrying a
     * MAIN/LAUNCHER filter, so it is listed like an app on a real launcher.
     */
    private void install(String pkg) {
        PackageInfo info = new PackageInfo();
        info.packageName = pkg;
        info.versionName = "0.1";
        info.versionCode = 1;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = pkg;
        info.applicationInfo.nonLocalizedLabel = pkg;
        shadowOf(app.getPackageManager()).installPackage(info);
        ComponentName main = new ComponentName(pkg, pkg + ".Main");
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(main);
        IntentFilter launcher = new IntentFilter(Intent.ACTION_MAIN);
        launcher.addCategory(Intent.CATEGORY_LAUNCHER);
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(main, launcher);
    }

    /**
     * Runs what is queued on the main looper, such as broadcast receivers and posted work.
     */
    private static void idle() {
        ShadowLooper.idleMainLooper();
    }

    /**
     * Takes started-service intents off the queue until one matches the class; intents passed over
     * are consumed and lost, and null means the queue ran out.
     */
    private Intent nextStartedService(Class<?> cls) {
        for (Intent i; (i = shadowOf(app).getNextStartedService()) != null;) {
            if (i.getComponent() != null && cls.getName().equals(i.getComponent().getClassName())) {
                return i;
            }
        }
        return null;
    }

    /** The MESSAGE broadcast has reached PushMsgRecv: run the service it started, return its dialog. */
    private PushBaseDialog showPushDialog() {
        // Lets the broadcast reach its receiver, which starts PushMsgRecvService.
        idle();
        Intent start = nextStartedService(PushMsgRecvService.class);
        assertNotNull("PushMsgRecvService started", start);
        // Started services are only recorded, so the service is built and given its start command
        // here.
        Robolectric.buildService(PushMsgRecvService.class, start).create().startCommand(0, 1);
        idle();
        // The cast fails with ClassCastException if the latest dialog is some other kind.
        return (PushBaseDialog) ShadowDialog.getLatestDialog();
    }

    @Test
    public void appMessageOkQueuesDownload() throws Exception {
        // An app message for music at version_code 101, with auto_download "0".
        String json = "{\"message_type\":\"app\",\"mid\":\"m2\",\"title\":\"音乐台\",\"name\":\"音乐台\","
                + "\"package_name\":\"com.example.tvapp.music\",\"version\":\"1.2.0\",\"version_code\":\"101\","
                + "\"size\":\"193\",\"auto_download\":\"0\","
                + "\"download_url\":\"http://store.tv.api.example/files/apk/com.example.tvapp.music.apk\"}";
        // setPackage limits delivery to this app's receivers; the JSON travels as UTF-8 bytes
        // under KEY_PUSH_MSG.
        app.sendBroadcast(new Intent(PushConstants.ACTION_MESSAGE).setPackage(app.getPackageName())
                .putExtra(PushConstants.KEY_PUSH_MSG, json.getBytes(StandardCharsets.UTF_8)));
        PushBaseDialog dialog = showPushDialog();
        dialog.findViewById(R.id.push_dialog_ok).performClick();
        idle();

        // Accepting the app message hands the download to PushAppDownloadService, which is run by
        // hand like the receiving service.
        Intent download = nextStartedService(PushAppDownloadService.class);
        assertNotNull("PushAppDownloadService started", download);
        Robolectric.buildService(PushAppDownloadService.class, download).create().startCommand(0, 1);
        // The download is looked up by package and version code 101, the one from the message.
        assertTrue("download queued", MarketHost.runUntil(() ->
                management.queryDownloadInfoByPkgName("com.example.tvapp.music", 101) != null, 5000));
        // auto_download "0": once downloaded it is installed without asking
        assertTrue("install started", MarketHost.runUntil(() -> {
            // peek leaves the intent queued; the package-archive MIME type marks an install
            // request.
            Intent i = shadowOf(app).peekNextStartedActivity();
            return i != null && "application/vnd.android.package-archive".equals(i.getType());
        }, 5000));
    }

    @Test
    public void updateWatcherMessageShowsDialogAndOkQueuesEveryUpgrade() throws Exception {
        // the market is in the background
        ActivityManager.RunningAppProcessInfo process = new ActivityManager.RunningAppProcessInfo(
                app.getPackageName(), android.os.Process.myPid(), null);
        process.importance = ActivityManager.RunningAppProcessInfo.IMPORTANCE_BACKGROUND;
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE))
                .setProcesses(Collections.singletonList(process));

        // The watcher is run directly, with no start intent.
        Robolectric.buildService(AppUpgradeInfoService.class).create().startCommand(0, 1);
        // Polls every broadcast sent so far for the push message the watcher sends.
        assertTrue("update message sent", MarketHost.runUntil(() -> {
            for (Intent i : shadowOf(app).getBroadcastIntents()) {
                if (PushConstants.ACTION_MESSAGE.equals(i.getAction())) {
                    return true;
                }
            }
            return false;
        }, 5000));
        PushBaseDialog dialog = showPushDialog();
        // The title counts the three installed apps the server offers upgrades for.
        assertEquals("有3个应用可以更新", ((TextView) dialog.findViewById(R.id.push_dialog_title)).getText().toString());

        dialog.findViewById(R.id.push_dialog_ok).performClick();
        // Each app is queued at the version code the server offers for it: 100, 101 and 100.
        assertTrue("every upgrade queued", MarketHost.runUntil(() ->
                management.queryDownloadInfoByPkgName("com.example.tvapp.weather", 100) != null
                && management.queryDownloadInfoByPkgName("com.example.tvapp.music", 101) != null
                && management.queryDownloadInfoByPkgName("com.example.tvapp.kids", 100) != null, 5000));
    }
}
