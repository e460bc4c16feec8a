/*
 * Keeps the in-memory list of launchable apps (label, pinyin, package, activity class) that
 * AppSearchHandler reads. The list is filled from the local database in start and stop, or from
 * the package manager in initApps and SyncAppsRunnable. Each time it is rebuilt, initPinyinMatcher
 * loads every label and its tone-stripped pinyin into a new PinyinMatcher and then fires
 * onDataUpdated. Package scans land in syncAppInfoList; saveDatas makes that list current and
 * enqueues this object, and execute2 rewrites the app table from it. Readers and execute2
 * synchronize on whatever list appInfoList points to at the time.
 */
package cn.gardario.proguard;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.os.AsyncTask;

import cn.gardario.common.DataTool;
import cn.gardario.common.PinyinConverter;
import cn.gardario.common.util.LogUtil;
import cn.gardario.common.wizard.InitWizardCenter;
import cn.gardario.vui.interfaces.AppListener;
import cn.gardario.vui.interfaces.DataModelCenterListener;
import cn.gardario.vui.interfaces.ItemProvider;
import cn.gardario.vui.interfaces.ModuleState;
import cn.gardario.vui.modes.AppInfo;
import cn.gardario.vui.util.MathUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 应用相关的数据管理类
 * 
 * 
 */
public class AppDataModel implements DatabaseTask, ItemProvider {
	private static final String TAG = "AppDataModel";
	/**
	 * Set only by load; loadInstalledApps and DataQueryHelper both use it, so load must come
	 * before start, stop or initApps.
	 */
	Context context = null;
	/**
	 * Queue that saveDatas hands this object to; when it is null, the lists are still swapped but
	 * nothing is persisted.
	 */
	private DatabaseOperationQueue store = null;
	private Thread initThread = null; // 初始化应用程序数据线程
	private Thread syncThread = null;// 更新应用程序数据线程
	/**
	 * Holds the apps that searches and execute2 read; initApps and saveDatas replace the reference
	 * with syncAppInfoList, while start and stop fill it from the database.
	 */
	ArrayList appInfoList = new ArrayList(); // 应用程序的相关数据
	/**
	 * Staging list that loadInstalledApps appends to before it becomes appInfoList.
	 */
	private ArrayList syncAppInfoList = new ArrayList();
	/**
	 * Null until the first non-empty rebuild; an empty list leaves the previous matcher in place.
	 */
	PinyinMatcher pinyinMatcher = null; // 拼音匹配

	/**
	 * Returned by getStatus; its searches call back into this model.
	 */
	private AppListener searchHandler;
	private DataModelCenterListener callback = null;

	public AppDataModel() {
		searchHandler = new AppSearchHandler(this);
	}

	/**
	 * 搜索本地已安装的应用程序
	 * 
	 * @param name
	 *            应用名称
	 * @return ArrayList 应用信息列表
	 */
	ArrayList findAppsByName(String name) {
		// Matching is exact: a stripped label must equal name character by character, ignoring
		// case, so 'QQ音乐!' becomes 'QQ音乐' and matches 'qq音乐'.
		ArrayList appList = new ArrayList();
		ArrayList responseTextList = new ArrayList(); // 备用结果列表
               
		// An empty model returns the empty list at once; name.length() is read for every non-empty
		// label, so name must not be null.
		if (appInfoList != null && appInfoList.size() > 0) {
			synchronized (appInfoList) {
				for (int i = 0; i < appInfoList.size(); i++) {
					AppInfo info = (AppInfo) appInfoList.get(i);
					if (info.mAppLabel != null && info.mAppLabel.length() > 0) {
						// The strip below overwrites mAppLabel in the shared AppInfo, so every
						// later reader of the label sees the stripped text.
						LogUtil.i(TAG, "before handle " + info.mAppLabel );
						// 去掉中文、字母、数字以外的所有字符
						info.mAppLabel = info.mAppLabel.replaceAll(
								"[^\u4e00-\u9fa5a-zA-Z0-9]", "");
						int infoLen = info.mAppLabel.length();
						int searchLen = name.length();
						// Labels of a different length cannot be equal after upper-casing, so they
						// are skipped before any strings are built.
						if (infoLen == searchLen) {
							StringBuilder infoStrBuilder = new StringBuilder();
							StringBuilder searchStrBuilder = new StringBuilder();
							char c1, c2;							
							for (int j = 0; j < searchLen; j++) {
								c1 = info.mAppLabel.charAt(j);
								c2 = name.charAt(j);
								if (Character.isLowerCase(c1)) {
									c1 = Character.toUpperCase(c1);
								}
								infoStrBuilder.append(c1);
								if (Character.isLowerCase(c2)) {
									c2 = Character.toUpperCase(c2);
								}
								searchStrBuilder.append(c2);
							}
							if (infoStrBuilder.toString().equals(
									searchStrBuilder.toString())) {
								appList.add(info);		
								// Stops at the first equal label, so the result holds at most one
								// app.
								break;
							}
						}
					}
				}
			}

			if (appList != null && appList.size() > 0) {
				return appList;
			}

			if (responseTextList != null && responseTextList.size() > 0) {
				return responseTextList;
			}
		}		
		return appList;
	}

