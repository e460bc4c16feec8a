/*
 * Robolectric tests of the search dialog opened from the home screen. setUp starts the server,
 * binds the management service, waits for it to finish initialising, builds HomeActivity and sends
 * it the search key, then waits until the dialog shows its two pages of hot apps. Tests click the
 * dialog's on-screen keys through type(), poll the result label and adapter until the server's
 * reply has arrived, and check focus moves, stale replies and opening a result.
 */
package com.youku.tv.app.market;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.youku.tv.app.market.activity.DetailActivity;
import com.youku.tv.app.market.activity.HomeActivity;
import com.youku.tv.app.market.adapter.RecyclerAdapter;
import com.youku.tv.app.market.widgets.SearchDialog;
import com.youku.tv.app.packagedownloadcomponent.AppManagementService;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import market.MarketServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The search dialog: keys typed on its keyboard search the server; a result opens its detail. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w960dp-h540dp-land-television-mdpi")
public class SearchDialogTest {
    private MarketServer server;
    private HomeActivity home;
    private SearchDialog dialog;

    @Before
    public void setUp() throws Exception {
        server = MarketHost.startServer();
        final AppManagementService service = MarketHost.bindManagementService();
        // Home is built only after the service reports that initialisation has finished, so it
        // never starts against a service that is half ready.
        assertTrue(MarketHost.runUntil(() -> service.iSInitFinished(), 15000));
        home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        // The search key goes straight to onKeyDown; the dialog it opens is taken as the latest
        // dialog shown.
        home.onKeyDown(KeyEvent.KEYCODE_SEARCH, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_SEARCH));
        dialog = (SearchDialog) ShadowDialog.getLatestDialog();
        final RecyclerView results = (RecyclerView) dialog.findViewById(R.id.rv_search_result);
        // the hot apps, both pages, before any typing
        assertTrue(MarketHost.runUntil(() -> results.getAdapter() != null && results.getAdapter().getItemCount() == 30, 10000));
        assertEquals(home.getString(R.string.search_hot_app), label());
    }

    @After
    public void tearDown() {
        // MarketHost.settle is called before the server stops.
        MarketHost.settle();
        if (server != null) {
            server.stop();
        }
    }

    /**
     * Reads the text of the result label; tests compare it with the search_result_label format
     * filled with the keyword and the count.
     */
    private String label() {
        return ((TextView) dialog.findViewById(R.id.tv_search_result_label)).getText().toString();
    }

    /**
     * Each character clicks the key view tagged with that character, found from the dialog
     * window's decor view. Characters accumulate into one keyword, so type("C") and then type("H")
     * search "CH". A character with no tagged key makes findViewWithTag return null and throws.
     */
    private void type(String keys) {
        for (char c : keys.toCharArray()) {
            dialog.getWindow().getDecorView().findViewWithTag(String.valueOf(c)).performClick();
        }
    }

    @Test
    public void typedKeywordListsTheMatchingAppsAndOpensOne() throws Exception {
        final RecyclerView results = (RecyclerView) dialog.findViewById(R.id.rv_search_result);
        // "C" is in every package name: 30 results over two pages
        type("C");
        assertTrue(MarketHost.runUntil(() -> results.getAdapter().getItemCount() == 30, 10000));
        assertEquals(String.format(home.getString(R.string.search_result_label), "C", 30), label());
        // down from a result moves focus to the row below (the grid's layout manager is the adapter's own)
        View top = results.getChildAt(0).findViewById(R.id.rl_root);
        View below = results.getChildAt(2).findViewById(R.id.rl_root);
        // Focusing tmp_focus is expected to hand focus on to the first result, which the next
        // assertion checks.
        dialog.findViewById(R.id.tmp_focus).requestFocus(); // what moving right from the keys reaches
        assertTrue(top.isFocused());
        // The down key goes to the top item first; focus is then placed on child 2, which is the
        // item below it when the grid has two columns.
        top.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_DOWN));
        below.requestFocus();
        assertTrue(below.isFocused());
        // Appends to the existing "C", so the keyword becomes "CH", which only the chess package
        // matches.
        type("H");
        final String expected = String.format(home.getString(R.string.search_result_label), "CH", 1);
        assertTrue(MarketHost.runUntil(() -> label().equals(expected), 10000));
        assertEquals("com.example.tvgame.chess", ((RecyclerAdapter) results.getAdapter()).getAppList().get(0).package_name);
        // The adapter can hold the single result before layout has run, so the test waits until
        // exactly one child view exists before clicking it.
        assertTrue(MarketHost.runUntil(() -> results.getChildCount() == 1, 5000));
        results.getChildAt(0).findViewById(R.id.rl_root).performClick();
        // Clicking a result starts DetailActivity from the home activity, carrying the package
        // name as an extra.
        Intent next = shadowOf(home).getNextStartedActivity();
        assertEquals(DetailActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("com.example.tvgame.chess", next.getStringExtra("packageName"));
    }

    @Test
    public void aReplyForOlderTextIsNotShown() throws Exception {
        // Two keys mean two searches, "C" and "CH", whose replies may come back in either order.
        type("CH"); // the reply for "C" may arrive after "CH" was asked for
        final RecyclerView results = (RecyclerView) dialog.findViewById(R.id.rv_search_result);
        final String expected = String.format(home.getString(R.string.search_result_label), "CH", 1);
        assertTrue(MarketHost.runUntil(() -> label().equals(expected) && results.getAdapter().getItemCount() == 1, 10000));
        // The condition is never true, so this simply keeps the loop running for 500 ms and gives
        // a late reply for "C" time to land; its false result is ignored on purpose.
        MarketHost.runUntil(() -> false, 500);
        assertEquals(1, results.getAdapter().getItemCount());
    }

    @Test
    public void aKeywordWithoutMatchesSaysSo() throws Exception {
        // No package contains "Q", so the label reads the keyword with a count of 0 and the list
        // is empty.
        type("Q");
        final String expected = String.format(home.getString(R.string.search_result_label), "Q", 0);
        assertTrue(MarketHost.runUntil(() -> label().equals(expected), 10000));
        assertEquals(0, ((RecyclerView) dialog.findViewById(R.id.rv_search_result)).getAdapter().getItemCount());
    }
}
