/*
 * Builds the home screen's tabbed pager once the tab list arrives from the network, then routes
 * dialogs, keys, window focus, upgrade events and install/uninstall notices to the pages. onCreate
 * registers this activity with the UI event dispatcher and, when the service exists, as an app
 * observer; onDestroy undoes both, so the two must stay paired. loadTabs either stores tabs and
 * calls setUpPages or shows a retry/cancel dialog that loops back into loadTabs or finishes. Until
 * setUpPages runs the pager has no fragments, so later callbacks check the fragment list before
 * indexing into it.
 */
package com.youku.tv.app.market.activity;

import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Message;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;

import com.baseproject.network.HttpIntent;
import com.baseproject.network.HttpRequestManager;
import com.baseproject.network.IHttpRequest;
import com.youku.lib.event.EventAppUpgrade;
import com.youku.lib.event.UIMessageDispatchCenter;
import com.youku.lib.util.UrlContainerForMarket;
import com.youku.logger.utils.Logger;
import com.youku.tv.app.market.MarketApplication;
import com.youku.tv.app.market.R;
import com.youku.tv.app.market.data.HomeDataModel;
import com.youku.tv.app.market.data.HomeTabs;
import com.youku.tv.app.market.fragments.AbsFragment;
import com.youku.tv.app.market.fragments.HomeBaseFragment;
import com.youku.tv.app.market.fragments.LocalAppsFragment;
import com.youku.tv.app.market.fragments.ManagementFragment;
import com.youku.tv.app.market.fragments.RecommendFragment;
import com.youku.tv.app.market.widgets.AppListDialog;
import com.youku.tv.app.market.widgets.ScrollTabsViewPager;
import com.youku.tv.app.market.widgets.SearchDialog;
import com.youku.tv.app.nativeapp.INativeAppObserver;
import com.youku.tv.app.nativeapp.NativeApp;
import com.youku.tv.app.packagedownloadcomponent.AppManagementService;

import java.util.List;

/**
 * The market's home screen, opened by WelcomeActivity: a ScrollTabsViewPager whose tab titles come
 * from the server's navigator (five pages: recommend/category pages 0-2, the management page 3, the
 * local-apps page 4). It selects the tab named by the "extra_string" extra, shows the first-run
 * app list once, opens the search dialog, keeps the recommend pages in step with installs and
 * uninstalls and refreshes the management tab when upgrades are found.
 */
public class HomeActivity extends BaseDownloadActivity implements INativeAppObserver {
    private static final String TAG = HomeActivity.class.getSimpleName();

    /** Pages the fragments and the focus ids (home_item_first_<page>_*) are laid out for. */
    private static final int PAGE_COUNT = 5;
    /**
     * Index that setUpPages fills with ManagementFragment; onEventMainThread casts the fragment at
     * this index, so the two must agree.
     */
    private static final int PAGE_MANAGEMENT = 3;
    /**
     * Index that setUpPages fills with LocalAppsFragment; every other index below PAGE_COUNT gets
     * a RecommendFragment.
     */
    private static final int PAGE_LOCAL_APPS = 4;

    /** True once the screen is finishing: tab focus then no longer switches pages. */
    public static boolean isGoingTobeDestroyed = false;
    /** True while a dialog covers the pages (the recommend video does not start then). */
    public boolean isShowing = false;
    /** The server's tabs, in page order. */
    public HomeTabs tabs;