	/**
	 * 初始化拼音匹配
	 */
	private void initPinyinMatcher() {
		LogUtil.d(TAG, "onDataDone");
		// With no apps the old matcher is kept, but the listener below is still notified.
		if (appInfoList != null && appInfoList.size() > 0) {
			LogUtil.d(TAG, "init PinyinMatcher data size:"
					+ appInfoList.size());
			pinyinMatcher = new PinyinMatcher();
			if (appInfoList != null && appInfoList.size() > 0) {
				synchronized (appInfoList) {
					for (int i = 0; i < appInfoList.size(); i++) {
						AppInfo info = (AppInfo) appInfoList.get(i);
						// A missing pinyin becomes "" so that addEntry always receives a string.
						String pinyinStr = info.mAppLabelPinyin == null ? ""
								: info.mAppLabelPinyin;
						// Drops a tone digit 0-4 after a letter run, e.g. 'wei1xin4' becomes
						// 'weixin'.
						pinyinStr = pinyinStr.replaceAll("([a-zA-Z]+)[0-4]",
								"$1");
						// Keyed by the current label, which is the name that findAppsByName later
						// compares against.
						pinyinMatcher.addEntry(info.mAppLabel, pinyinStr);
					}
				}
			}
		}
		if (callback != null) {
			callback.onDataUpdated();
		}
	}

	/**
	 * 初始化应用程序，并获取本机已安装的应用程序
	 */
	final void initApps() {
		LogUtil.d(TAG, "initSycApps");

		// Both lists are emptied so that the scan below appends to a clean list.
		syncAppInfoList.clear();
		appInfoList.clear();

		// The package-manager scan runs on the caller's thread.
		loadInstalledApps();
		// After this assignment appInfoList and syncAppInfoList are the same list object;
		// SyncAppsRunnable gives syncAppInfoList a new list before reloading.
		appInfoList = syncAppInfoList;
		// Rebuilt now, before the init thread persists the list.
		initPinyinMatcher();

		// No second init thread starts while an earlier one is still alive.
		if (initThread == null || !initThread.isAlive()) {
			initThread = new Thread(new InitAppsRunnable());
			initThread.setPriority(Thread.MAX_PRIORITY);
			initThread.setName("AppDataModel_init");
			initThread.start();
		}
	}

	/**
	 * 更新本地安装的应用程序
	 */
	private void syncApps() {
		LogUtil.d(TAG, "SycApps");
		// No second sync thread starts while one is alive, so repeated start or stop calls never
		// overlap scans.
		if (syncThread == null || !syncThread.isAlive()) {
			syncThread = new Thread(new SyncAppsRunnable());
			syncThread.setPriority(Thread.MAX_PRIORITY);
			syncThread.setName("AppDataModel");
			syncThread.start();
		}
	}

