/*
 * Shows the installed apps that have a server-side upgrade and lets the user download those
 * upgrades one at a time or all at once. On creation it registers as an observer of the management
 * service and hands the service's full app list to the upgrade fetcher. fetcherCallback stores the
 * returned map of package name to upgrade info on the application object. refreshGridView then
 * filters the apps against that map into appList, which backs the grid adapter. App-change
 * notifications from the service rebuild or refresh the list. Download progress broadcasts,
 * delivered through the base class's handler, update the progress and state icons of the matching
 * visible grid cell.
 */
package com.youku.tv.app.market.activity;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.baseproject.network.HttpIntent;
import com.baseproject.network.HttpRequestManager;
import com.youku.lib.focuslayer.FocusUtil;
import com.youku.lib.util.CollectionUtil;
import com.youku.lib.util.UrlContainerForMarket;
import com.youku.logger.utils.Logger;
import com.youku.tv.app.download.DownloadInfo;
import com.youku.tv.app.download.DownloadRequest;
import com.youku.tv.app.download.utils.DownloadFileUtils;
import com.youku.tv.app.download.utils.DownloadIDGenerator;
import com.youku.tv.app.market.MarketApplication;
import com.youku.tv.app.market.R;
import com.youku.tv.app.market.adapter.AppUpdateAdapter;
import com.youku.tv.app.market.data.AppDetail;
import com.youku.tv.app.market.data.UpgradePkgInfo;
import com.youku.tv.app.market.fetcher.AppUpgradeMesFetcher;
import com.youku.tv.app.market.utils.InternetUtils;
import com.youku.tv.app.market.utils.MarketDialogManager;
import com.youku.tv.app.market.utils.PackageInfoUtil;
import com.youku.tv.app.market.utils.UpgradeComparator;
import com.youku.tv.app.market.widgets.DownloadStateView;
import com.youku.tv.app.market.widgets.ExpandableGridview;
import com.youku.tv.app.market.widgets.MarketManageButton;
import com.youku.tv.app.market.widgets.ProgressAppView;
import com.youku.tv.app.nativeapp.INativeAppObserver;
import com.youku.tv.app.nativeapp.NativeApp;
import com.youku.tv.app.packagedownloadcomponent.AppManagementService;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Acts as observer of installed-app changes, receiver of upgrade-check results and focus-search
 * callback of the upgrade-all button; the focus-search hook does nothing here.
 */
