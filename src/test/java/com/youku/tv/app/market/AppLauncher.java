/*
 * Runs the whole market app once and prints what it shows, with no assertions on the screens. The
 * activity launched is whatever the package manager resolves for MAIN/LAUNCHER in this package.
 * The welcome screen runs until it finishes, MarketHost.follow picks up the HomeActivity it
 * started, and each home tab is then selected in turn. At each step show prints the visible view
 * tree and draws the decor view into a PNG, and at the end the requests the server recorded are
 * printed.
 */
package com.youku.tv.app.market;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.youku.pushsdk.constants.PushConfiguration;
import com.youku.pushsdk.control.PushManager;
import com.youku.tv.app.market.activity.HomeActivity;
import com.youku.tv.app.market.fragments.HomeBaseFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;
import java.util.concurrent.TimeUnit;

import market.MarketServer;
import push.PushBroker;

/**
 * Starts the program under Robolectric: the stand-in market server, the bound AppManagementService
 * (as a device would bind it), the push broker and client, the Application from the manifest, then
 * the manifest's LAUNCHER activity; follows it to HomeActivity and shows each home tab. Prints each
 * screen's view tree and writes a PNG of it under target/.
 * Run with: mvn test -Dtest=AppLauncher [-Dlaunch.seconds=N]
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w960dp-h540dp-land-television-mdpi")
public class AppLauncher {
    @Test
    public void launch() throws Exception {
        MarketServer server = MarketHost.startServer();
        // the push broker on loopback; the push client the Application started connects to it
        PushBroker.start(PushConfiguration.OFFICIAL_MQTT_SERVER_PORT);
        // The topic is printed only when runPushService returns a non-null result.
        if (PushBroker.runPushService(RuntimeEnvironment.getApplication()) != null) {
            System.out.println("push: client started for topic " + PushManager.getToken(RuntimeEnvironment.getApplication()));
        }
        try {
            PackageManager pm = RuntimeEnvironment.getApplication().getPackageManager();
            Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                    .setPackage(RuntimeEnvironment.getApplication().getPackageName());
            // found.get(0) throws if no launcher activity is declared, and with several the first
            // one resolved is used.
            List<ResolveInfo> found = pm.queryIntentActivities(main, 0);
            String name = found.get(0).activityInfo.name;
            System.out.println("application: " + RuntimeEnvironment.getApplication().getClass().getName()
                    + ", launching " + name);
            // Bound before any activity is built, so the service already exists when the first
            // screen starts.
            MarketHost.bindManagementService();
            Class<? extends Activity> cls = Class.forName(name).asSubclass(Activity.class);
            // setClassName turns the launch intent into an explicit one for the resolved activity,
            // and setup takes it through create, start and resume until it is visible.
            final Activity welcome = Robolectric.buildActivity(cls, main.setClassName(RuntimeEnvironment.getApplication(), name))
                    .setup().get();
            // A short idle lets the first layout and posted work run before the screenshot.
            ShadowLooper.idleMainLooper(300, TimeUnit.MILLISECONDS);
            show(welcome, "launch-welcome");
            // Waits up to 30 s for the welcome screen to finish itself. The result is not checked
            // here, because the follow below decides.
            MarketHost.runUntil(() -> welcome.isFinishing(), 30000);
            final HomeActivity home = MarketHost.follow(welcome, HomeActivity.class);
            // Returns without failing, so the output printed so far stays the result of the run.
            if (home == null) {
                System.out.println("the program did not reach HomeActivity (welcome finishing: " + welcome.isFinishing() + ")");
                return;
            }
            // tabs and the pager's fragments are filled in later, so both are polled for up to 15
            // s before use.
            MarketHost.runUntil(() -> home.tabs != null && home.getPager().getAllFragments() != null, 15000);
            // The launch.seconds property, 2 by default, sets how long the main looper runs before
            // the tabs are shown.
            ShadowLooper.idleMainLooper(Long.getLong("launch.seconds", 2L), TimeUnit.SECONDS);
            List<HomeBaseFragment> pages = home.getPager().getAllFragments();
            for (int i = 0; pages != null && i < pages.size(); i++) {
                home.getPager().setTabSelection(i);
                // A condition that is never true makes runUntil simply run the app for the full
                // 1.5 s so the tab can settle.
                MarketHost.runUntil(() -> false, 1500);
                show(home, "launch-home-" + (i + 1));
            }
            // Only the latest dialog is captured, and only if it is still showing.
            android.app.Dialog dialog = org.robolectric.shadows.ShadowDialog.getLatestDialog();
            if (dialog != null && dialog.isShowing()) {
                show(dialog.getWindow().getDecorView(), "launch-dialog", dialog.getClass().getSimpleName());
            }
            for (String r : server.requests) {
                System.out.println("server request: " + r);
            }
        } finally {
            // Stops the market server even when the launch throws. The broker started above is not
            // stopped here.
            server.stop();
        }
    }

    static void show(Activity activity, String file) throws Exception {
        show(activity.getWindow().getDecorView(), file, activity.getClass().getSimpleName());
    }

    static void show(View root, String file, String name) throws Exception {
        System.out.println("== screen " + name + " (" + file + ")");
        print(root, "");
        // Math.max keeps the bitmap at least 1x1, since createBitmap rejects a zero width or
        // height from a view that was never laid out.
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, root.getWidth()), Math.max(1, root.getHeight()),
                Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        // A relative path, so the PNG lands in target under the working directory, which must
        // already exist.
        File out = new File("target/" + file + ".png");
        try (FileOutputStream stream = new FileOutputStream(out)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
        }
        System.out.println("screenshot: " + out + " (" + bitmap.getWidth() + "x" + bitmap.getHeight() + ")");
    }

    static void print(View v, String indent) {
        String id = "";
        // A view without an id has NO_ID (-1), so only positive ids get a name.
        if (v.getId() > 0) {
            try {
                id = " #" + v.getResources().getResourceEntryName(v.getId());
            } catch (Exception e) {
                // An id with no resource entry falls back to printing the number.
                id = " #" + v.getId();
            }
        }
        String text = v instanceof TextView ? " \"" + ((TextView) v).getText() + "\"" : "";
        // Only visible views are printed, with their position within the parent and their size.
        if (v.getVisibility() == View.VISIBLE) {
            System.out.println(indent + v.getClass().getSimpleName() + id + text + " [" + v.getLeft() + ","
                    + v.getTop() + " " + v.getWidth() + "x" + v.getHeight() + "]");
        }
        // The children of a hidden group are never visited, so one invisible container drops its
        // whole subtree from the print.
        if (v instanceof ViewGroup && v.getVisibility() == View.VISIBLE) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                print(((ViewGroup) v).getChildAt(i), indent + "  ");
            }
        }
    }
}
