/*
 * Runs a sticky background service that fronts a download manager and an installed-app manager. It
 * turns finished APK downloads into silent or dialog-driven installs and reports download state to
 * other processes by broadcast. onStartCommand calls init, which starts both managers; their
 * callbacks set two flags that iSInitFinished combines. Download changes arrive through
 * onDownloadChanged, which broadcasts progress and, on completion, picks an install route from
 * SharedPreferences switches and the record's finish strategy. Silent installs run one at a time:
 * mIsSilentInstalling guards the running one, mWaitingSilentInstallList queues the rest, and
 * broadcast queries and remote uploads are funnelled onto mHandler.
 */
package com.youku.tv.app.packagedownloadcomponent;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Binder;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.text.TextUtils;
import android.widget.Toast;

import com.baseproject.network.HttpIntent;
import com.baseproject.network.HttpRequestManager;
import com.youku.lib.data.PlayVideo;
import com.youku.lib.event.EventAppInstalling;
import com.youku.lib.event.EventPlayVideo;
import com.youku.lib.event.UIMessageDispatchCenter;
import com.youku.lib.util.CollectionUtil;
import com.youku.lib.util.UrlContainerForMarket;
import com.youku.logger.utils.Logger;
import com.youku.tv.app.download.DownloadInfo;
import com.youku.tv.app.download.DownloadRequest;
import com.youku.tv.app.download.IDownloadObserver;
import com.youku.tv.app.download.utils.AndroidUtils;
import com.youku.tv.app.download.utils.DownloadFileUtils;
import com.youku.tv.app.download.utils.DownloadIDGenerator;
import com.youku.tv.app.download.utils.PackageUtils;
import com.youku.tv.app.download.utils.ThreadExecutorHelper;
import com.youku.tv.app.market.Manifest;
import com.youku.tv.app.nativeapp.INativeAppObserver;
import com.youku.tv.app.nativeapp.NativeApp;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.CopyOnWriteArrayList;

