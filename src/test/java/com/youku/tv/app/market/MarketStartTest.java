/*
 * Robolectric tests of the market's start screen, run against a local market server with the
 * management service bound. Each test launches WelcomeActivity with an intent, polls through
 * MarketHost.runUntil until it finishes, and then checks the screen it started and what the server
 * recorded. setUp gives every test its own server and tearDown stops it, so requests and server
 * settings never carry between tests.
 */
package com.youku.tv.app.market;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.preference.PreferenceManager;

import com.youku.tv.app.market.activity.DetailActivity;
import com.youku.tv.app.market.activity.HomeActivity;
import com.youku.tv.app.market.activity.WelcomeActivity;
import com.youku.tv.app.market.fragments.LocalAppsFragment;
import com.youku.tv.app.market.fragments.ManagementFragment;
import com.youku.tv.app.market.fragments.RecommendFragment;
import com.youku.tv.app.market.widgets.AppListDialog;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.util.Arrays;

import market.MarketServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The start: WelcomeActivity checks for an update, waits for the service and opens the next screen. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w960dp-h540dp-land-television-mdpi")
public class MarketStartTest {
    /**
     * Created fresh for each test in setUp; its requests list is what the start flow sent, and
     * setMarketRelease changes what it offers before a launch.
     */
    private MarketServer server;

    @Before
    public void setUp() throws Exception {
        server = MarketHost.startServer();
        MarketHost.bindManagementService();
    }

    @After
    public void tearDown() {
        // If startServer threw in setUp the field is still null, and this check keeps tearDown
        // from hiding that failure behind a NullPointerException.
        if (server != null) {
            server.stop();
        }
    }

    private WelcomeActivity launch(Intent intent) {
        // setup() drives the activity through create, start and resume, so the welcome flow begins
        // before this returns.
        return Robolectric.buildActivity(WelcomeActivity.class, intent).setup().get();
    }

    @Test
    public void startReachesHomeWithTheServersTabs() throws Exception {
        final WelcomeActivity welcome = launch(new Intent(Intent.ACTION_MAIN));
        // The welcome screen finishing is the signal that it has chosen and started its next
        // activity; it gets a generous 30 s budget.
        assertTrue(MarketHost.runUntil(welcome::isFinishing, 30000));
        final HomeActivity home = MarketHost.follow(welcome, HomeActivity.class);
        assertNotNull(home);
        // The home pager fills its tabs asynchronously, so the tab list is polled until it is
        // non-null before it is read.
        assertTrue(MarketHost.runUntil(() -> home.getPager().getTabs() != null, 15000));

        assertEquals(Arrays.asList("推荐", "游戏", "应用", "管理", "我的应用"), home.getPager().getTabs());
        assertTrue(home.getPager().getAllFragments().get(2) instanceof RecommendFragment);
        assertTrue(home.getPager().getAllFragments().get(3) instanceof ManagementFragment);
        assertTrue(home.getPager().getAllFragments().get(4) instanceof LocalAppsFragment);
        // Matched by prefix because the query string after "?" is not fixed.
        assertTrue(server.requests.stream().anyMatch(r -> r.startsWith("POST /tv/v1/app/initial?")));
        // first run: the necessity list is shown once
        assertTrue(ShadowDialog.getLatestDialog() instanceof AppListDialog);
        assertTrue(home.isShowing);
        // The default passed is true, so reading false proves the app itself stored the flag after
        // showing the list.
        assertFalse(PreferenceManager.getDefaultSharedPreferences(home).getBoolean("isFirstIn", true));
    }

    @Test
    public void offeredUpdateShowsItsDialogAndNextTimeGoesHome() throws Exception {
        // Makes the server offer market release "9.0.0"; the dialog's message is expected to begin
        // with that version name.
        server.setMarketRelease("9.0.0", 2);
        final WelcomeActivity welcome = launch(new Intent(Intent.ACTION_MAIN));
        assertTrue(MarketHost.runUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null, 15000));
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(welcome.getString(R.string.init_can_update), shadowOf(dialog).getTitle().toString());
        assertTrue(shadowOf(dialog).getMessage().toString().startsWith("9.0.0"));

        // The negative button turns the update down, after which the start goes on to the home
        // screen as usual.
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        assertTrue(MarketHost.runUntil(welcome::isFinishing, 30000));
        assertNotNull(MarketHost.follow(welcome, HomeActivity.class));
    }

    @Test
    public void deepLinkOpensTheDetailOfItsPackage() throws Exception {
        // The host "_detail" selects the detail screen and the "_package" query value becomes the
        // packageName extra; from_other_app is expected to be 1.
        Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("youkutvmarket://_detail?_package=com.example.tvgame.chess"));
        final WelcomeActivity welcome = launch(link);
        assertTrue(MarketHost.runUntil(welcome::isFinishing, 30000));
        // The intent welcome started is read from its shadow instead of following it to a live
        // activity.
        Intent next = shadowOf(welcome).getNextStartedActivity();
        assertEquals(DetailActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("com.example.tvgame.chess", next.getStringExtra("packageName"));
        assertEquals(1, next.getIntExtra("from_other_app", 0));
    }
}
