/*
 * Supplies what the market tests need beyond Robolectric: the local market server on port 80, a
 * bound AppManagementService, free storage space and waiting helpers. runUntil is the polling loop
 * every test uses; it alternates running the main looper with real sleeps so that background
 * download threads can progress. clearDownloads and settle together end a test with no download
 * records, no download thread running and an idle main looper.
 */
package com.youku.tv.app.market;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;

import com.youku.tv.app.download.utils.DownloadFileUtils;
import com.youku.tv.app.packagedownloadcomponent.AppManagementService;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowStatFs;

import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import market.MarketServer;

import static org.robolectric.Shadows.shadowOf;

/**
 * What a device gives the market and Robolectric does not: the stand-in market server on the
 * code's host name (port 80 of loopback) and a bound AppManagementService (Robolectric creates no
 * service on bindService, so the real one is built and its binder registered for the component).
 * Used by the market tests and the start command.
 */
public class MarketHost {
    /**
     * Starts the server on port 80 of loopback (the code's URLs name no port). Port 80 is shared with
     * other stand-ins (and with test runs of other worktrees on the same machine): wait up to 30 s
     * for it.
     */
    public static MarketServer startServer() throws Exception {
        // Makes up to 61 attempts, 500 ms apart. The throw comes when attempt i = 60 fails, after
        // 60 sleeps, or 30 s. Any exception other than BindException propagates at once.
        for (int i = 0; ; i++) {
            try {
                return new MarketServer().start(80);
            } catch (java.net.BindException busy) {
                if (i >= 60) {
                    throw busy;
                }
                Thread.sleep(500);
            }
        }
    }

    /** Builds the service as a device would on startService, and registers its binder for bindService. */
    public static AppManagementService bindManagementService() {
        Application app = RuntimeEnvironment.getApplication();
        Intent intent = new Intent(app, AppManagementService.class);
        AppManagementService service = Robolectric.buildService(AppManagementService.class, intent)
                .create().startCommand(0, 1).get();
        // The binder comes from this instance's own onBind, so later bindService calls for the
        // component connect to this same service.
        shadowOf(app).setComponentNameAndServiceForBindService(
                new ComponentName(app, AppManagementService.class), service.onBind(intent));
        return service;
    }

    /**
     * Gives the app's storages 1 GiB free, as on a device (Robolectric's StatFs reports 0 bytes),
     * so downloads find room for their files.
     */
    public static void giveStorage() {
        Application app = RuntimeEnvironment.getApplication();
        // A null external root is skipped. The apk subdirectory is registered separately because
        // stats are registered per path.
        for (java.io.File dir : new java.io.File[] {app.getFilesDir(), DownloadFileUtils.getExternAppRoot(app)}) {
            if (dir != null) {
                // Total, free and available block counts are equal, so each storage appears
                // entirely free.
                ShadowStatFs.registerStats(dir, 262144, 262144, 262144);
                ShadowStatFs.registerStats(new java.io.File(dir, DownloadFileUtils.APK_DIR), 262144, 262144, 262144);
            }
        }
    }

    /**
     * Cancels every download the service knows and waits until none is left: the download records
     * and their worker outlive a test in this JVM, and another test's counts must not see them.
     */
    public static void clearDownloads(final AppManagementService service) throws InterruptedException {
        for (com.youku.tv.app.download.DownloadInfo info : service.queryAllDownloadInfos()) {
            // Cancels each download by package name, passing true every time.
            service.cancelDownload(info.mPackageName, true);
        }
        // The wait's result is ignored: if records remain after 5 s, the method still settles and
        // returns.
        runUntil(() -> service.queryAllDownloadInfos().isEmpty(), 5000);
        settle();
    }

    /**
     * Waits until no other thread runs the download service's code and the main looper has run what
     * they posted. A task posted after a test ends would run while Robolectric sets up the next test
     * of the class, before it has an ActivityThread, and fail that test.
     */
    public static void settle() {
        try {
            // Both conditions must hold at the same moment. If 10 s pass first, the wait gives up
            // without failing. An interrupt restores the thread's flag instead of throwing.
            runUntil(() -> !downloadCodeRunning() && shadowOf(Looper.getMainLooper()).isIdle(), 10000);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }

    private static boolean downloadCodeRunning() {
        // Scans the stack of every thread except the caller's, which runs the test itself. Any
        // frame in the download or package download component packages counts as download code
        // running.
        for (java.util.Map.Entry<Thread, StackTraceElement[]> t : Thread.getAllStackTraces().entrySet()) {
            for (StackTraceElement frame : t.getValue()) {
                if (t.getKey() != Thread.currentThread() && (frame.getClassName().startsWith("com.youku.tv.app.download")
                        || frame.getClassName().startsWith("com.youku.tv.app.packagedownloadcomponent"))) {
                    return true;
                }
            }
        }
        return false;
    }

    /** Runs the main looper (and lets background threads work) until done holds or ms pass. */
    public static boolean runUntil(BooleanSupplier done, long ms) throws InterruptedException {
        long end = System.currentTimeMillis() + ms;
        while (System.currentTimeMillis() < end) {
            // Runs the tasks already due before the first check, so a condition that already holds
            // returns without sleeping.
            ShadowLooper.idleMainLooper();
            if (done.getAsBoolean()) {
                return true;
            }
            // The real sleep lets background threads work, then the looper clock advances 20 ms so
            // delayed posts come due. For example, a post delayed by 100 ms becomes due after
            // about five iterations.
            Thread.sleep(20);
            ShadowLooper.idleMainLooper(20, TimeUnit.MILLISECONDS);
        }
        // A final check after the deadline, so a condition met during the last sleep still returns
        // true.
        return done.getAsBoolean();
    }

    /** The activity the given one started next, built and resumed; null when none was started. */
    public static <T extends Activity> T follow(Activity from, Class<T> cls) {
        Intent next = shadowOf(from).getNextStartedActivity();
        // Returns null when nothing was started or a different activity was; in both cases the
        // intent has been consumed.
        if (next == null || !cls.getName().equals(next.getComponent().getClassName())) {
            return null;
        }
        ActivityController<T> c = Robolectric.buildActivity(cls, next);
        return c.setup().get();
    }
}