    private ScrollTabsViewPager pager;
    private AppListDialog appListDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Reset because the static flag can still be true from an earlier instance that called
        // finish.
        isGoingTobeDestroyed = false;
        setContentView(R.layout.activity_home);
        pager = (ScrollTabsViewPager) findViewById(R.id.pager_home);
        findViewById(R.id.btn_home_search).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showSearchDialog();
            }
        });
        // Without this registration onEventMainThread never receives upgrade events; onDestroy
        // unregisters.
        UIMessageDispatchCenter.getInstance().register(this);
        AppManagementService service = ((MarketApplication) MarketApplication.sInstance).getManagementServiceInstance();
        // With no service at this point, notifyAppChanged is never called for this instance.
        if (service != null) {
            service.registerNativeAppObserver(this);
        }
        // The pages are built only when the tab request succeeds.
        loadTabs();
    }

    public ScrollTabsViewPager getPager() {
        return pager;
    }

    private void loadTabs() {
        HttpRequestManager<HomeTabs> request = new HttpRequestManager<HomeTabs>();
        request.request(new HttpIntent(UrlContainerForMarket.getMarketHomeTabs()),
                new IHttpRequest.IHttpRequestCallBack<HomeTabs>() {
                    @Override
                    public void onSuccess(HttpRequestManager<HomeTabs> manager) {
                        HomeTabs result = manager.getDataObject();
                        // The response can arrive after the user has left, so no fragments are
                        // built on a finishing activity.
                        if (isFinishing()) {
                            return;
                        }
                        // Fewer than PAGE_COUNT tabs count as a failure because setUpPages reads
                        // indexes 0 to 4; tabs beyond the fifth are ignored. Example: three tabs
                        // go to onFailed with "navigator: 3 tabs" and the error dialog.
                        if (result == null || result.results == null || result.results.size() < PAGE_COUNT) {
                            onFailed("navigator: " + (result == null || result.results == null ? 0 : result.results.size()) + " tabs");
                            return;
                        }
                        // Stored before setUpPages, because setUpPages and findTab both read
                        // tabs.results.
                        tabs = result;
                        setUpPages();
                    }

                    @Override
                    public void onFailed(String message) {
                        Logger.e(TAG, "loadTabs failed: " + message);
                        if (isFinishing()) {
                            return;
                        }
                        // Each retry sends a fresh request; cancel closes the home screen.
                        showNetworkErrorDialog(new OnErrorDialogBtnClickListener() {
                            @Override
                            public void onRetryClicked() {
                                loadTabs();
                            }

                            @Override
                            public void onCancelClicked() {
                                finish();
                            }
                        });
                    }
                }, HomeTabs.class);
    }

    private void setUpPages() {
        // Every page gets the tab's type, id and its own page index as arguments; only the index
        // decides the fragment class.
        for (int i = 0; i < PAGE_COUNT; i++) {
            HomeTabs.Result tab = tabs.results.get(i);
            HomeBaseFragment fragment;
            if (i == PAGE_MANAGEMENT) {
                fragment = new ManagementFragment();
            } else if (i == PAGE_LOCAL_APPS) {
                fragment = new LocalAppsFragment();
            } else {
                fragment = new RecommendFragment();
            }
            Bundle args = new Bundle();
            args.putString(MarketApplication.EXTRA_STRING, tab.type);
            args.putString(MarketApplication.EXTRA_STRING1, tab.id);
            args.putInt(MarketApplication.EXTRA_STRING2, i);
            fragment.setArguments(args);
            pager.addPager(tab.title, fragment);
        }
        // Called only after all five pages are added.
        pager.setUp(this);

        // findTab gives -1 for a missing or unknown extra; only indexes above 0 are applied, so -1
        // and 0 leave the selection as setUp left it.
        int selected = findTab(getIntent().getStringExtra(MarketApplication.EXTRA_STRING));
        if (selected > 0) {
            pager.setTabSelection(selected);
        }
        // Shown after the pages exist, so the dialog opens over a built screen.
        showAppListDialog();
    }

    /** Index of the tab whose id or type is name; -1 when none is. */
    private int findTab(String name) {
        // A null or empty name never matches. Pages are searched in order and the first whose id
        // or type equals name wins, so two tabs of the same type resolve to the lower index.
        if (!TextUtils.isEmpty(name)) {
            for (int i = 0; i < PAGE_COUNT; i++) {
                HomeTabs.Result tab = tabs.results.get(i);
                if (name.equals(tab.id) || name.equals(tab.type)) {
                    return i;
                }
            }
        }
        return -1;
    }

    /** The first-run list WelcomeActivity fetched: shown once, then "isFirstIn" is false. */
    private void showAppListDialog() {
        HomeDataModel dataModel = ((MarketApplication) MarketApplication.sInstance).dataModel;
        // Skipped when there is no first-run data or the flag is already false; the flag defaults
        // to true, so the first launch shows it.
        if (dataModel == null || dataModel.results == null || dataModel.results.isEmpty()
                || !PreferenceManager.getDefaultSharedPreferences(this).getBoolean("isFirstIn", true)) {
            return;
        }
        // The flag is cleared before the dialog opens, so the list is never shown twice, however
        // the dialog ends.
        PreferenceManager.getDefaultSharedPreferences(this).edit().putBoolean("isFirstIn", false).commit();
        // Kept in a field so handleDownloadProgressAndState can pass download updates to it.
        appListDialog = new AppListDialog(this);
        showCovering(appListDialog);
    }

    private void showSearchDialog() {
        showCovering(new SearchDialog(this, R.style.SearchDialog));
    }

    private void showCovering(android.app.Dialog dialog) {
        // isShowing covers every dialog opened here; the dismiss listener set below replaces any
        // listener the dialog already had.
        isShowing = true;
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface d) {
                isShowing = false;
                // Clearing the field on dismiss stops download updates from going to a closed
                // dialog.
                if (d == appListDialog) {
                    appListDialog = null;
                }
            }
        });
        dialog.show();
    }

    /**
     * Links the edge tiles of page fragmentIndex to the neighbouring pages (the pager's rule needs
     * all five pages).
     */
    public void handleChildFocus(int fragmentIndex) {
        List<HomeBaseFragment> fragments = pager.getAllFragments();
        // Calls made before all five pages exist are dropped.
        if (fragments != null && fragments.size() >= PAGE_COUNT) {
            pager.handleChildFocus(fragmentIndex);
        }
    }

    /** An upgrade check finished: the management page's count and the tab's dot follow it. */
    public void onEventMainThread(EventAppUpgrade event) {
        List<HomeBaseFragment> fragments = pager.getAllFragments();
        // The cast relies on setUpPages having put a ManagementFragment at PAGE_MANAGEMENT.
        if (fragments != null && fragments.size() > PAGE_MANAGEMENT) {
            ((ManagementFragment) fragments.get(PAGE_MANAGEMENT)).updateAppCount();
        }
        // Runs even before pages exist, so the tab row redraws on every upgrade event.
        pager.invalidateTabs();
    }

    /** An app was installed (1) or removed (2): the recommend pages swap their tiles. */
    @Override
    public void notifyAppChanged(NativeApp app, int actionIndex, boolean isUpgrade) {
        List<HomeBaseFragment> fragments = pager.getAllFragments();
        AppManagementService service = ((MarketApplication) MarketApplication.sInstance).getManagementServiceInstance();
        // Notices are dropped while there are no pages, no app or no service.
        if (fragments == null || app == null || service == null) {
            return;
        }
        // Only recommend pages with a created view are updated; each gets the service's full app
        // list, the changed package name and actionIndex.
        for (HomeBaseFragment fragment : fragments) {
            if (fragment instanceof RecommendFragment && fragment.getView() != null) {
                ((RecommendFragment) fragment).updateView(service.getAllAppList(false), app.getPackageName(), actionIndex);
            }
        }
    }

    @Override
    protected void handleDownloadProgressAndState(Message msg) {
        // Download updates reach only the first-run dialog, and only while it is open.
        if (appListDialog != null) {
            appListDialog.handleDownloadProgressAndState(msg);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The search key always opens the search dialog, before the current page sees it.
        if (keyCode == KeyEvent.KEYCODE_SEARCH) {
            showSearchDialog();
            return true;
        }
        AbsFragment current = pager.getCurrentSelectedFragment();
        // The selected page gets every other key first; the activity handles it only when the page
        // returns false.
        if (current != null && current.OnKeyEvent(keyCode, event)) {
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // Every page is told, not only the selected one.
        List<HomeBaseFragment> fragments = pager.getAllFragments();
        if (fragments != null) {
            for (HomeBaseFragment fragment : fragments) {
                fragment.onWindowFocusChanged(hasFocus);
            }
        }
    }

    @Override
    public void finish() {
        // Set before super.finish so tab focus handlers see it from this point on.
        isGoingTobeDestroyed = true;
        super.finish();
    }

    @Override
    protected void onDestroy() {
        // Undoes both registrations made in onCreate before the activity is torn down.
        UIMessageDispatchCenter.getInstance().unregister(this);
        AppManagementService service = ((MarketApplication) MarketApplication.sInstance).getManagementServiceInstance();
        if (service != null) {
            service.removeNativeAppObserver(this);
        }
        super.onDestroy();
    }
}
