/*
 * Lists the installed apps in a grid so the user can uninstall them, sorted by total package size
 * or by last install time, with one focusable button for each sort. The list comes from the
 * management service held by MarketApplication. onCreate registers this activity as that service's
 * observer and loads the list. Later, notifyAppChanged patches the held list through
 * handleNativeApp, and handleAppList then redraws it. The sort type is read from preferences once
 * in loadSortType, which needs the buttons already found, and is written back in onPause.
 */
package com.youku.tv.app.market.activity;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baseproject.network.HttpIntent;
import com.baseproject.network.HttpRequestManager;
import com.youku.lib.YoukuTVBaseApplication;
import com.youku.lib.focuslayer.FocusUtil;
import com.youku.lib.util.CollectionUtil;
import com.youku.lib.util.UrlContainerForMarket;
import com.youku.logger.utils.Logger;
import com.youku.tv.app.download.utils.DownloadIDGenerator;
import com.youku.tv.app.market.MarketApplication;
import com.youku.tv.app.market.R;
import com.youku.tv.app.market.adapter.AppUninstallAdapter;
import com.youku.tv.app.market.data.AppDetail;
import com.youku.tv.app.market.utils.MarketDialogManager;
import com.youku.tv.app.market.utils.PackageInfoUtil;
import com.youku.tv.app.market.widgets.ExpandableGridview;
import com.youku.tv.app.market.widgets.MarketManageButton;
import com.youku.tv.app.nativeapp.INativeAppObserver;
import com.youku.tv.app.nativeapp.NativeApp;
import com.youku.tv.app.nativeapp.sort.LastInstallStrategy;
import com.youku.tv.app.nativeapp.sort.PackageTotalSizeStrategy;
import com.youku.tv.app.packagedownloadcomponent.AppManagementService;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class AppUninstallActivity extends BaseMarketActivity implements INativeAppObserver {
    /**
     * Preference key that keeps the chosen sort type between visits.
     */
    private static final String STR_SORT_TYPE = "str_sort_type";
    private static int TYPE_SORT_BY_SIZE = 1;
    private static int TYPE_SORT_BY_DATE = 2;
    public static final int MENU_ID = 0;
    public static final int MENU_ID_UPDATE = 1;
    public static final int MENU_ID_UNINSTALL = 2;
    public static final int MENU_ID_OPEN = 3;

    private static final String TAG = AppUninstallActivity.class.getSimpleName();

    private ExpandableGridview grid;
    private RelativeLayout infoLayout;
    private TextView mNoAppInfo;
    private TextView mAppCountView;
    private TextView titleTextView;
    private MarketManageButton mSortBySizeButton;
    private MarketManageButton mSortByDateButton;
    /**
     * The list shown in the grid: handleAppList replaces it whole, handleNativeApp edits it in
     * place, and onDestroy sets it to null.
     */
    private List<NativeApp> appList = new ArrayList<NativeApp>();

    private AppUninstallAdapter adapter;
    private int mSortType = TYPE_SORT_BY_SIZE;//default is by package size
    /**
     * Keeps loadSortType to a single preference read per activity instance.
     */
    private boolean mLoadSortTypeFinished;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_uninstall);

        infoLayout = (RelativeLayout) findViewById(R.id.info_layout);
        // The layout stays hidden until the first list arrives, and handleAppList reads its
        // visibility to tell the first load from later ones.
        infoLayout.setVisibility(View.INVISIBLE);
        infoLayout.setTag(FocusUtil.VIEW_ID_MARK_FOCUS_COLLEAGUE, 1);
        titleTextView = (TextView) findViewById(R.id.management_title);
        mAppCountView = (TextView) findViewById(R.id.management_count);
        titleTextView.setText(getResources().getString(R.string.app_uninstall));
        mSortByDateButton = (MarketManageButton) findViewById(R.id.btn_sort_by_date);
        mSortBySizeButton = (MarketManageButton) findViewById(R.id.btn_sort_by_size);
        grid = (ExpandableGridview) findViewById(R.id.grid);
        grid.setTag(FocusUtil.VIEW_ID_MARK_FOCUS_COLLEAGUE, 1);
        mNoAppInfo = (TextView) findViewById(R.id.no_any_info);

        // Explicit left and right links let the D-pad move between the two sort buttons.
        mSortBySizeButton.setNextFocusRightId(R.id.btn_sort_by_date);
        mSortByDateButton.setNextFocusLeftId(R.id.btn_sort_by_size);

        mSortBySizeButton.setOnFocusChangeListener(new View.OnFocusChangeListener() {

            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // Focusing a sort button selects that sort. The list is re-sorted only when it has
                // items, because the adapter is created in handleAppList only for a non-empty
                // list.
                if (hasFocus) {
                    Logger.d(TAG, "onFocusChange+mSortBySizeButton");
                    mSortType = TYPE_SORT_BY_SIZE;
                    changeBackgroundBySortType();

                    if (appList != null && appList.size() > 0) {
                        adapter.setStrategy(new PackageTotalSizeStrategy());
                        adapter.setDataList(appList);
                    }
                } else {
                    // On focus loss the selected state is reapplied from mSortType, so the active
                    // sort button stays highlighted.
                    changeBackgroundBySortType();
                }
            }
        });

        mSortByDateButton.setOnFocusChangeListener(new View.OnFocusChangeListener() {

            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    Logger.d(TAG, "onFocusChange+mSortByDateButton");
                    mSortType = TYPE_SORT_BY_DATE;
                    changeBackgroundBySortType();
                    if (appList != null && appList.size() > 0) {
                        adapter.setStrategy(new LastInstallStrategy());
                        adapter.setDataList(appList);
                    }

                } else {
                    changeBackgroundBySortType();
                }
            }
        });

        // Must run after the sort buttons are found, because it saves focus on one of them.
        loadSortType();

        // Without the service no observer is registered and no list is loaded, so the info layout
        // stays hidden.
        if (((MarketApplication) MarketApplication.sInstance).getManagementServiceInstance() != null) {
            ((MarketApplication) MarketApplication.sInstance).getManagementServiceInstance().registerNativeAppObserver(this);
            showLoading();
            handleAppList(((MarketApplication) MarketApplication.sInstance).getManagementServiceInstance().getAllAppList(false));
        }
    }

    private void loadSortType() {
        Logger.d(TAG, "loadSortType");
        if (!mLoadSortTypeFinished) {
            // Falls back to sorting by size when nothing is stored yet.
            mSortType = YoukuTVBaseApplication.getPreferenceInt(STR_SORT_TYPE, TYPE_SORT_BY_SIZE);
            // Any stored value other than the date type saves focus on the size button.
            if (mSortType != TYPE_SORT_BY_DATE) {
                FocusUtil.saveFocus(this.mSortBySizeButton);
            } else {
                FocusUtil.saveFocus(this.mSortByDateButton);
            }
            mLoadSortTypeFinished = true;
        }
    }

    /**
     * Sends one GET click-statistics request with no ETag cache and no retries, and any exception
     * is printed and swallowed.
     */
    private void handleStatis() {
        try {
            HttpRequestManager<Void> httpTask = new HttpRequestManager<Void>();
            String url = UrlContainerForMarket.market_statis_click("btn_click", "update_all");
            HttpIntent httpIntent = new HttpIntent(url, "GET");
            httpTask.setUseEtagCache(false);
            httpTask.setRetryTimes(0);
            httpTask.request(httpIntent, null);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Saved here so the next loadSortType restores the sort the user left on.
        YoukuTVBaseApplication.putPreferenceInt(STR_SORT_TYPE, mSortType);
    }

    @Override
    protected void onDestroy() {
        // The observer is removed before appList is nulled, so the service stops calling
        // notifyAppChanged, which works on that list.
        if (((MarketApplication) MarketApplication.sInstance).getManagementServiceInstance() != null) {
            ((MarketApplication) MarketApplication.sInstance).getManagementServiceInstance().removeNativeAppObserver(this);
        }
        if (appList != null) {
            appList.clear();
            appList = null;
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
        if (((MarketApplication) MarketApplication.sInstance).getManagementServiceInstance() != null) {
            ((MarketApplication) MarketApplication.sInstance).getManagementServiceInstance().resetSilentUninstallingFlag();
        }
    }

    /**
     * Builds an AppDetail from the app's label and version and opens the uninstall dialog. Button
     * 0 uninstalls through the service, and every button press dismisses the dialog.
     */
    public void showMenu(final NativeApp app) {
        AppDetail detail = new AppDetail();
        detail.title = app.getResolveInfoLabel();
        detail.installedAppInfo = app;
        detail.version = app.getVersionName();
        MarketDialogManager.getInstance().createDialog(AppUninstallActivity.this, MarketDialogManager.TYPE.TYPE_UNINSTALL, new MarketDialogManager.OnDialogClickListener() {

            @Override
            public void onButtonClick(Dialog dialog, int which) {
                switch (which) {
                case 0:// confirm uninstall
                    if (((MarketApplication) MarketApplication.sInstance).getManagementServiceInstance() != null) {
                        ((MarketApplication) MarketApplication.sInstance).getManagementServiceInstance().uninstallApp(app);
                    }
                    break;
                }
                dialog.dismiss();
            }
        }, detail);
    }

    protected void onTinyMenuItemClick(int id) {
        // The target is whatever item the grid currently has selected.
        NativeApp app = (NativeApp) grid.getAdapter().getItem(grid.getSelectedItemPosition());

        if (id == MENU_ID_UNINSTALL) {
            if (((MarketApplication) MarketApplication.sInstance).getManagementServiceInstance() != null) {
                ((MarketApplication) MarketApplication.sInstance).getManagementServiceInstance().uninstallApp(app);
            }
        } else if (id == MENU_ID_UPDATE) {
            // The update entry opens DetailActivity for the app's package name.
            Intent i = new Intent(this, DetailActivity.class);
            i.putExtra("packageName", app.getPackageName());
            startActivity(i);
        } else if (id == MENU_ID_OPEN) {
            if (((MarketApplication) MarketApplication.sInstance).getManagementServiceInstance() != null) {
                ((MarketApplication) MarketApplication.sInstance).getManagementServiceInstance().openApp(app, this);
            }
        }
    }

    private void showLoading() {
        loading(false);
        infoLayout.setVisibility(View.INVISIBLE);
    }

    private void hideLoading() {
        loadingFinished();
        infoLayout.setVisibility(View.VISIBLE);
    }

    /**
     * On the first call the info layout is still hidden, so sizes are fetched for every app and
     * loading ends. Later calls skip this, so apps added afterwards get their size in
     * handleNativeApp. An empty list hides the grid, shows the no-app text with a count of 0, and
     * puts focus on the active sort button, since the grid has nothing to focus.
     */
    private void handleAppList(List<NativeApp> appList) {
        if (infoLayout.getVisibility() != View.VISIBLE) {
            PackageInfoUtil.fetchAllAppsSize(getPackageManager(), appList);
            hideLoading();
        }

        // When called from notifyAppChanged, the argument is this same list object.
        this.appList = appList;
        if (!CollectionUtil.isNotEmpty(appList)) {
            grid.setVisibility(View.GONE);
            infoLayout.setVisibility(View.VISIBLE);
            mNoAppInfo.setVisibility(View.VISIBLE);
            mAppCountView.setText(String.format(getResources().getString(R.string.my_installed_apps_count), 0));

            changeBackgroundBySortType();
            changeDefaultFocus();
        } else {
            mNoAppInfo.setVisibility(View.GONE);
            grid.setVisibility(View.VISIBLE);
            // The adapter is created and attached only once and reused on every later call.
            if (adapter == null) {
                adapter = new AppUninstallAdapter(this);
                grid.setAdapter(adapter);
            }

            if (mSortType == TYPE_SORT_BY_SIZE) {
                adapter.setStrategy(new PackageTotalSizeStrategy());
            } else {
                adapter.setStrategy(new LastInstallStrategy());
            }

            adapter.setDataList(this.appList);
            // The count is read from the adapter after setDataList, so twelve apps show 12.
            mAppCountView.setText(String.format(getResources().getString(R.string.my_installed_apps_count), adapter.getCount()));
            changeBackgroundBySortType();
            grid.requestFocus();
            grid.setSelection(0);
        }
    }

    private void changeDefaultFocus() {
        if (mSortType == TYPE_SORT_BY_SIZE) {
            mSortBySizeButton.requestFocus();
        } else {
            mSortByDateButton.requestFocus();
        }
    }

    /**
     * Applies the current sort, hands apps to the adapter and appends them to the held list. The
     * grid then takes focus with its first item selected.
     */
    private void refreshGridView(List<NativeApp> apps) {
        if (mSortType == TYPE_SORT_BY_SIZE) {
            adapter.setStrategy(new PackageTotalSizeStrategy());
        } else {
            adapter.setStrategy(new LastInstallStrategy());
        }
        adapter.setDataList(apps);
        appList.addAll(apps);
        Logger.d(TAG, "refreshGridView size = " + appList.size());
        mAppCountView.setText(String.format(getResources().getString(R.string.my_installed_apps_count), adapter.getCount()));
        changeBackgroundBySortType();
        grid.requestFocus();
        grid.setSelection(0);
    }

    /**
     * Keeps exactly one sort button selected, matching mSortType.
     */
    private void changeBackgroundBySortType() {
        if (mSortType == TYPE_SORT_BY_SIZE) {
            mSortBySizeButton.setSelected(true);
            mSortByDateButton.setSelected(false);
        } else {
            mSortBySizeButton.setSelected(false);
            mSortByDateButton.setSelected(true);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The base activity gets the key first, and FocusUtil handles it only if the base did not
        // consume it.
        return super.onKeyDown(keyCode, event) || FocusUtil.handleFocusKeyEvent(event, getWindow());
    }

    /**
     * Index 1 adds, 2 deletes and 3 modifies. Other indexes and a null app leave the list
     * untouched.
     */
    private void handleNativeApp(NativeApp app, int nativeAppIndex, boolean isUpgrade) {
        if (app != null) {
            Iterator<NativeApp> itor;

            NativeApp nativeApp;
            AppManagementService service;
            switch (nativeAppIndex) {
            case 1:// Add app
                // Size is computed here because handleAppList fetches sizes only on the first
                // load.
                PackageInfoUtil.getNativeAppSizeInfo(getPackageManager(), app);
                appList.add(app);
                break;
            case 2:// Delete app
                 service = ((MarketApplication) MarketApplication.sInstance).getManagementServiceInstance();
                 if (service != null) {
                	 // For a delete, if the service still knows the package, genDownloadID is
                	 // called with its name and upgrade version code and its download is
                	 // cancelled.
                	 nativeApp = service.findSingleApp(app.getPackageName());
                	 if (nativeApp != null) {
                		 DownloadIDGenerator.genDownloadID(nativeApp.getPackageName(), nativeApp.getUpgradeVersionCode());
                		 service.cancelDownload(nativeApp.getPackageName());
                	 }
                }
                itor = appList.iterator();
                while (itor.hasNext()) {
                    NativeApp item = itor.next();
                    if (app.getPackageName().equals(item.getPackageName())) {
                        itor.remove();
                        // Stops at the first entry with that package name, so at most one entry is
                        // removed.
                        break;
                    }
                }
                break;
            case 3:// Modify app
                // For a modify, the size is refreshed first and the old entry for the package is
                // swapped for the new object.
                PackageInfoUtil.getNativeAppSizeInfo(getPackageManager(), app);
                itor = appList.iterator();
                while (itor.hasNext()) {
                    NativeApp item = itor.next();
                    if (app.getPackageName().equals(item.getPackageName())) {
                        itor.remove();
                        break;
                    }
                }
                // Appended even when no old entry matched, so a modify for an unknown package acts
                // like an add. The new entry lands at the end until the adapter re-sorts.
                appList.add(app);
                break;
            };
        }
    }

    @Override
    public void notifyAppChanged(NativeApp app, int nativeAppIndex, boolean isUpgrade) {
        // The list is patched in place, then handleAppList re-sorts and redraws it without
        // fetching sizes again. After each change the grid takes focus with its first item
        // selected.
        handleNativeApp(app, nativeAppIndex, isUpgrade);
        handleAppList(appList);
    }
}