	/**
	 * 加载本地安装的应用程序
	 */
	private void loadInstalledApps() {
		// Appends without clearing; initApps clears syncAppInfoList and SyncAppsRunnable replaces
		// it before calling this.
		long start = System.currentTimeMillis();
		PackageManager pm = context.getPackageManager();
		Intent intent = new Intent(Intent.ACTION_MAIN);
		intent.addCategory(Intent.CATEGORY_LAUNCHER);
		// Only activities that answer MAIN/LAUNCHER are listed, so an app with two launcher
		// activities is added twice.
		List<ResolveInfo> infos = pm.queryIntentActivities(intent, 0);
		if (infos != null && infos.size() > 0) {
			for (int i = 0; i < infos.size(); i++) {
				ResolveInfo info = infos.get(i);
				String labelStr = info.loadLabel(pm).toString();
				// words[0] becomes the pinyin; a null result gives "".
				String[] words = PinyinConverter.getWordSpell1(labelStr);
				String wordStr = words == null ? "" : words[0];
				AppInfo appInfo = new AppInfo(labelStr, wordStr,
						info.activityInfo.packageName, info.activityInfo.name);

				syncAppInfoList.add(appInfo);
			}
		}
		LogUtil.d(TAG, "Get installed app:" + (System.currentTimeMillis() - start));
	}

	/**
	 * 保存数据
	 */
	private void saveDatas() {
		LogUtil.d(TAG, "SaveDatas");
		// Makes the scanned list current before it is enqueued, so execute2 writes the list that
		// searches now read.
		appInfoList = syncAppInfoList;

		if (store != null) {
			store.enqueue(this);
		}
	}

	/**
	 * 获取所有的应用程序的名称
	 */
	@Override
	public ArrayList getItems() {
		// Returns a new list of labels in list order, including any stripping already applied by
		// findAppsByName.
		ArrayList<String> appNames = new ArrayList<String>();
		if (appInfoList != null && appInfoList.size() > 0) {
			synchronized (appInfoList) {
				for (int i = 0; i < appInfoList.size(); i++) {
					AppInfo info = (AppInfo) appInfoList.get(i);
					appNames.add(info.mAppLabel);
				}
			}
		}
		return appNames;
	}

	/**
	 * 设置上下文和数据存储队列
	 */
	@Override
	public void load(Context context, DatabaseOperationQueue store) {
		this.context = context;
		this.store = store;
	}

	/**
	 * 执行数据操作
	 */
	@Override
	public void execute2(DatabaseWriter db) {
		// A null writer does nothing.
		if (db != null) {
			// The table is cleared before the transaction begins; the inserts run inside it, and
			// the finally block ends it even if an insert throws.
			db.clearApps();
			db.beginTransaction();
			try {
				if (appInfoList != null && appInfoList.size() > 0) {
					LogUtil.d(TAG, "update app size:" + appInfoList.size());
					synchronized (appInfoList) {
						for (int i = 0; i < appInfoList.size(); i++) {
							db.insertApp((AppInfo) appInfoList.get(i));
						}
					}
				}
			} finally {
				db.endTransaction();
			}
		}
	}

	@Override
	public void release() {

	}

	@Override
	public void setListener(DataModelCenterListener handler) {
		this.callback = handler;
	}