public class AppManagementService extends Service implements IDownloadObserver,
		NativeAppsManager.INativeInitCallBack, DownloadManager.IDownloadInitCallBack {
	private static final String TAG = AppManagementService.class
			.getSimpleName();

	/**
	 * Created in init, which runs from onStartCommand; onBind hands out whatever this field holds
	 * at the moment of binding.
	 */
	private ServiceBinder mBinder;
	/**
	 * Set in onCreate; getInstance reads it to decide whether the service must be started.
	 */
	private static AppManagementService sInstance;
	private DownloadManager mDownloadManager;
	private NativeAppsManager mNativeAppManager;
	private IPCBroadcastReceiver mBroadcastReceiver;
	private IntentFilter mIntentFilter;
	/**
	 * Entries are added by installApp for non-silent installs. Each entry removes itself through
	 * its own timer after popDisAllowedTime, so the same record cannot open a second installer
	 * dialog within that window. A copy-on-write list lets those timer threads remove entries
	 * while installApp iterates.
	 */
	private List<InstallingAppInfo> mNormalInstallingList; // 手动安装的列表
	/**
	 * Created on first use in installApp; entries are taken out, oldest first, only in
	 * notifyAppChanged after a fresh install completes.
	 */
	private List<DownloadInfo> mWaitingSilentInstallList; // 等待静默安装的列表
	/**
	 * Cleared while a video plays and set again when it stops, see onEventMainThread; it gates the
	 * installer dialog, the manual uninstall route and the fallbacks after a silent failure.
	 */
	public boolean mAllowShowInstallDialog = true;
	/**
	 * False when the running package is one of the two host packages below; it then stops init
	 * from registering the broadcast receiver and suppresses every outgoing state broadcast.
	 */
	public boolean mShouldSendMarketBroadcast = true;
	/**
	 * Each flag is set by the matching manager callback, or directly by init when that manager
	 * already exists from an earlier start command.
	 */
	private boolean mNativeInitFinished, mDownloadInitFinished;
	/**
	 * Guards that allow only one silent uninstall and one silent install at a time; each is
	 * cleared when its background task finishes or fails.
	 */
	private boolean mIsSilentUninstalling, mIsSilentInstalling;
	private DownloadingCountCallback mDownloadingCountCallback;
	private static final String CIBN_PACKAGE_NAME = "com.cibn.tv";
	private static final String CIBN_LAUNCHER_PACKAGE_NAME = "com.cibn.launcher";

	/**
	 * Keys read from the SharedPreferences file named after this package; all default to false
	 * when absent.
	 */
	public static final String SP_SILENT_INSTALL = "silent_install"; // 静默安装
	public static final String SP_AUTO_INSTALL = "auto_install"; // 下载完成，自动安装
	public static final String SP_UPDATE_NOTIFY = "update_notify"; // 更新提示
	public static final String SP_AUTO_CLEAN = "auto_clean"; // 自动删除安装包
	public static final String SP_SILENT_UNINSTALL = "silent_uninstall"; // 静默卸载
	public static final String SP_AUTO_UPDATE = "auto_update"; // 自动更新
	public static final String FROM_REMOTE_INSTALL = "remote_install";


	/**
	 * Message codes come from IPCBroadcastReceiver and onDownloadInitFinished: 1 carries a query
	 * Intent, 2 asks for every record's state, 4 carries an uploaded APK path.
	 */
	private Handler mHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case 1:
				handleIntentMessage((Intent) msg.obj);
				break;
			case 2:
				queryAndSendAllAppsState();
				break;
			case 4:
				// The path comes from an Intent extra that may be missing, so a null obj is
				// dropped instead of building a File from it.
				if (msg.obj != null) {
					String apk = msg.obj.toString();
					analyzeRemoteUploadedFile(new File(apk));
				}
				break;
			}
		};
	};

	/**
	 * startService only schedules the service's creation, so this returns null until onCreate has
	 * run, for example on the first call from the main thread; callers must handle a null result.
	 */
	public static AppManagementService getInstance(Context cxt) {
		if (sInstance == null) {
			cxt.startService(new Intent(cxt, AppManagementService.class));
		}

		return sInstance;
	}

	@Override
	public void onCreate() {
		super.onCreate();

		Logger.d(TAG, "onCreate");

		sInstance = this;
	}

	@Override
	public void onDestroy() {
		// The event bus and broadcast receiver are detached before the managers are destroyed and
		// nulled, so no event reaches a null manager field during teardown.
		Logger.d(TAG, "onDestroy");

		UIMessageDispatchCenter.getInstance().unregister(this);

		unRegisterBroadcastReceiver();

		mNativeAppManager.onDestroy();
		mNativeAppManager = null;

		mDownloadManager.onDestroy();
		mDownloadManager = null;

		super.onDestroy();
	}

	@Override
	public IBinder onBind(Intent intent) {
		return mBinder;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		Logger.d(TAG, "onStartCommand");

		init();

		// START_STICKY lets the system recreate the service after it is killed; onStartCommand
		// then runs init again.
		return Service.START_STICKY;
	}

	/**
	 * Runs on every start command, so each step must tolerate repeats: existing managers are kept
	 * and their init flags are set directly instead of waiting for a callback.
	 */
	private void init() {
		Logger.d(TAG, "init");

		if (mBinder == null) {
			mBinder = new ServiceBinder();
		}

		if (mDownloadManager == null) {
			mDownloadManager = DownloadManager.getInstance();
			mDownloadManager.init(this, mHandler, this);
		} else {
			mDownloadInitFinished = true;
		}

		if (mNativeAppManager == null) {
			mNativeAppManager = NativeAppsManager.getInstance();
			mNativeAppManager.init(this, this);
		} else {
			mNativeInitFinished = true;
		}

		try {
			// Unregistering first keeps repeated init calls from registering this service twice on
			// the dispatch center.
			UIMessageDispatchCenter.getInstance().unregister(this);
			UIMessageDispatchCenter.getInstance().register(this); // 注册事件监听
		} catch (Exception e) {
			e.printStackTrace();
		}

		mShouldSendMarketBroadcast = checkAppIsCIBN() ? false : true;
		// The receiver is registered once; when the process is a host package none is registered,
		// so state queries from other apps go unanswered.
		if (mBroadcastReceiver == null && mShouldSendMarketBroadcast) {
			mBroadcastReceiver = new IPCBroadcastReceiver();

			mIntentFilter = new IntentFilter();
			mIntentFilter.addAction("com.youku.tv.action.QUERY_APP_STATE");
			mIntentFilter.addAction("com.youku.tv.action.QUERY_ALL_APPS_STATE");
			registerReceiver(mBroadcastReceiver, mIntentFilter);
			// an uploaded APK is installed, so only a sender holding the web server's signature
			// permission may announce one
			registerReceiver(mBroadcastReceiver, new IntentFilter(
					"com.youku.tv.action.REMOTE_UPLOAD_COMPLETED"), Manifest.permission.WS_RECEIVER, null);
		}
	}

	@Override
	public void onDownloadInitFinished() {
		Logger.d(TAG, "onDownloadInitFinished");

		// Once download data is ready, message 2 pushes every record's state out once, so
		// listeners that started earlier see the current state without asking.
		mDownloadInitFinished = true;

		DownloadFileUtils.init(this);

		if (mShouldSendMarketBroadcast) {
			mHandler.sendEmptyMessage(2);
		}
	}

	@Override
	public void onNativeInitFinished() {
		Logger.d(TAG, "onNativeInitFinished");

		mNativeInitFinished = true;

		// Tells UI listeners that the installed-app list can now be used.
		UIMessageDispatchCenter.getInstance().dispatchEvent4InitFinished(true);
	}

	// 是否初始化完成
	public boolean iSInitFinished() {
		// True only after both manager callbacks have fired, or after a repeat init found both
		// managers already in place.
		return mNativeInitFinished && mDownloadInitFinished;
	}

	// 当前进程是否是CIBN，此时若为CIBN,则不需要发送自定义的广播
	private boolean checkAppIsCIBN() {
		// Compares the application's own package name with the two host package constants.
		String pkgName = getApplicationInfo().packageName;
		Logger.d(TAG, "checkAppIsCIBN, pkgName = " + pkgName);
		return CIBN_PACKAGE_NAME.equals(pkgName)
				|| CIBN_LAUNCHER_PACKAGE_NAME.equals(pkgName);
	}

	/**
	 * A starting video blocks installer dialogs and pauses all downloads; a stopping video allows
	 * dialogs again and resumes all paused downloads. Events without a PlayVideo change nothing.
	 */
	public void onEventMainThread(EventPlayVideo event) {
		PlayVideo play = event.getPlayVideo();
		if (play != null) {
			if (play.isVideoStart) {
				mAllowShowInstallDialog = false;
				pauseAllDownloads(); // 禁止安装的同时暂停正在下载的应用
			} else {
				mAllowShowInstallDialog = true;
				resumeAllPausedDownloads(); // 恢复下载
			}
		}
	}

	private void unRegisterBroadcastReceiver() {
		Logger.d(TAG, "unRegisterBroadcastReceiver");

		if (mBroadcastReceiver != null) {
			unregisterReceiver(mBroadcastReceiver);
			mIntentFilter = null;
			mBroadcastReceiver = null;
		}
	}

	/**
	 * This and the following methods up to callMarket forward to mNativeAppManager unchanged, so
	 * they need init to have run and onDestroy not yet to have nulled the field.
	 */
	public void setStatisFromValue(String from) {
		mNativeAppManager.setStatisFromValue(from);
	}

	public List<NativeApp> getAllFilteredAppList() {
		return mNativeAppManager.getAllFilteredAppList();
	}

	public List<NativeApp> getAllAppList(boolean containFilterApp) {
		return mNativeAppManager.getAllAppList(containFilterApp);
	}

	public void initDialogContext(Context ctx) {
		mNativeAppManager.initDialogContext(ctx);
	}

	public void onAppClick(NativeApp app) {
		mNativeAppManager.onAppClick(app);
	}

	public void openApp(NativeApp app, Context ctx) {
		mNativeAppManager.openApp(app, ctx);
	}

	public void removeAppFromTop(NativeApp app) {
		mNativeAppManager.removeAppFromTop(app);
	}

	public void bringAppToTop(NativeApp app) {
		mNativeAppManager.bringAppToTop(app);
	}

	public void registerNativeAppObserver(INativeAppObserver observer) {
		mNativeAppManager.registerObserver(observer);
	}

	public void removeNativeAppObserver(INativeAppObserver observer) {
		mNativeAppManager.removeObserver(observer);
	}

	public void checkUploadStatistic() {
		mNativeAppManager.checkUploadStatistic();
	}

	public NativeApp findSingleApp(String pkgName) {
		return mNativeAppManager.findSingleApp(pkgName);
	}

	public PackageManager getPackagemManager() {
		return mNativeAppManager.getPackagemManager();
	}

	public void addFilterApps(String pkg) {
		mNativeAppManager.addFilterApp(pkg);
	}

	public void removeFilterApp(String pkg) {
		mNativeAppManager.removeFilterApp(pkg);
	}

	public void callMarket(Context ctx, String toPage, String params) {
		mNativeAppManager.callMarket(ctx, toPage, params);
	}

	/**
	 * 
	 * actionIndex 1. install 2. uninstall 3. upgrade
	 */
	protected void notifyAppChanged(NativeApp app, int actionIndex,
			boolean isUpgrade) {
		Logger.d(TAG, "notifyAppChanged, actionIndex = " + actionIndex);

		if (app != null) {

			// The same preferences file that onDownloadChanged and uninstallApp read, so toggles
			// set there take effect here immediately.
			SharedPreferences sp = getSharedPreferences(getPackageName(),
					Context.MODE_PRIVATE);

			switch (actionIndex) {
			case 1: // 安装
				boolean autoClean = sp.getBoolean(SP_AUTO_CLEAN, false);
				Logger.d(TAG, "notifyAppChanged, autoClean = " + autoClean);
				if (autoClean) {
					// With auto-clean on, the download record for the newly installed package is
					// removed through the download manager.
					mDownloadManager.removeDownloadInfo(app.getPackageName());
				}

				if (!isUpgrade) {
					// 静默安装弹出提示
					boolean sInstall = sp.getBoolean(SP_SILENT_INSTALL, false);
					// A fresh install completing is the signal that lets the silent queue advance:
					// the guard is cleared, then the oldest waiting record is installed. Toasts
					// are shown only when called on the UI thread.
					if (sInstall) {
						mIsSilentInstalling = false;
						if (AndroidUtils.isUIThread()) {
							String toastStr = getString(
									R.string.silent_install_complete,
									app.getResolveInfoLabel());
							Toast.makeText(AppManagementService.this, toastStr,
									Toast.LENGTH_SHORT).show();
						}

						// 取出一个待静默安装的应用静默安装
						if (CollectionUtil
								.isNotEmpty(mWaitingSilentInstallList)) {
							DownloadInfo info = mWaitingSilentInstallList
									.remove(0);
							// Queued records are installed with dialogs allowed, so a failure
							// falls back to the installer dialog regardless of
							// mAllowShowInstallDialog at this moment.
							doInstall(info, true);
						}
					}
				}

				break;
			case 2: // 卸载
				boolean sDelete = sp.getBoolean(SP_SILENT_UNINSTALL, false);
				if (!isUpgrade) {
					// 静默删除弹出提示
					if (sDelete) {
						mIsSilentUninstalling = false;
						if (AndroidUtils.isUIThread()) {
							String toastStr = getString(R.string.silent_uninstall_complete);
							Toast.makeText(AppManagementService.this, toastStr,
									Toast.LENGTH_SHORT).show();
						}
					}
				}

				break;
			case 3: // 升级
				// The uninstall variable is reused here, but upgrades read the silent-install
				// switch, not the silent-uninstall one.
				sDelete = sp.getBoolean(SP_SILENT_INSTALL, false);
				if (sDelete && AndroidUtils.isUIThread()) {
					// 静默升级完成提示
					String toastStr = getString(R.string.silent_upgrade_complete);
					Toast.makeText(AppManagementService.this, toastStr,
							Toast.LENGTH_SHORT).show();
				}
				break;
			default:
				break;
			}
		}
	}

	// 清除静默删除标记
	public void resetSilentUninstallingFlag() {
		// Lets outside code clear the guard so the next silent uninstall is not refused by
		// uninstallApp.
		mIsSilentUninstalling = false;
	}

	// 清除静默安装标记
	public void resetSilentInstallingFlag() {
		mIsSilentInstalling = false;
	}

	/**
	 * Entry point for installs. Non-silent requests are deduplicated against
	 * mNormalInstallingList, then the file is granted and the private overload is called with the
	 * current dialog permission. The EventAppInstalling event is dispatched after that call
	 * whatever it did. Any exception is swallowed and only resets the silent-install guard.
	 */
	public void installApp(DownloadInfo downloadInfo, boolean isSilentInstall) {
		try {
			if (!isSilentInstall) {
				if (mNormalInstallingList == null) {
					mNormalInstallingList = new CopyOnWriteArrayList<InstallingAppInfo>();
				}

				// 注意该方法里面使用了equals方法: InstallingAppInfo.equals(DownloadInfo)
				boolean installing = false;
				// Every entry is checked and the results ORed, so installing is true if any
				// entry's equals accepts downloadInfo; InstallingAppInfo.equals compares its
				// wrapped DownloadInfo.
				for (InstallingAppInfo item : mNormalInstallingList) {
					installing |= item.equals(downloadInfo);
				}
				if (installing) {
					return;
				} else {
					// The new entry's constructor starts the timer that removes it 10 seconds
					// later.
					mNormalInstallingList.add(new InstallingAppInfo(
							downloadInfo));
				}
			}

			DownloadFileUtils.grant(new File(downloadInfo.mFilePath));
			// Reads mAllowShowInstallDialog now, so an install requested while a video plays does
			// nothing unless it is silent.
			installApp(downloadInfo, isSilentInstall, mAllowShowInstallDialog);

			EventAppInstalling event = new EventAppInstalling();
			event.setPackageName(downloadInfo.mPackageName);
			UIMessageDispatchCenter.getInstance().dispatchEvent(event);
		} catch (Exception e) {
			if (mIsSilentInstalling) {
				mIsSilentInstalling = false;
			}
		}
	}

	private void installApp(DownloadInfo downloadInfo, boolean isSilentInstall,
			boolean allowPopInstallDialog) {
		Logger.d(TAG, "installApp");

		// Only records in state 4, the state onDownloadChanged treats as finished, are installed;
		// everything else is ignored.
		if (downloadInfo != null
				&& downloadInfo.mDownloadState == 4) {
			File file = new File(downloadInfo.mFilePath);
			if (!file.exists()) {
				Logger.d(TAG,
						"installApp, cancelDownload, downloadInfo.mPackageName = "
								+ downloadInfo.mPackageName);
				// A finished record whose APK has vanished is cancelled instead of installed.
				cancelDownload(downloadInfo.mPackageName); // 本地安装包不存在，移除数据
			} else if (isSilentInstall || allowPopInstallDialog) {
				if (isSilentInstall) {
					NativeApp existed = findSingleApp(downloadInfo.mPackageName);
					// Silent installs are skipped when the same version code is already installed.
					// Example: installed 12, record 12 gives no action; record 13, or 11, proceeds
					// because only inequality is tested.
					if (existed == null
							|| existed.getVersionCode() != downloadInfo.mVersionCode) {
						if (!mIsSilentInstalling) { // 当前没有正在静默安装的应用
							// Passes allowPopInstallDialog through so a failed silent install can
							// fall back to the installer dialog.
							doInstall(downloadInfo, allowPopInstallDialog);
						} else // 加入静默安装列表中
						{
							if (mWaitingSilentInstallList == null) {
								mWaitingSilentInstallList = new ArrayList<DownloadInfo>();
							}

							// 加入到待安装列表中
							if (!mWaitingSilentInstallList.contains(downloadInfo)) {
								mWaitingSilentInstallList.add(downloadInfo);
							}
						}
					}
				} else {
					String apkPath = downloadInfo.mFilePath;
					// ACTION_VIEW with the APK MIME type opens the system installer;
					// FLAG_ACTIVITY_NEW_TASK is needed because the activity is started from the
					// application context, not an activity.
					Intent intent = new Intent(Intent.ACTION_VIEW);
					intent.setDataAndType(Uri.fromFile(new File(apkPath)),
							"application/vnd.android.package-archive");
					intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					try {
						getApplicationContext().startActivity(intent);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
		}
	}

	/**
	 * Sets the silent-install guard and runs PackageUtils.installSilent on an AsyncTask with the
	 * context and APK path. onPostExecute runs on the main thread with the context and the
	 * returned code. Only notifyAppChanged takes the next queued record; this method does not.
	 */
	private void doInstall(final DownloadInfo downloadInfo,
			final boolean allowPopInstallDialog) {
		mIsSilentInstalling = true;

		String toastStr = getString(R.string.silent_install_tip,
				downloadInfo.mName);
		Toast.makeText(AppManagementService.this, toastStr, Toast.LENGTH_SHORT)
				.show();

		final String apkPath = downloadInfo.mFilePath;
		AsyncTask<Object, Void, Object[]> task = new AsyncTask<Object, Void, Object[]>() {

			@Override
			protected Object[] doInBackground(Object... params) {
				return new Object[] {
						params[0],
						PackageUtils.installSilent((Context) params[0],
								(String) params[1]) };
			}

			@Override
			protected void onPostExecute(Object[] results) {

				// The code is parsed from its string form; 1 is the only value treated as success,
				// and -4 gets the no-space message instead of the installer fallback.
				int retCode = Integer.parseInt(results[1].toString());
				if (retCode != 1) {
					if (allowPopInstallDialog) {
						if (retCode == -4) {
							// 空间不足提示
							String toastStr = getString(
									R.string.install_fail_no_space,
									downloadInfo.mName);
							Toast.makeText(AppManagementService.this, toastStr,
									Toast.LENGTH_SHORT).show();
						} else {
							String toastStr = getString(
									R.string.silent_install_fail,
									downloadInfo.mName);
							Toast.makeText(AppManagementService.this, toastStr,
									Toast.LENGTH_SHORT).show();

							String apkPath = downloadInfo.mFilePath;
							Intent intent = new Intent(Intent.ACTION_VIEW);
							intent.setDataAndType(Uri.fromFile(new File(apkPath)),
									"application/vnd.android.package-archive");
							intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
							try {
								getApplicationContext().startActivity(intent);
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
					}

					// On any failure the silent-install switch is turned off, except in the host
					// packages, so later completed downloads take the installer dialog route.
					String pkgName = getPackageName();
					if (!CIBN_PACKAGE_NAME.equals(pkgName)
							&& !CIBN_LAUNCHER_PACKAGE_NAME.equals(pkgName)) {
						getSharedPreferences(getPackageName(),
								Context.MODE_PRIVATE).edit()
								.putBoolean(SP_SILENT_INSTALL, false).commit();
					}
				}

				// Cleared on success and failure alike, so a new silent install can start even
				// before notifyAppChanged reports the result.
				mIsSilentInstalling = false;
			}

		};

		task.execute(getApplicationContext(), apkPath);
	}

	/**
	 * Picks one of three routes. Manual uninstall runs when the silent switch is off and dialogs
	 * are allowed. Silent uninstall runs when the switch is on, none is already running, and the
	 * package is installed. Otherwise nothing happens; for example switch off while a video plays
	 * does nothing.
	 */
	public void uninstallApp(final NativeApp app) {
		final String pkgName = getPackageName();
		boolean sDelete = getSharedPreferences(pkgName, Context.MODE_PRIVATE)
				.getBoolean(SP_SILENT_UNINSTALL, false);

		// 没有静默卸载标识时才进行手动卸载
		if (!sDelete && mAllowShowInstallDialog) { // 需要手动卸载
			mNativeAppManager.uninstallApp(app);
		} else if (sDelete && !mIsSilentUninstalling) { // 静默删除
			if (findSingleApp(app.getPackageName()) != null) {
				try {
					String toastStr = getString(R.string.silent_uninstall_tip,
							app.getResolveInfoLabel());
					Toast.makeText(AppManagementService.this, toastStr,
							Toast.LENGTH_SHORT).show();

					mIsSilentUninstalling = true;

					AsyncTask<Object, Void, Integer> task = new AsyncTask<Object, Void, Integer>() {

						@Override
						protected Integer doInBackground(Object... params) {
							return PackageUtils.uninstallSilent(
									(Context) params[0], (String) params[1]);
						}

						@Override
						protected void onPostExecute(Integer result) {
							// Any result other than 1 is a failure: the manual uninstall is
							// offered if dialogs are allowed, and outside the host packages the
							// silent-uninstall switch is turned off.
							if (result.intValue() != 1) {
								if (mAllowShowInstallDialog) {
									String toastStr = getString(
											R.string.silent_uninstall_fail,
											app.getResolveInfoLabel());
									Toast.makeText(AppManagementService.this,
											toastStr, Toast.LENGTH_SHORT)
											.show();

									mNativeAppManager.uninstallApp(app);
								}

								String pkgName = getPackageName();
								if (!CIBN_PACKAGE_NAME.equals(pkgName)
										&& !CIBN_LAUNCHER_PACKAGE_NAME
												.equals(pkgName)) {
									getSharedPreferences(pkgName,
											Context.MODE_PRIVATE).edit()
											.putBoolean(SP_SILENT_UNINSTALL, false)
											.commit();
								}
							}

							mIsSilentUninstalling = false;
						}
					};
					task.execute(getApplicationContext(), app.getPackageName());
				} catch (Exception e) {
					if (mIsSilentUninstalling) {
						mIsSilentUninstalling = false;
					}
				}
			}
		}
	}

	public void registerDownloadObserver(String pkgName,
			IDownloadObserver observer) {
		mDownloadManager.registerDownloadObserver(pkgName, observer);
	}

	public void removeDownloadObserver(String pkgName,
			IDownloadObserver observer) {
		mDownloadManager.removeDownloadObserver(pkgName, observer);
	}

	/**
	 * Stores the callback, then counts unfinished downloads on a background thread and posts the
	 * count to mHandler. The null check there covers a callback cleared in between.
	 */
	public void setDownloadingCountCallback(DownloadingCountCallback callback) {
		mDownloadingCountCallback = callback;
		
		// 设置后立即回调一次当前未完成的下载数
		ThreadExecutorHelper.executeParallel(new Runnable() {
			
			@Override
			public void run() {
				final List<DownloadInfo> items = queryAllNotCompletedDownloadInfos();
				mHandler.post(new Runnable() {
					
					@Override
					public void run() {
						if(mDownloadingCountCallback != null){
							mDownloadingCountCallback.onDownloadCountChanged(items.size());
						}
					}
				});
			}
		});
	}

	/**
	 * Defaults to finish strategy 0, under which onDownloadChanged installs only when
	 * SP_AUTO_INSTALL is on, and an empty source string.
	 */
	public void enqueue(DownloadRequest request) {
		enqueue(request, "");
	}

	public void enqueue(DownloadRequest request, String downloadFrom) {
		enqueue(request, 0, downloadFrom);
	}

	public void enqueue(DownloadRequest request, int downloadFinishStrategy,
			String downloadFrom) {
		mDownloadManager.enqueue(request, downloadFinishStrategy, downloadFrom);
	}

	public void enqueueDownloads(List<DownloadRequest> list) {
		enqueueDownloads(list, "");
	}

	public void enqueueDownloads(List<DownloadRequest> list, String downloadFrom) {
		enqueueDownloads(list, 0,
				downloadFrom);
	}

	public void enqueueDownloads(List<DownloadRequest> list,
			int downloadFinishStrategy, String downloadFrom) {
		mDownloadManager.enqueueDownloads(list, downloadFinishStrategy,
				downloadFrom);
	}

	public void pauseDownload(String pkgName) {
		mDownloadManager.pauseDownload(pkgName);
	}

	public void pauseDownloads(List<String> pkgNames) {
		mDownloadManager.pauseDownloads(pkgNames);
	}

	public void resumeDownload(String pkgName) {
		mDownloadManager.resumeDownload(pkgName);
	}

	public void resumeDownloads(List<String> pkgNames) {
		mDownloadManager.resumeDownloads(pkgNames);
	}

	/**
	 * Forwards to resumeDownload, so restarting and resuming take the same path.
	 */
	public void restartDownload(String pkgName) {
		mDownloadManager.resumeDownload(pkgName);
	}

	public void restartDownloads(List<String> pkgNames) {
		mDownloadManager.resumeDownloads(pkgNames);
	}
	

	public void pauseAllDownloads() {
		mDownloadManager.pauseAllDownloads();
	}

	public void resumeAllPausedDownloads() {
		mDownloadManager.resumeAllPausedDownloads();
	}

	public void cancelDownload(String pkgName) {
		Logger.d(TAG, "cancelDownload, pkgName = " + pkgName);

		mDownloadManager.cancelDownload(pkgName);
	}

	public void cancelDownload(String pkgName, boolean removeDownloadedFile) {
		Logger.d(TAG, "cancelDownload, pkgName = " + pkgName
				+ "; removeDownloadedFile = " + removeDownloadedFile);

		mDownloadManager.cancelDownload(pkgName, removeDownloadedFile);
	}

	public void cancelDownloads(List<DownloadRequest> list) {
		Logger.d(TAG, "cancelDownloads");
		mDownloadManager.cancelDownloads(list);
	}

	public DownloadInfo queryDownloadInfoByDownloadId(String downloadId) {
		return mDownloadManager.queryDownloadInfoByDownloadId(downloadId);
	}
	
	public DownloadInfo queryDownloadInfoByPkgName(String pkgName,
			int versionCode) {
		return mDownloadManager
				.queryDownloadInfoByPkgName(pkgName, versionCode);
	}

	
	public DownloadInfo queryLowVersionDownloadInfo(String pkgName,
			int currentVersionCode) {
		return mDownloadManager.queryLowVersionDownloadInfo(pkgName,
				currentVersionCode);
	}

	public List<DownloadInfo> queryDownloadInfosByStates(int[] states) {
		return mDownloadManager.queryDownloadInfosByStates(states);
	}

	public List<DownloadInfo> queryAllDownloadInfos() {
		return mDownloadManager.queryAllDownloadInfos();
	}

	public List<DownloadInfo> queryAllCompletedDownloadInfos() {
		return mDownloadManager.queryAllCompletedDownloadInfos();
	}

	public List<DownloadInfo> queryAllNotCompletedDownloadInfos() {
		return mDownloadManager.queryAllNotCompletedDownloadInfos();
	}

	public void removeInstallPackage(DownloadInfo downloadInfo) {
		mDownloadManager.removeInstallPackage(downloadInfo);
	}

	/**
	 * Sends a one-shot GET statistics request with no retries and no ETag cache; the source falls
	 * back to "store" when the app manager has none, and failures are only printed.
	 */
	protected void callDownloadStatis(String state, String eqid,
			DownloadRequest request) {
		try {
			HttpRequestManager<Void> httpTask = new HttpRequestManager<Void>();

			String from = mNativeAppManager.getFromValue();
			if (from == null) {
				from = "store";
			}

			HttpIntent intent = new HttpIntent(
					UrlContainerForMarket.market_statis_download(state, from,
							request.mPackageName, request.mName,
							request.mVersionName, request.mVersionCode + "",
							eqid, 0L, request.mTotalSize), "GET");
			httpTask.setUseEtagCache(false);
			httpTask.setRetryTimes(0);
			httpTask.request(intent, null);

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Counts unfinished downloads on the calling thread and posts that count to mHandler, so the
	 * callback sees the count captured at query time.
	 */
	protected void notifyDownloadCountChanged(){
		if(mDownloadingCountCallback != null){
			final List<DownloadInfo> items = queryAllNotCompletedDownloadInfos();
			Logger.d(TAG, "notifyDownloadCountChanged, count = " + items.size());
			mHandler.post(new Runnable() {
				
				@Override
				public void run() {
					mDownloadingCountCallback.onDownloadCountChanged(items.size());
				}
			});
		}
	}
	
	/**
	 * Broadcasts the change first, then reacts by state. Failure states show a toast. State 4 with
	 * no file path is cancelled and re-enqueued with default strategy and source. Otherwise the
	 * install route is chosen: records from another app always install silently; strategy 0
	 * installs only if SP_AUTO_INSTALL is on; strategy 2 always installs. The silent flag comes
	 * from SP_SILENT_INSTALL. Example: strategy 0 with auto-install off leaves the file
	 * uninstalled, as does any other strategy value.
	 */
	@Override
	public void onDownloadChanged(DownloadInfo downloadInfo) {
		Logger.d(TAG, "onDownloadChanged");
		
		checkSendProgressIntent(downloadInfo);
		
		if(downloadInfo != null){
			switch (downloadInfo.mDownloadState) {
			case 3: // 下载失败
			case 8:
			case 10:
			{
				String errorStr = getString(R.string.error_download_fail, downloadInfo.mName);
				Toast.makeText(AppManagementService.this, errorStr, Toast.LENGTH_SHORT).show();
			}
				break;
			case 4: // 下载完成
			{
				if(TextUtils.isEmpty(downloadInfo.mFilePath)) { //下载的文件路径为空
					cancelDownload(downloadInfo.mPackageName);
					//重新下载
					enqueue(new DownloadRequest(downloadInfo.mUrl, downloadInfo.mName, downloadInfo.mPackageName,
							downloadInfo.mVersionName, downloadInfo.mVersionCode, downloadInfo.mIconUrl,
							downloadInfo.mTotalSize));
				}else {
					SharedPreferences sp = getSharedPreferences(getPackageName(),
							Context.MODE_PRIVATE);
					boolean autoInstall = sp.getBoolean(SP_AUTO_INSTALL, false);
					boolean silentInstall = sp.getBoolean(SP_SILENT_INSTALL, false);
					if (downloadInfo.mFromOtherApp == 1) { // 该下载安装回调是来自其他APP的请求
						installApp(downloadInfo, true);
					} else if (downloadInfo.mDownloadFinishStrategy == 0) { // 根据设置决定是否自动安装
						if (autoInstall) {
							installApp(downloadInfo, silentInstall);
						}
					} else if (downloadInfo.mDownloadFinishStrategy == 2) // 下载完成，需要自动安装
					{
						installApp(downloadInfo, silentInstall);
					}
				}
			}
				break;
			case 6: // 网络断开
			{
				String networkStr = "网络已断开，" + downloadInfo.mName + "下载失败，请重试";
				Toast.makeText(AppManagementService.this, networkStr, Toast.LENGTH_SHORT).show();
			}
				break;
			case 7: // 服务器错误
			{
				String serverStr = "连接服务器错误，" + downloadInfo.mName + "下载失败，请重试";
				Toast.makeText(AppManagementService.this, serverStr, Toast.LENGTH_SHORT).show();
			}
				break;
			case 9: // 空间不足
			{
				String spaceStr = "空间不足，" + downloadInfo.mName + "下载失败，请重试";
				Toast.makeText(AppManagementService.this, spaceStr, Toast.LENGTH_SHORT).show();
			}
				break;
			default:
				break;
			}
		}
	}
	
	
	/**
	 * State 5 is broadcast as APP_STATE with percent -1, the value sendProgressIntent uses for
	 * cancelled records; every other state goes out as a progress broadcast with the real percent.
	 */
	private void checkSendProgressIntent(DownloadInfo downloadInfo){
		Logger.d(TAG, "handleResult");
		if (mShouldSendMarketBroadcast && downloadInfo != null) {
			Logger.d(TAG, "percent = " + downloadInfo.mPercent + "; state = "
					+ downloadInfo.mDownloadState);

			if (downloadInfo.mDownloadState != 5) {
				sendProgressIntent(downloadInfo, "com.youku.tv.action.APP_DOWNLOAD_PROGRESS");
			} else {
				sendProgressIntent(downloadInfo, "com.youku.tv.action.APP_STATE", true);
			}
		}
	}
	
	// 下载统计
	protected void handleStatisEnd(DownloadInfo downloadInfo) {
		// Reports an "end" statistic with the source fixed to "store", no eqid and the current and
		// total byte counts, as a single GET with no retries.
		try {
			String url = UrlContainerForMarket.market_statis_download("end",
					"store", downloadInfo.mPackageName, downloadInfo.mName,
					downloadInfo.mVersionName,
					downloadInfo.mVersionCode + "", null,
					downloadInfo.mCurrentSize, downloadInfo.mTotalSize);
			HttpRequestManager<Void> httpTask = new HttpRequestManager<Void>();
			HttpIntent intent = new HttpIntent(url, "GET");
			httpTask.setRetryTimes(0);
			httpTask.setUseEtagCache(false);
			httpTask.request(intent, null);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public Drawable getDrawableFromApk(File apk) {
		Drawable drawable = null;
		if (apk != null && apk.exists()) {
			try {
				PackageManager pm = getPackageManager();
				PackageInfo info = pm
						.getPackageArchiveInfo(apk.getAbsolutePath(),
								PackageManager.GET_ACTIVITIES);
				if (info != null) {
					ApplicationInfo appInfo = info.applicationInfo;
					// Pointing sourceDir and publicSourceDir at the archive lets PackageManager
					// load the icon from an APK that is not installed. Returns null for a missing
					// file, an archive it cannot parse, or any exception.
					appInfo.sourceDir = apk.getAbsolutePath();
					appInfo.publicSourceDir = apk.getAbsolutePath();

					drawable = pm.getApplicationIcon(appInfo);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		return drawable;
	}

	/**
	 * Turns an uploaded APK into a finished download record: state 4, percent 100, sizes equal to
	 * the file length, and finish strategy 2 so onDownloadChanged installs it. The id is built
	 * from package name and version code. Returns null when the file is missing or cannot be
	 * parsed.
	 */
	public DownloadInfo genDownloadInfoFromUploadedFile(File apk) {
		DownloadInfo downloadInfo = null;
		if (apk != null && apk.exists()) {
			try {
				PackageManager pm = getPackageManager();
				PackageInfo info = pm
						.getPackageArchiveInfo(apk.getAbsolutePath(),
								PackageManager.GET_ACTIVITIES);
				if (info != null) {
					ApplicationInfo appInfo = info.applicationInfo;
					appInfo.sourceDir = apk.getAbsolutePath();
					appInfo.publicSourceDir = apk.getAbsolutePath();

					String name = pm.getApplicationLabel(appInfo).toString();
					String pkgName = appInfo.packageName;
					String versionName = info.versionName;
					int versionCode = info.versionCode;

					String downloadId = DownloadIDGenerator.genDownloadID(
							pkgName, versionCode);

					downloadInfo = new DownloadInfo();
					downloadInfo.mName = name;
					downloadInfo.mPackageName = pkgName;
					downloadInfo.mVersionCode = versionCode;
					downloadInfo.mVersionName = versionName;
					downloadInfo.mCurrentSize = apk.length();
					downloadInfo.mTotalSize = apk.length();
					downloadInfo.mPercent = 100f;
					downloadInfo.mFilePath = apk.getAbsolutePath();
					downloadInfo.mUrl = ""; // no source URL; the table's _url is NOT NULL
					downloadInfo.mDownloadState = 4;
					downloadInfo.mDownloadId = downloadId;
					downloadInfo.mDownloadFinishStrategy = 2;
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		return downloadInfo;
	}

	protected void handleIntentMessage(Intent intent) {
		Logger.d(TAG, "handleIntentMessage");

		if (intent != null) {
			// A missing version extra defaults to 1. An unknown package or version is answered
			// with an empty version name and percent -1.
			String packageName = intent.getStringExtra("package_name");
			int versionCode = intent.getIntExtra("app_version_code", 1);

			DownloadInfo downloadInfo = queryDownloadInfoByPkgName(
					packageName, versionCode);
			if (downloadInfo != null) {
				sendProgressIntent(downloadInfo, "com.youku.tv.action.APP_STATE");
			} else {
				sendProgressIntent(packageName, versionCode, "",
						"com.youku.tv.action.APP_STATE", -1f);
			}
		}
	}

	protected void queryAndSendAllAppsState() {
		Logger.d(TAG, "queryAndSendAllAppsState");

		// Sends one APP_STATE broadcast per stored record, or a single NO_APP_DOWNLOAD broadcast
		// when there are none.
		List<DownloadInfo> downloadInfoList = queryAllDownloadInfos();
		if (downloadInfoList != null && downloadInfoList.size() > 0) {
			Logger.d(TAG,
					"queryAndSendAllAppsState, ACTION_APP_STATE, size = "
							+ downloadInfoList.size());
			for (DownloadInfo item : downloadInfoList) {
				sendProgressIntent(item, "com.youku.tv.action.APP_STATE", false);
			}
		} else {
			Logger.d(TAG, "queryAndSendAllAppsState, ACTION_NO_APP_DOWNLOAD");

			Intent intent = new Intent();
			intent.setAction("com.youku.tv.action.NO_APP_DOWNLOAD");
			sendBroadcast(intent);
		}
	}
	
	/**
	 * Uses the same package_name and app_version_code extra keys that handleIntentMessage reads
	 * from incoming queries.
	 */
	private void sendProgressIntent(String packageName, int versionCode, String versionName,
			String action, float percent) {

		Intent intent = new Intent();
		intent.setAction(action);
		intent.putExtra("package_name", packageName);
		intent.putExtra("app_version_code", versionCode);
		intent.putExtra("app_version_name", versionName);
		intent.putExtra("download_percent", percent);
		sendBroadcast(intent);
	}

	private void sendProgressIntent(DownloadInfo downloadInfo, String action) {
		sendProgressIntent(downloadInfo, action, false);
	}

	public void sendProgressIntent(DownloadInfo downloadInfo, String action,
			boolean cancelDownload) {
		if (downloadInfo != null) {
			Logger.d(TAG, "sendProgressIntent, PackageName = "
					+ downloadInfo.mPackageName + "; percent = "
					+ downloadInfo.mPercent + "; action = " + action + ";"
					+ "cancelDownload = " + cancelDownload);

			if (cancelDownload) {
				sendProgressIntent(downloadInfo.mPackageName,
						downloadInfo.mVersionCode,
						downloadInfo.mVersionName, action, -1F);
			} else {
				sendProgressIntent(downloadInfo.mPackageName,
						downloadInfo.mVersionCode,
						downloadInfo.mVersionName, action,
						downloadInfo.mPercent);
			}
		}
	}

	/**
	 * Rejects an upload whose version is not newer than the installed one. Example: installed 20,
	 * upload 20 shows the installed toast; upload 21 continues. An existing record for that
	 * package and version is also rejected. Otherwise the record is stored and fed to
	 * onDownloadChanged, which broadcasts it and, through strategy 2, installs it using the
	 * silent-install switch.
	 */
	private void analyzeRemoteUploadedFile(File apk) {
		DownloadInfo downloadInfo = genDownloadInfoFromUploadedFile(apk);
		if (downloadInfo != null
				&& downloadInfo.mDownloadState == 4) {

			NativeApp app = findSingleApp(downloadInfo.mPackageName);
			if (app != null && app.getVersionCode() >= downloadInfo.mVersionCode) {
				String alreadyInstalled = "您已经安装了此应用";
				Toast.makeText(AppManagementService.this, alreadyInstalled,
						Toast.LENGTH_SHORT).show();
			} else {
				DownloadInfo existed = queryDownloadInfoByPkgName(downloadInfo.mPackageName, downloadInfo.mVersionCode);
				if (existed != null) {
					String hasDownloaded = "您已经下载过此应用，请在安装包管理页面查询";
					Toast.makeText(AppManagementService.this, hasDownloaded,
							Toast.LENGTH_SHORT).show();
				} else {
					mDownloadManager.insertDownloadInfo(downloadInfo);
					onDownloadChanged(downloadInfo);
				}
			}
		}
	}

	/**
	 * Wraps a record in the manual-install list. equals accepts only a DownloadInfo, compared
	 * through the wrapped record, or the same wrapper; the timer's remove(this) relies on that
	 * identity check.
	 */
	private class InstallingAppInfo {
		/**
		 * Milliseconds: 10 * 1000 keeps the mark for 10 seconds.
		 */
		public static final long popDisAllowedTime = 10 * 1000; // 安装中标记的保留时间

		public DownloadInfo installingApp; // 当前正在被安装的应用

		public InstallingAppInfo(DownloadInfo info) {
			installingApp = info;

			// Each instance starts its own Timer thread that removes the entry once, when the
			// delay expires.
			Timer timer = new Timer();
			timer.schedule(new TimerTask() {

				@Override
				public void run() {
					if (CollectionUtil.isNotEmpty(mNormalInstallingList)) {
						mNormalInstallingList.remove(InstallingAppInfo.this);
					}
				}
			}, popDisAllowedTime);
		}

		@Override
		public boolean equals(Object o) {
			if (o == this) {
				return true;
			}
			if (o == null || !(o instanceof DownloadInfo)) {
				return false;
			}

			DownloadInfo another = (DownloadInfo) o;
			if (installingApp.equals(another)) {
				return true;
			} else {
				return false;
			}
		}
	}

	/**
	 * Does no work in onReceive beyond routing: each action becomes an mHandler message, carrying
	 * the whole Intent for code 1 and only the APK path string for code 4.
	 */
	private class IPCBroadcastReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			Logger.d(TAG, "onReceive, action = " + action);

			if ("com.youku.tv.action.QUERY_APP_STATE".equals(action)) {
				Message msg = mHandler.obtainMessage();
				msg.obj = intent;
				msg.what = 1;
				mHandler.sendMessage(msg);
			} else if ("com.youku.tv.action.QUERY_ALL_APPS_STATE".equals(action)) {
				mHandler.sendEmptyMessage(2);
			} else if ("com.youku.tv.action.REMOTE_UPLOAD_COMPLETED"
					.equals(action)) {
				Message msg = mHandler.obtainMessage();
				msg.obj = intent.getStringExtra("apk_file_path");
				msg.what = 4;
				mHandler.sendMessage(msg);
			}
		}

	}

	public class ServiceBinder extends Binder {
		/**
		 * Gives bound clients in the same process direct access to the service object.
		 */
		public AppManagementService getService() {
			return AppManagementService.this;
		}
	}
	
	public interface DownloadingCountCallback{
		/**
		 * Receives the number of downloads not yet completed, always delivered through mHandler.
		 */
		void onDownloadCountChanged(int count);
	}
}
