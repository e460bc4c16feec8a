/*
 * Gives each test a freshly started AppManagementService wired up as on a device, plus helpers
 * that install a launchable package into Robolectric's package manager and wait on asynchronous
 * work. startService clears the static singletons and creates the service. It then routes binds of
 * the service's component to its binder and idles until both the service's init and the
 * application's bind are done. Tests call it before touching the service. idleUntil is the shared
 * wait: it keeps running main-looper tasks so that work posted back from background threads gets
 * delivered.
 */
package com.youku.tv.app.packagedownloadcomponent;

import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageStats;
import android.os.Environment;
import android.os.Looper;

import com.youku.tv.app.download.DownloadAppDatabaseHelper;
import com.youku.tv.app.market.MarketApplication;
import com.youku.tv.app.nativeapp.NativeAppDatabaseHelper;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowStatFs;

import java.lang.reflect.Field;
import java.util.function.BooleanSupplier;

/**
 * Starts AppManagementService the way a device would (create, start, binder bound by
 * MarketApplication) on fresh singletons, with storage room for downloads, and idles the main
 * looper while waiting.
 */
public final class AppMgmtTestSupport {
    private AppMgmtTestSupport() {
    }

    public static AppManagementService startService() {
        // The static sInstance fields outlive a test inside one Robolectric sandbox, so they are
        // nulled first; the service and its helpers then start from scratch instead of reusing the
        // previous test's objects.
        for (Class<?> c : new Class<?>[] { AppManagementService.class, DownloadManager.class,
                NativeAppsManager.class, DownloadAppDatabaseHelper.class, NativeAppDatabaseHelper.class }) {
            setStatic(c, "sInstance", null);
        }
        // External storage is reported removed and "/" is given room, so downloads have space
        // without a mounted card.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_REMOVED);
        ShadowStatFs.registerStats("/", 1000000, 500000, 500000); // 2 GB free, 4 KiB blocks
        // startCommand(0, 1) passes flags 0 and start id 1, as for the first start of a fresh
        // service.
        AppManagementService service = Robolectric.buildService(AppManagementService.class)
                .create().startCommand(0, 1).get();
        // Without this, the application's bindService would not reach the built instance; with it,
        // the bind receives this service's onBind binder.
        shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindService(
                new ComponentName(RuntimeEnvironment.getApplication(), AppManagementService.class),
                service.onBind(null));
        // Init finishes through work posted back to the main looper, so the loop must keep idling;
        // the limit is 10 s.
        idleUntil(service::iSInitFinished, 10000);
        // the market binds it as on a device
        final MarketApplication app = (MarketApplication) RuntimeEnvironment.getApplication();
        // Compared by identity: the application must hold this very instance, not one left from an
        // earlier test.
        idleUntil(() -> app.getManagementServiceInstance() == service, 10000);
        return service;
    }

    /**
     * Installs a package with a launcher activity, as the local apps list finds them, taking
     * codeSize bytes.
     */
    public static void installLauncherApp(String pkg, int versionCode, long firstInstallTime, long codeSize) {
        Context app = RuntimeEnvironment.getApplication();
        PackageInfo info = new PackageInfo();
        info.packageName = pkg;
        info.versionCode = versionCode;
        info.versionName = versionCode + ".0";
        info.firstInstallTime = firstInstallTime;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = pkg;
        info.applicationInfo.sourceDir = "/data/app/" + pkg + ".apk";
        shadowOf(app.getPackageManager()).installPackage(info);
        PackageStats stats = new PackageStats(pkg);
        stats.codeSize = codeSize;
        packageStats().put(pkg, stats); // what getPackageSizeInfo reports
        ComponentName main = new ComponentName(pkg, pkg + ".MainActivity");
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(main);
        IntentFilter launcher = new IntentFilter(Intent.ACTION_MAIN);
        launcher.addCategory(Intent.CATEGORY_LAUNCHER);
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(main, launcher);
    }

    /** Runs main-looper tasks until the condition holds; fails after timeoutMs. */
    public static void idleUntil(BooleanSupplier condition, long timeoutMs) {
        // The deadline is checked only after a failed condition, so the condition always gets at
        // least one check after an idle, even with timeoutMs 0.
        long end = System.currentTimeMillis() + timeoutMs;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("condition not reached in " + timeoutMs + " ms");
            }
            try {
                // A short sleep lets background threads progress between idles without spinning
                // the CPU.
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /**
     * Reads Robolectric's static packageStatsMap by reflection; if the field is absent the calling
     * test fails with AssertionError instead of silently skipping the size.
     */
    @SuppressWarnings("unchecked")
    private static java.util.Map<String, PackageStats> packageStats() {
        try {
            Field f = org.robolectric.shadows.ShadowPackageManager.class.getDeclaredField("packageStatsMap");
            f.setAccessible(true);
            return (java.util.Map<String, PackageStats>) f.get(null);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /**
     * Writes a static field by name whatever its visibility; here it is only called with null to
     * reset singletons.
     */
    private static void setStatic(Class<?> c, String name, Object value) {
        try {
            Field f = c.getDeclaredField(name);
            f.setAccessible(true);
            f.set(null, value);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }
}
