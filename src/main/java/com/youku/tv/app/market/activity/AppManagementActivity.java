/*
 * Shows the installed apps in a grid, marks which ones have an upgrade and lets the user open,
 * uninstall or upgrade them one at a time or all together. Each change reaches this activity
 * through notifyAppChanged from MarketDownloadService, which clears the state and starts the
 * upgrade fetcher. The fetcher answers through fetcherCallback, which merges the upgrade map and
 * rebuilds the grid in refreshGridView. Upgrades go through doUpdateApp. Both it and showMenu
 * depend on needUpgradePkgs and the upgrade flags that refreshGridView set together.
 */
package com.youku.tv.app.market.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.baseproject.network.HttpIntent;
import com.baseproject.network.HttpRequestManager;
import com.baseproject.utils.Logger;
import com.youku.tv.app.allappscomponent.core.IAppExcutorObserver;
import com.youku.tv.app.allappscomponent.data.App;
import com.youku.tv.app.allappscomponent.utils.CollectionUtil;
import com.youku.tv.app.allappscomponent.utils.UrlContainerForMarket;
import com.youku.tv.app.market.R;
import com.youku.tv.app.market.adapter.AppManagementAdapter;
import com.youku.tv.app.market.data.AppDetail;
import com.youku.tv.app.market.data.UpgradePkgInfo;
import com.youku.tv.app.market.data.download.DownLoadDataUtils;
import com.youku.tv.app.market.data.download.MarketDownloadRequest;
import com.youku.tv.app.market.fetcher.AppUpgradeMesFetcher;
import com.youku.tv.app.market.service.MarketDownloadService;
import com.youku.tv.app.market.utils.FileUtils;
import com.youku.tv.app.market.utils.InternetUtils;
import com.youku.tv.app.market.utils.MarketDialogManager;
import com.youku.tv.app.market.utils.UpgradeComparator;
import com.youku.tv.app.market.widgets.ExpandableGridview;
import com.youku.tv.app.market.widgets.MarketManageButton;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class AppManagementActivity extends BaseMarketActivity implements IAppExcutorObserver,
        AppUpgradeMesFetcher.AppUpgradeMesFetcherCallback, MarketManageButton.MarketButtonFocusSearchCallback {

    public static final int MENU_ID = 0;
    public final static int MENU_ID_UPDATE = 1;
    public final static int MENU_ID_UNINSTALL = 2;
    public final static int MENU_ID_OPEN = 3;

    private static final String TAG = AppManagementActivity.class.getSimpleName();

    private TextView mAppCountView;
    private RelativeLayout infoLayout;
    private TextView titleTextView;
    private MarketManageButton upgradeAllButton;
    private ExpandableGridview grid;

    private AppManagementAdapter adapter;

    /**
     * Upgrade info keyed by package name. It is filled only in fetcherCallback and emptied on
     * every notifyAppChanged, so it always describes the most recent fetch.
     */
    private Map<String, UpgradePkgInfo.Info> needUpgradePkgs = new HashMap<String, UpgradePkgInfo.Info>();

    /**
     * Made on the first refresh and reused after that, with the current map passed in again each
     * time.
     */
    private UpgradeComparator upgradeStrategy;
    private AppUpgradeMesFetcher appUpgradeMesFetcher;

    /**
     * Sorted copy of the apps from the latest refresh. Upgrade-all and findApp walk this list,
     * while the grid itself is fed by the adapter.
     */
    private List<App> appList = new ArrayList<App>();
    /**
     * Kept up to date by the grid's selection listener so that focusSearch can put focus back on
     * the item the user left.
     */
    private int lastSelectedPostion = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_management);
        appUpgradeMesFetcher = new AppUpgradeMesFetcher();
        appUpgradeMesFetcher.setFetcherCallback(this);
        infoLayout = (RelativeLayout) findViewById(R.id.info_layout);
        infoLayout.setVisibility(View.INVISIBLE);
        titleTextView = (TextView) findViewById(R.id.management_title);
        mAppCountView = (TextView) findViewById(R.id.management_count);
        titleTextView.setText(getResources().getString(R.string.my_installed_apps));
        upgradeAllButton = (MarketManageButton) findViewById(R.id.management_button);
        upgradeAllButton.setCallback(this);
        upgradeAllButton.setText(getResources().getString(R.string.upgrade_all));
        upgradeAllButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Upgrading all needs a network connection. With no upgrades known, a toast is
                // shown and nothing is downloaded.
                if (InternetUtils.hasInternet()) {
                    if (!CollectionUtil.isNotEmpty(needUpgradePkgs)) {
                        Toast.makeText(AppManagementActivity.this, "没有可以更新的应用", Toast.LENGTH_SHORT).show();
                    } else {
                        // The statistics hit goes out once per press, before the loop. doUpdateApp
                        // then skips any app that has no upgrade flag or is not visible.
                        handleStatis();
                        for (App app : appList) {
                            doUpdateApp(app);
                        }
                    }
                } else {
                    showNoNetworkCancelDialog(new OnErrorDialogBtnClickListener() {

                        @Override
                        public void onRetryClicked() {

                        }

                        @Override
                        public void onCancelClicked() {

                        }
                    });
                }
            }
        });
        grid = (ExpandableGridview) findViewById(R.id.grid);
        MarketDownloadService.getInstance().registerAppObserver(this);
        grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Log.d(TAG, "onItemClick");
            }
        });
        grid.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }

            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                lastSelectedPostion = position;
                Log.d(TAG, "onItemSelected");
            }
        });
    }

    /**
     * Sends a one-shot GET click statistic with no ETag cache, no retries and no response
     * callback. Any exception is printed and ignored, so the upgrade still goes ahead.
     */
    private void handleStatis() {
        try {
            HttpRequestManager<Void> httpTask = new HttpRequestManager<Void>();
            HttpIntent httpIntent = new HttpIntent(
                    UrlContainerForMarket.market_statis_click("btn_click", "update_all"), "GET");

            httpTask.setUseEtagCache(false);
            httpTask.setRetryTimes(0);
            httpTask.request(httpIntent, null);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Only apps that refreshGridView flagged for upgrade get past the check. That flag is set only
     * when the package is a key in needUpgradePkgs, so both map lookups below find an entry.
     */
    private void doUpdateApp(App app) {

        if (app.isUpgrade() && app.isVisible()) {
            // The download id combines the package name and the upgrade version code.
            // notifyAppChanged builds the same id to cancel this download when the package is
            // removed.
            String downloadId = DownLoadDataUtils.genDownloadID(app.getPackageInfo().packageName,
                    app.getUpgradeVersionCode());
            long needFileSize = needUpgradePkgs.get(app.getPackageInfo().packageName).origin_size;
            Logger.d(TAG, ">> packageName : " + app.getName() + "  origin_size : " + needFileSize);
            // The size from the upgrade info is passed along with the id. A null result means no
            // file could be made, and the user is shown the storage error toast instead of a
            // request.
            File saveFile = FileUtils.genDownloadFile(downloadId, needFileSize);
            if (saveFile != null) {
                MarketDownloadRequest request = new MarketDownloadRequest(app.getUpgradeUrl(), app
                        .getName(), saveFile, app.getPackageInfo().packageName, needUpgradePkgs.get(app
                        .getPackageInfo().packageName).getServer_version(), app.getUpgradeVersionCode(),
                        app.getIconUrl());
                MarketDownloadService.getInstance().request(request, "update_all");
            } else {
                Toast.makeText(this, R.string.error_sdcard, Toast.LENGTH_SHORT).show();
            }
        }

    }

    @Override
    protected void onDestroy() {
        // Clears its own references, unregisters from the download service and detaches the
        // fetcher callback. After this the service and fetcher no longer point back at the
        // destroyed activity.
        needUpgradePkgs.clear();
        needUpgradePkgs = null;

        MarketDownloadService.getInstance().removeAppObserver(this);
        if (appList != null) {
            appList.clear();
            appList = null;
        }
        if (appUpgradeMesFetcher != null) {
            appUpgradeMesFetcher.setFetcherCallback(null);
            appUpgradeMesFetcher = null;
        }
        if (adapter != null) {
            adapter.notifyDataSetInvalidated();
            adapter = null;
        }
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * Chooses the dialog type based on whether the package has pending upgrade info. The button
     * index means something different in each type: 0/1/other is update/open/uninstall with an
     * upgrade, and 0/other is open/uninstall without one.
     */
    public void showMenu(final App app) {
        if (needUpgradePkgs.containsKey(app.getPackageInfo().packageName)) {
            UpgradePkgInfo.Info upgrade = needUpgradePkgs.get(app.getPackageInfo().packageName);
            AppDetail detail = new AppDetail();
            detail.title = app.getName();
            detail.upgradeInfo = upgrade;
            detail.installedAppInfo = app;
            MarketDialogManager.getInstance().createDialog(this,
                    MarketDialogManager.TYPE.TYPE_MANAGE_UPDATE, new MarketDialogManager.OnDialogClickListener() {

                        @Override
                        public void onButtonClick(int index) {

                            if (index == 0) {

                                doUpdateApp(app);
                            } else if (index == 1) {

                                MarketDownloadService.getInstance().openApp(app,
                                        AppManagementActivity.this);
                            } else {

                                MarketDownloadService.getInstance().uninstallApp(app,
                                        AppManagementActivity.this);
                            }
                        }
                    }, detail);
        } else {
            AppDetail detail = new AppDetail();
            detail.title = app.getName();
            detail.installedAppInfo = app;
            MarketDialogManager.getInstance().createDialog(this,
                    MarketDialogManager.TYPE.TYPE_MANAGE, new MarketDialogManager.OnDialogClickListener() {

                        @Override
                        public void onButtonClick(int index) {

                            if (index == 0) {

                                MarketDownloadService.getInstance().openApp(app,
                                        AppManagementActivity.this);
                            } else {

                                MarketDownloadService.getInstance().uninstallApp(app,
                                        AppManagementActivity.this);
                            }
                        }
                    }, detail);
        }
    }

    protected void onTinyMenuItemClick(int id) {

        // Acts on the grid's current selection. MENU_ID has no branch here, and MENU_ID_UPDATE
        // opens DetailActivity for the package instead of downloading directly.
        App app = (App) grid.getAdapter().getItem(grid.getSelectedItemPosition());
        if (id == MENU_ID_UNINSTALL) {

            MarketDownloadService.getInstance().uninstallApp(app, this);
        } else if (id == MENU_ID_UPDATE) {

            Intent i = new Intent(this, DetailActivity.class);
            i.putExtra("packageName", app.getPackageInfo().packageName);
            startActivity(i);
        } else if (id == MENU_ID_OPEN) {

            MarketDownloadService.getInstance().openApp(app, this);
        }
    }

    /**
     * The info header stays hidden while the upgrade check runs, and hideLoading shows it again.
     */
    private void showLoading() {
        loading(false);
        infoLayout.setVisibility(View.INVISIBLE);
    }

    private void hideLoading() {
        loadingFinished();
        infoLayout.setVisibility(View.VISIBLE);
    }

    @Override
    public void notifyAppChanged(List<App> apps, String pkgName, String action) {
        Logger.d(TAG, ">> action : " + action);
        // On removal the app is still in appList from the previous refresh, so its pending upgrade
        // download can be found and cancelled before the list is cleared.
        if (action != null && action.equals(Intent.ACTION_PACKAGE_REMOVED)) {
            Logger.d(TAG, ">> pkgName : " + pkgName);
            App app = findApp(pkgName);
            if (app != null) {
                String downloadId = DownLoadDataUtils.genDownloadID(app.getPackageInfo().packageName,
                        app.getUpgradeVersionCode());
                MarketDownloadService.getInstance().cancelTask(downloadId);
            }
        }
        // Both collections are emptied before the new fetch. When apps is empty no fetch starts,
        // and the grid and count keep whatever they last showed.
        appList.clear();
        needUpgradePkgs.clear();
        if (CollectionUtil.isNotEmpty(apps)) {
            this.showLoading();
            appUpgradeMesFetcher.executeCheckAppUpgradeTask(apps, pkgName);
        }
    }

    /**
     * For each app, sets the upgrade flag, URL, icon and version code from needUpgradePkgs. The
     * upgrade-all button is shown only when the map has at least one entry. The adapter then
     * receives the apps and the sorting strategy, and appList gets a sorted copy.
     */
    private void refreshGridView(List<App> apps, String pkgName) {
        if (needUpgradePkgs.size() > 0) {
            for (App a : apps) {
                if (needUpgradePkgs.containsKey(a.getPackageInfo().packageName)) {
                    UpgradePkgInfo.Info upgradeInfo = needUpgradePkgs.get(a.getPackageInfo().packageName);
                    a.setUpgradeUrl(upgradeInfo.getUrl());
                    a.setIconUrl(upgradeInfo.getIcon());
                    // The upgrade version code is replaced only when the server sends one;
                    // otherwise the app keeps its earlier value.
                    if (upgradeInfo.getServer_version_code() != null) {
                        a.setUpgradeVersionCode(Integer.parseInt(upgradeInfo.getServer_version_code()));
                    }
                    Logger.d(TAG, ">> packageName : " + a.getName());
                    Logger.d(TAG, ">> versionCode : " + a.getUpgradeVersionCode());
                    Logger.d(TAG, ">> url : " + a.getUpgradeUrl());
                    Logger.d(TAG, ">> icon : " + a.getIconUrl());
                    a.setUpgrade(true);
                } else {
                    a.setUpgrade(false);
                }
            }
            upgradeAllButton.setVisibility(View.VISIBLE);
        } else {
            upgradeAllButton.setVisibility(View.INVISIBLE);
        }

        if (upgradeStrategy != null) {
            upgradeStrategy.setNeedUpgradaPkgs(needUpgradePkgs);
        } else {
            upgradeStrategy = new UpgradeComparator(needUpgradePkgs);
        }
        adapter.setStrategy(upgradeStrategy);
        adapter.refresh(apps, pkgName);
        appList.addAll(apps);
        upgradeStrategy.sort(appList);
        Logger.d(TAG, "refreshGridView size = " + appList.size());
        // The count comes from the adapter, not from appList, so it matches what the grid shows.
        mAppCountView.setText(String.format(getResources().getString(R.string.my_installed_apps_count),
                adapter.getCount()));

        // After every refresh, focus moves to the first item, not to lastSelectedPostion.
        grid.requestFocus();
        grid.setSelection(0);
    }

    @Override
    public void fetcherCallback(List<App> apps, Map<String, UpgradePkgInfo.Info> upgradeMap, String pkgName) {
        // The adapter is created on the first result. Until then grid.getAdapter() stays null,
        // which is what focusSearch checks for.
        if (adapter == null) {
            adapter = new AppManagementAdapter(this);
            grid.setAdapter(adapter);
        }
        needUpgradePkgs.putAll(upgradeMap);
        hideLoading();
        refreshGridView(apps, pkgName);
    }

    /**
     * Linear search of the last refreshed list. It returns null for an empty name, an empty list
     * or no match.
     */
    private App findApp(String pkgName) {
        if (!TextUtils.isEmpty(pkgName) && CollectionUtil.isNotEmpty(appList)) {
            for (App app : appList) {
                if (app.getPackageInfo().packageName.equals(pkgName)) {
                    return app;
                }
            }
        }
        return null;
    }

    @Override
    public void focusSearch(int direction) {
        if (direction == View.FOCUS_DOWN) {
            // Only moves into the grid when it has items. getAdapter() is null until the first
            // fetcherCallback.
            if (grid != null && grid.getAdapter() != null && grid.getAdapter().getCount() > 0) {
                grid.requestFocus();
                grid.setSelection(lastSelectedPostion);
            }
        }
    }
}