	/**
	 * 启动应用时，需要更新或加载应用程序模块
	 */
	@Override
	public void start() {
		LogUtil.d("AppDataModel", "app init startTime:" + MathUtil.getNowTime());
		// onInitReady fires before any data is read.
		if (callback != null) {
			callback.onInitReady();
		}
		DataQueryHelper helper = new DataQueryHelper(context);
		// Column use below: 1 is the package, 2 the label, 3 the pinyin and 4 the activity class.
		Cursor cursor = helper.queryApps(null, null, null);
		if (cursor != null && cursor.getCount() > 0) {
			// Rows are loaded only into an empty list, so a second start keeps the in-memory apps
			// and only rebuilds the matcher and resyncs.
			if (appInfoList.size() <= 0) {
				appInfoList.clear();
				while (cursor.moveToNext()) {
					String appName = DataTool
							.wordToNumberString(cursor.getString(2));
					String appNamePinYin = cursor.getString(3);
					String packageName = cursor.getString(1);
					String className = cursor.getString(4);
					AppInfo appInfo = new AppInfo(appName, appNamePinYin,
							packageName, className);
					appInfoList.add(appInfo);
				}
			}
			if (cursor != null) {
				cursor.close();
			}
			initPinyinMatcher();
			// The background sync rescans the package manager and saves only if the app count
			// differs.
			syncApps();

		} else {
			// With no stored apps, the full scan is queued on the init wizard (passed 10) when one
			// exists, and otherwise runs on an AsyncTask.
			InitWizardCenter center = InitWizardCenter
					.getInitWizardCenter(context);
			if (center != null) {
				center.addOperate("AppDataModel", 10, new AppInitOperate(this));
			} else {
				new InitAppsTask().execute();
			}
			if (cursor != null) {
				cursor.close();
			}
		}
		helper.close();
		LogUtil.d("AppDataModel", "app init endTime:" + MathUtil.getNowTime());
	}

	/**
	 * 更新应用程序数据
	 */
	@Override
	public void stop() {
		LogUtil.d("AppDataModel", "app update startTime:" + MathUtil.getNowTime());
		// Same database refill as start, but with no wizard fallback; it always rebuilds the
		// matcher and starts a sync afterwards.
		if (appInfoList.size() <= 0) {
			appInfoList.clear();
			DataQueryHelper helper = new DataQueryHelper(context);
			Cursor cursor = helper.queryApps(null, null, null);
			if (cursor != null) {
				while (cursor.moveToNext()) {
					String appName = DataTool
							.wordToNumberString(cursor.getString(2));
					String appNamePinYin = cursor.getString(3);
					String packageName = cursor.getString(1);
					String className = cursor.getString(4);
					AppInfo appInfo = new AppInfo(appName, appNamePinYin,
							packageName, className);
					appInfoList.add(appInfo);
				}
				cursor.close();
			}
			helper.close();
		}

		initPinyinMatcher();
		syncApps();
		LogUtil.d("AppDataModel", "app update endTime:" + MathUtil.getNowTime());
	}

	/**
	 * 初始化应用程序的任务
	 * 
	 * 
	 */
	private class InitAppsTask extends AsyncTask<String, Void, String> {
		/**
		 * Runs initApps off the calling thread and always returns null.
		 */
		protected String doInBackground(String... name) {
			initApps();
			return null;
		}
	}

	/**
	 * 同步程序数据的线程
	 */
	private class SyncAppsRunnable implements Runnable {
		private boolean needsReload = true;

		@Override
		public void run() {
			syncAppInfoList = new ArrayList();
			loadInstalledApps();
			LogUtil.d(TAG, "SyncRunnable mAppInfoList.size()="
					+ appInfoList.size() + ",mAppInfoList_Syc.size()"
					+ syncAppInfoList.size());
			// Change is judged by count alone: 42 stored against 43 scanned triggers saveDatas,
			// while one uninstall plus one install leaves the sizes equal and keeps the old list.
			if (appInfoList.size() == syncAppInfoList.size()) {
				needsReload = false;
			} else {
				needsReload = true;
			}

			if (needsReload) {
				// saveDatas swaps and persists the list but does not rebuild pinyinMatcher.
				saveDatas();
			}
		}
	}

	/**
	 * 初始化程序数据的线程
	 */
	private class InitAppsRunnable implements Runnable {
		/**
		 * 将应用数据保存到数据存储中
		 */
		@Override
		public void run() {
			// initApps has already made the list current, so this only persists it.
			saveDatas();
		}
	}

	/**
	 * 获取状态
	 */
	@Override
	public ModuleState getStatus() {
		// The search handler also serves as the module state.
		return searchHandler;
	}

	@Override
	public void init() {

	}

	@Override
	public void reset() {

	}

}