public class AppUpdateActivity extends BaseDownloadActivity implements INativeAppObserver, AppUpgradeMesFetcher.AppUpgradeMesFetcherCallback,
        MarketManageButton.MarketButtonFocusSearchCallback {

	private static final String TAG = AppUpdateActivity.class.getSimpleName();

	/**
	 * Menu ids routed by onTinyMenuItemClick: 1 opens the detail page, 2 uninstalls, 3 opens the
	 * app; 0 has no branch there.
	 */
	public static final int MENU_ID = 0;
	public static final int MENU_ID_UPDATE = 1;
	public static final int MENU_ID_UNINSTALL = 2;
	public static final int MENU_ID_OPEN = 3;

	private RelativeLayout infoLayout;
	
	private TextView titleTextView;

    private TextView mAppCountView;

	private MarketManageButton upgradeAllButton;

	private TextView noUpdateInfo;

	private ExpandableGridview grid;

	/**
	 * Only apps with an upgrade entry, in grid order; grid positions index straight into it when
	 * progress arrives. onDestroy sets it to null, which the progress handler checks for.
	 */
	private List<NativeApp> appList = new ArrayList<NativeApp>();

	private AppUpdateAdapter adapter;

	private UpgradeComparator upgradeStrategy;

	private AppUpgradeMesFetcher appUpgradeMesFetcher;

	private int lastSelectedPostion = 0;

	@Override
	protected void onCreate( Bundle savedInstanceState ) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_update);
		appUpgradeMesFetcher = new AppUpgradeMesFetcher();
		appUpgradeMesFetcher.setFetcherCallback(this);
		infoLayout = (RelativeLayout) findViewById(R.id.info_layout);
		// Kept hidden while loading; hideLoading shows it again.
		infoLayout.setVisibility(View.INVISIBLE);
		infoLayout.setTag(FocusUtil.VIEW_ID_MARK_FOCUS_COLLEAGUE, 1);
		titleTextView = (TextView) findViewById(R.id.management_title);
        mAppCountView = (TextView) findViewById(R.id.management_count);
		titleTextView.setText(getResources().getString(R.string.app_update));

		upgradeAllButton = (MarketManageButton) findViewById(com.youku.tv.app.market.R.id.management_button);
		upgradeAllButton.setCallback(this);
		upgradeAllButton.setText(getResources().getString(R.string.upgrade_all));
		upgradeAllButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick( View arg0 ) {
				// Without network the update-all click only shows a dialog whose retry and cancel
				// buttons both do nothing.
				if ( InternetUtils.hasInternet() ) {
					Map<String, UpgradePkgInfo.Info> upgradeInfos = ((MarketApplication) (MarketApplication.sInstance)).getUpgradeAppsMap();
					// A null or empty upgrade map means nothing to download, so the user gets a
					// toast and no request is sent.
					if ( !CollectionUtil.isNotEmpty(upgradeInfos) ) {
						Toast.makeText(AppUpdateActivity.this, "没有可以更新的应用", Toast.LENGTH_SHORT).show();
						return;
					}
					handleStatis();
					// Passing a null dialog makes handleClickAction enqueue each download
					// directly; doUpdateApp itself skips apps not flagged as upgradable or not
					// visible.
					for ( NativeApp app : appList ) {
						UpgradePkgInfo.Info info = upgradeInfos.get(app.getPackageName());
						doUpdateApp(null, app, info);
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
		noUpdateInfo = (TextView) findViewById(R.id.no_any_info);
		grid = (ExpandableGridview) findViewById(R.id.grid);
		grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick( AdapterView<?> parent, View view, int position, long id ) {
				Log.d(TAG, "onItemClick");
			}
		});

		grid.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected( AdapterView<?> parent, View view, int position, long id ) {
				lastSelectedPostion = position;
				Log.d(TAG, "onItemSelected");
			}

			@Override
			public void onNothingSelected( AdapterView<?> parent ) {
			}

		});
		grid.setTag(FocusUtil.VIEW_ID_MARK_FOCUS_COLLEAGUE, 1);
        // If the service is not available yet, no loading state is shown and the grid stays empty.
        if (((MarketApplication) (MarketApplication.sInstance)).getManagementServiceInstance() != null) {
            ((MarketApplication) (MarketApplication.sInstance)).getManagementServiceInstance().registerNativeAppObserver(this);
            showLoading();
            handleAppList(((MarketApplication) (MarketApplication.sInstance)).getManagementServiceInstance().getAllAppList(false));
        }
	}

    /**
     * Clears the list and the shared upgrade map before a new check, so stale upgrade entries are
     * never combined with a fresh app list. Empty input shows the info layout, hides upgrade-all
     * and sets the count to 0; otherwise the fetcher is started and its result comes back through
     * fetcherCallback.
     */
    private void handleAppList(List<NativeApp> apps) {
        appList.clear();
        ((MarketApplication) (MarketApplication.sInstance)).setUpgradeAppsMap(null);
        if (!CollectionUtil.isNotEmpty(apps)) {
            hideLoading();
            grid.setVisibility(View.GONE);
            infoLayout.setVisibility(View.VISIBLE);
            upgradeAllButton.setVisibility(View.GONE);
            mAppCountView.setText(String.format(getResources().getString(R.string.my_installed_apps_count), 0));
        } else {
            grid.setVisibility(View.VISIBLE);
            appUpgradeMesFetcher.executeCheckAppUpgradeTask(getApplication(), apps, "", null);
        }
    }

	/**
	 * Sends a single GET to the market click-statistics URL for the update-all button, with the
	 * ETag cache off and zero retries; any exception is printed and swallowed so the download loop
	 * still runs.
	 */
	private void handleStatis() {
		try {
			HttpRequestManager<Void> task = new HttpRequestManager<Void>();
			HttpIntent request = new HttpIntent(UrlContainerForMarket.market_statis_click("btn_click", "update_all"), "GET");
			task.setUseEtagCache(false);
			task.setRetryTimes(0);
			task.request(request, null);
		} catch ( Exception e ) {
			e.printStackTrace();
		}
	}

	/**
	 * The download id comes from the package name and the upgrade version code set in
	 * refreshGridView. The space check uses origin_size from the shared upgrade map; when space is
	 * short a toast is shown and nothing is enqueued.
	 */
	private void doUpdateApp( Dialog dialog, NativeApp oldApp, UpgradePkgInfo.Info newApp ) {
		if (oldApp.isUpgrade() && oldApp.isVisible()) {
			String downloadId = DownloadIDGenerator.genDownloadID(oldApp.getPackageName(), oldApp.getUpgradeVersionCode());
			long needFileSize = ((UpgradePkgInfo.Info)((MarketApplication)MarketApplication.sInstance).getUpgradeAppsMap().get(oldApp.getPackageName())).origin_size;
			Logger.d(TAG, ">> packageName : " + oldApp.getResolveInfoLabel() + "  origin_size : " + needFileSize);
			boolean enoughSpace = DownloadFileUtils.isSpaceEnough(this, downloadId, needFileSize);
			if ( enoughSpace ) {
				DownloadRequest request = new DownloadRequest(newApp.getUrl(), oldApp.getResolveInfoLabel(), oldApp.getPackageName(), newApp
						.getServer_version(), oldApp.getUpgradeVersionCode(), newApp.getIcon(), newApp.origin_size);
			    handleClickAction(dialog, request, downloadId);
			} else {
				Toast.makeText(this, R.string.error_sdcard, Toast.LENGTH_SHORT).show();
			}
		}
	}

	/**
	 * With a dialog, the action follows the label of the first button inside the dialog's
	 * R.id.btns layout: the update and continue labels enqueue the request, and the pause label
	 * pauses the download by package name. Without a dialog the request is always enqueued. Each
	 * enqueue is tagged "update_all".
	 */
	private void handleClickAction( Dialog dialog, DownloadRequest request, final String downloadId ) {
        if (dialog != null) {
            Logger.d(TAG, "dialog != null");
            final LinearLayout ll = (LinearLayout)((MarketDialogManager.UpgradeDialog)dialog).findViewById(R.id.btns);
            
            if (ll != null) {
                Logger.d(TAG, "ll != null");
                final Button btn = (Button)ll.getChildAt(0);
            
                if (btn != null) {
                    Logger.d(TAG, "btn != null, btn.getText() = " + btn.getText());

                    if ("更新".equals(btn.getText())) {
                        if (((MarketApplication) (MarketApplication.sInstance)).getManagementServiceInstance() != null) {
                            ((MarketApplication) (MarketApplication.sInstance)).getManagementServiceInstance().enqueue(request, "update_all");
                        }
                    } else if ("暂停".equals(btn.getText())) {
                        if (((MarketApplication) (MarketApplication.sInstance)).getManagementServiceInstance() != null) {
                            ((MarketApplication) (MarketApplication.sInstance)).getManagementServiceInstance().pauseDownload(request.mPackageName);
                        }
                    } else if ("继续".equals(btn.getText())) {
                        if (((MarketApplication) (MarketApplication.sInstance)).getManagementServiceInstance() != null) {
                            ((MarketApplication) (MarketApplication.sInstance)).getManagementServiceInstance().enqueue(request, "update_all");
                        }
                    }
                }
            }
        } else {
            if (((MarketApplication) (MarketApplication.sInstance)).getManagementServiceInstance() != null) {
                ((MarketApplication) (MarketApplication.sInstance)).getManagementServiceInstance().enqueue(request, "update_all");
            }
        }
	}

	@Override
	protected void onDestroy() {
		// The service observer is removed first, so later app changes no longer reach this
		// activity. super.onDestroy runs last, and the base class then unregisters the download
		// receiver.
		if (((MarketApplication) (MarketApplication.sInstance)).getManagementServiceInstance() != null) {
            ((MarketApplication) (MarketApplication.sInstance)).getManagementServiceInstance().removeNativeAppObserver(this);
		}
		if ( appList != null ) {
			appList.clear();
			appList = null;
		}
		if ( appUpgradeMesFetcher != null ) {
			appUpgradeMesFetcher.setFetcherCallback(null);
			appUpgradeMesFetcher = null;
		}
		if ( adapter != null ) {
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
	 * Shows nothing when the package has no upgrade entry. A download the service reports in state
	 * 4, the same state the progress handler shows as downloaded, is installed straight away.
	 * Install is silent only when the "silent_install" preference is true. Otherwise the
	 * manage-update dialog opens: button 0 dismisses it and starts the update with that dialog,
	 * and any other button cancels the package's download and dismisses it.
	 */
	public void showMenu( final NativeApp app ) {
		// The upgrade map is null between handleAppList and fetcherCallback, so no menu is shown
		// then.
		if ( ((MarketApplication) (MarketApplication.sInstance)).getUpgradeAppsMap() != null
				&& ((MarketApplication) (MarketApplication.sInstance)).getUpgradeAppsMap().containsKey(app.getPackageName()) ) {
			UpgradePkgInfo.Info upgrade = ((MarketApplication) (MarketApplication.sInstance)).getUpgradeAppsMap().get(app.getPackageName());
			AppDetail detail = new AppDetail();
			detail.title = app.getResolveInfoLabel();
			detail.upgradeInfo = upgrade;
			detail.installedAppInfo = app;
			DownloadIDGenerator.genDownloadID(app.getPackageName(), app.getUpgradeVersionCode());
			
			if (((MarketApplication) (MarketApplication.sInstance)).getManagementServiceInstance() != null) {
				//检测是否已经在后台下载了，若是下载结束，则自动安装。
                DownloadInfo downloadResult = ((MarketApplication) (MarketApplication.sInstance)).getManagementServiceInstance().queryDownloadInfoByPkgName(app.getPackageName(), app.getUpgradeVersionCode());
				if (downloadResult != null && downloadResult.mDownloadState == 4) {
				    boolean silent_install = getSharedPreferences(getPackageName(), 0).getBoolean("silent_install", false);
                    ((MarketApplication) (MarketApplication.sInstance)).getManagementServiceInstance().installApp(downloadResult, silent_install);
					return;
				}
			}

			MarketDialogManager.getInstance().createDialog(this, MarketDialogManager.TYPE.TYPE_MANAGE_UPDATE, new MarketDialogManager.OnDialogClickListener() {
                @Override
                public void onButtonClick(Dialog dialog, int index) {
                    if (index == 0) {
                        dialog.dismiss();
                        UpgradePkgInfo.Info upgrade = ((MarketApplication) (MarketApplication.sInstance)).getUpgradeAppsMap().get(app.getPackageName());
                        doUpdateApp(dialog, app, upgrade);
                    } else {
                        if (((MarketApplication) (MarketApplication.sInstance)).getManagementServiceInstance() != null) {
                            ((MarketApplication) (MarketApplication.sInstance)).getManagementServiceInstance().cancelDownload(app.getPackageName());
                        }
                        dialog.dismiss();
                    }
                }
            }, detail);
		}
	}

	/**
	 * Acts on whichever grid item is currently selected, not on the position that opened the menu.
	 */
	protected void onTinyMenuItemClick( int id ) {
		NativeApp app = (NativeApp) grid.getAdapter().getItem(grid.getSelectedItemPosition());

		if ( id == MENU_ID_UNINSTALL ) {
			if (((MarketApplication) (MarketApplication.sInstance)).getManagementServiceInstance() != null) {
                ((MarketApplication) (MarketApplication.sInstance)).getManagementServiceInstance().uninstallApp(app);
			}
		} else if ( id == MENU_ID_UPDATE ) {
			Intent i = new Intent(this, DetailActivity.class);
			i.putExtra("packageName", app.getPackageName());
			startActivity(i);
		} else if ( id == MENU_ID_OPEN ) {
			if (((MarketApplication) (MarketApplication.sInstance)).getManagementServiceInstance() != null) {
                ((MarketApplication) (MarketApplication.sInstance)).getManagementServiceInstance().openApp(app, this);
			}
		}
	}

	/**
	 * Pairs with hideLoading: the base loading indicator and the info layout are toggled together
	 * so only one is shown at a time.
	 */
	private void showLoading() {
		loading(false);
		infoLayout.setVisibility(View.INVISIBLE);
	}

	private void hideLoading() {
		loadingFinished();
		infoLayout.setVisibility(View.VISIBLE);
	}

	/**
	 * Rebuilds appList from the apps that have an entry in the shared upgrade map, copying the
	 * upgrade URL, icon and version code onto each NativeApp. For example, apps A, B and C with
	 * entries for A and C give appList [A, C], and B is flagged as not upgradable. Upgrade-all is
	 * shown whenever the map is non-empty, even if no app matched.
	 */
	private void refreshGridView( List<NativeApp> apps ) {

		appList.clear();
		if ( CollectionUtil.isNotEmpty(((MarketApplication) (MarketApplication.sInstance)).getUpgradeAppsMap()) ) {
			for ( NativeApp a : apps ) {
				if ( ((MarketApplication) (MarketApplication.sInstance)).getUpgradeAppsMap().containsKey(a.getPackageName()) ) {
					UpgradePkgInfo.Info upgradeInfo = ((MarketApplication) (MarketApplication.sInstance)).getUpgradeAppsMap().get(
							a.getPackageName());
					a.setUpgradeUrl(upgradeInfo.getUrl());
					a.setIconUrl(upgradeInfo.getIcon());
					if ( upgradeInfo.getServer_version_code() != null ) {
						// The server version code string is parsed as a decimal int. When it is
						// null, the NativeApp keeps whatever upgrade version code it had before.
						a.setUpgradeVersionCode(Integer.parseInt(upgradeInfo.getServer_version_code()));
					}
					Logger.d(TAG, ">> packageName : " + a.getResolveInfoLabel());
					Logger.d(TAG, ">> versionCode : " + a.getUpgradeVersionCode());
					Logger.d(TAG, ">> url : " + a.getUpgradeUrl());
					Logger.d(TAG, ">> icon : " + a.getIconUrl());
					a.setUpgrade(true);
					appList.add(a);	
				} else {
					a.setUpgrade(false);
				}
			}
			upgradeAllButton.setVisibility(View.VISIBLE);
		} else {
			upgradeAllButton.setVisibility(View.GONE);
		}
		
		// For a non-empty list, the comparator is updated with the current map (or created once),
		// app sizes are filled in, and the adapter gets strategy and data. The count shown is the
		// adapter's count, and focus goes to the first cell.
		if ( appList.size() > 0 ) {
			noUpdateInfo.setVisibility(View.GONE);
			grid.setVisibility(View.VISIBLE);
			if (upgradeStrategy != null) {
				upgradeStrategy.setNeedUpgradaPkgs(((MarketApplication)MarketApplication.sInstance).getUpgradeAppsMap());
			} else {
				upgradeStrategy = new UpgradeComparator(((MarketApplication) (MarketApplication.sInstance)).getUpgradeAppsMap());
			}
			PackageInfoUtil.fetchAllAppsSize(getPackageManager(), appList);
			adapter.setStrategy(upgradeStrategy);
			adapter.setDataList(appList);
            mAppCountView.setText(String.format(getResources().getString(R.string.my_installed_apps_count), adapter.getCount()));
			grid.requestFocus();
			grid.setSelection(0);
		} else {
			grid.setVisibility(View.GONE);
            mAppCountView.setText(String.format(getResources().getString(R.string.my_installed_apps_count), 0));
			noUpdateInfo.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * The adapter is created lazily on the first result. The map must be stored on the application
	 * before refreshGridView runs, because that method reads the map from there rather than from
	 * this argument.
	 */
	@Override
	public void fetcherCallback( List<NativeApp> apps, Map<String, UpgradePkgInfo.Info> upgradeMap, String pkgName ) {
		if ( adapter == null ) {
			adapter = new AppUpdateAdapter(this);
			grid.setAdapter(adapter);
		}
		((MarketApplication) (MarketApplication.sInstance)).setUpgradeAppsMap(upgradeMap);
		hideLoading();
		refreshGridView(apps);
	}

	/**
	 * Linear search of appList by exact package name; returns null for an empty name, an empty
	 * list or no match.
	 */
	private NativeApp findSingleApp( String pkgName ) {
		if ( TextUtils.isEmpty(pkgName) || !CollectionUtil.isNotEmpty(appList) ) {
			return null;
		}
		for ( NativeApp app : appList ) {
			if ( app.getPackageName().equals(pkgName) ) {
				return app;
			}
		}
		return null;
	}

	@Override
	public void focusSearch( int direction ) {
	}

	/**
	 * FocusUtil moves focus only for keys the superclass did not consume.
	 */
	@Override
	public boolean onKeyDown( int keyCode, KeyEvent event ) {

		return super.onKeyDown(keyCode, event) || FocusUtil.handleFocusKeyEvent(event, this.getWindow());
	}

	/**
	 * Actions 1 and 3 rebuild the whole list and re-run the upgrade check. Action 2 cancels the
	 * package's download and refilters the grid against the existing map without a new check. Null
	 * apps and other action values are ignored.
	 */
	private void handleNativeApp( NativeApp app, int actionIndex, boolean isUpgrade ) {
		
		if ( app == null ) {
			return;
		}

		switch ( actionIndex ) {
		//更新列表
		case 1:
		case 3:
			handleAppList(((MarketApplication)MarketApplication.sInstance).getManagementServiceInstance().getAllAppList(false));
			break;
		//从下载列表移除
		case 2:
			AppManagementService service = ((MarketApplication) (MarketApplication.sInstance)).getManagementServiceInstance();
			if ( service != null ) {
				NativeApp nativeApp = service.findSingleApp(app.getPackageName());
				if ( nativeApp != null ) {
					DownloadIDGenerator.genDownloadID(nativeApp.getPackageName(), nativeApp.getUpgradeVersionCode());
					service.cancelDownload(nativeApp.getPackageName());
				}
			}
			refreshGridView(((MarketApplication) (MarketApplication.sInstance)).getManagementServiceInstance().getAllAppList(false));
			break;
		default:
			break;
		}
	}

	@Override
	public void notifyAppChanged( NativeApp app, int actionIndex, boolean isUpgrade ) {
		handleNativeApp(app, actionIndex, isUpgrade);
	}

	@Override
    public void handleDownloadProgressAndState(Message msg) {
        if (msg != null) {
            final Intent intent = (Intent)msg.obj;
            if (intent == null) {
                return;
            }
            String downloadId = intent.getStringExtra("download_id");
            String pkgName = intent.getStringExtra("package_name");
            if (pkgName == null || appList == null) {
                return;
            }
            String name = intent.getStringExtra("app_title");
            float percent = intent.getFloatExtra("download_percent", 0);
            long totalSize = intent.getLongExtra("total_size", 0);
            int state = intent.getIntExtra("download_state", 0);
            DownloadInfo info = new DownloadInfo();
            info.mDownloadId = downloadId;
            info.mPackageName = pkgName;
            info.mName = name;
            info.mPercent = percent;
            info.mTotalSize = totalSize;
            info.mDownloadState = state;

            // child views are indexed from the first visible item
            int firstPosition = grid.getFirstVisiblePosition();
            int count = grid.getChildCount();
            for (int i = 0; i < count; i++) {
                int position = firstPosition + i;
                // Children can outnumber the list entries, for example after the list has just
                // shrunk; those positions are skipped rather than indexed.
                if (position < 0 || position >= appList.size()) {
                    continue;
                }
                if (info.mPackageName.equals(appList.get(position).getPackageName())) {
                    ProgressAppView v = (ProgressAppView) grid.getChildAt(i);
                    
                        if (v != null) {
                            DownloadStateView dsv = (DownloadStateView) v.findViewById(R.id.iv_cover);
                            dsv.setProgress(info.mPercent, info);
                            if (state == 4) {
                                ImageView iv = (ImageView) v.findViewById(R.id.iv_state);
                                iv.setImageResource(R.drawable.bubble_downloaded);
                            }
                            if (state == 5) {
                                ImageView iv = (ImageView) v.findViewById(R.id.iv_state);
                                iv.setImageResource(R.drawable.color_00000000);
                            }
                            return;
                        }
                }
            }
        }
    }
}
