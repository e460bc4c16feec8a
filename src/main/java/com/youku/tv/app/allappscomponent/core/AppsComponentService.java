/*
 * Keeps one in-memory list of launchable apps. Each app is built from a launcher activity and
 * carries its system flag, its hidden state from a filter set, the memory size of its running
 * process and its pinned ("top") state from a local database. init must run before anything else:
 * it creates the observer and app lists, registers a package broadcast receiver, seeds pinned
 * packages once, samples process memory and then loads the apps. Package add and remove
 * broadcasts, as well as pinning and unpinning, change the list and then hand the whole list to
 * every observer along with the affected package and action. Launching, uninstalling, opening the
 * market and reporting usage statistics over HTTP reuse the same list.
 */
package com.youku.tv.app.allappscomponent.core;

import android.app.ActivityManager;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Debug;
import android.os.SystemClock;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.baseproject.network.HttpIntent;
import com.baseproject.network.HttpRequestManager;
import com.baseproject.utils.Logger;
import com.youku.lib.YoukuTVBaseApplication;
import com.youku.lib.util.YoukuUtil;
import com.youku.tv.app.allappscomponent.R;
import com.youku.tv.app.allappscomponent.data.App;
import com.youku.tv.app.allappscomponent.db.AppsDatabaseHelper;
import com.youku.tv.app.allappscomponent.utils.CollectionUtil;
import com.youku.tv.app.allappscomponent.utils.UrlContainerForMarket;
import com.youku.tv.app.allappscomponent.widgets.AppDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Lazily created singleton with a private constructor, so every caller shares the same lists,
 * receiver and database helper.
 */
public class AppsComponentService {

	/**
	 * Null until initDialogContext is called; until then onAppClick does nothing.
	 */
	private AppDialog mDialog;

	private static AppsComponentService _instance;
	/**
	 * Created in init, so registerObserver must not be called before init.
	 */
	private List<IAppExcutorObserver> mObservers;
	/**
	 * Observers receive this same list object, so they see later in-place additions and removals;
	 * a second init swaps in a new, empty list.
	 */
	private List<App> mAllApps;
	public static final String ACTION_BRING_APP_TO_TOP = "action_bring_app_to_top";
	public static final String ACTION_REMOVE_TOP_APP = "action_remove_top_app";

	private BroadcastReceiver mApplicationBroadCastReceiver;
	private AppsDatabaseHelper mDbHelper;

	private PackageManager mPm;

	/**
	 * Null until the first addFilterApps call. It is consulted only when App objects are built, so
	 * a package must be added before init (or before it is installed) to be hidden.
	 */
	private Set<String> mfilteredApps;

	private class RunningProcessInfo{
		public String processName;
		public int pid;
		public int memSize;
	}

	/**
	 * Keyed by process name, while lookups use the package name, so only processes named exactly
	 * after their package supply a size; entries are overwritten, never removed.
	 */
	private Map<String, RunningProcessInfo> infos = new HashMap<String, RunningProcessInfo>();

	public List<App> getApps(){
		return mAllApps;
	}

	private static final String TAG = AppsComponentService.class.getSimpleName();

	public static AppsComponentService getInstance(){
		if (_instance==null) {
			_instance = new AppsComponentService();
		}
		return _instance;
	}

	private AppsComponentService(){
	}

	/**
	 * 注册监听应用状态的观察者
	 * @param observer
	 */
	public void registerObserver(IAppExcutorObserver observer){
		// The new observer immediately receives the current list with a null package and action,
		// which lets it draw the initial state.
		mObservers.add(observer);
		observer.notifyAppChanged(getApps(), null, null);
	}

    public void removeObserver(IAppExcutorObserver observer) {
        if (observer != null && CollectionUtil.isNotEmpty(mObservers)) {
            if (mObservers.contains(observer)) {
                mObservers.remove(observer);
            }
        }
    }

	/**
	 * 初始化,加载系统中所有应用
	 */
	public void init(Context ctx){
		// Re-running init drops all previously registered observers and the loaded apps.
		mObservers = new ArrayList<IAppExcutorObserver>();
		mAllApps = new ArrayList<App>();
		mPm = ctx.getPackageManager();
		// The receiver is registered only once, even if init runs again.
		if (mApplicationBroadCastReceiver==null) {
			registerBroadcastReceiver(ctx);
		}
		mDbHelper = new AppsDatabaseHelper(ctx);
		// Order matters: the database helper must exist before seeding and loading, and the memory
		// sample must fill infos before initApps reads sizes from it.
		initTopPackagesJustOnce(ctx);
		getRunningAppProcessInfo(ctx);
		initApps(ctx);
	}

	private static final String HAS_INIT_TOP_PACKAGES = "has_init_top_pkgs";
	private void initTopPackagesJustOnce(Context ctx){
		// The flag is saved before inserting, so seeding runs at most once even if an insert
		// fails.
		boolean hasinit = YoukuTVBaseApplication.getPreferenceBoolean(HAS_INIT_TOP_PACKAGES, false);
		if (!hasinit) {
			hasinit = true;
			YoukuTVBaseApplication.putPreferenceBoolean(HAS_INIT_TOP_PACKAGES, hasinit);
			String topPackages[] = ctx.getResources().getStringArray(R.array.top_pkgs);
			if (CollectionUtil.isNotEmpty(topPackages)) {
				// insertTopPackage stamps each row with the wall clock at insertion, so walking
				// the array backwards gives its first entry the latest (or an equal) pin time.
				for (int i = topPackages.length-1; i>=0; i--) {
					insertTopPackage(topPackages[i], SystemClock.currentThreadTimeMillis());
				}
			}
		}
	}

	public void initDialogContext(Context ctx){
		mDialog = new AppDialog(ctx);
	}

	public void onAppClick(App app) {
		if (mDialog != null) {
			mDialog.onAppClick(app);
		}
	}

	/**
	 * 打开应用
	 */
	public void openApp(App app, Context ctx){
		ResolveInfo resolveInfo = app.getResolveInfo();
		if (resolveInfo != null) {
			String activePackageName = resolveInfo.activityInfo.packageName;
			String className = resolveInfo.activityInfo.name;

			// 创建一个显示启动
			Intent intent = new Intent(Intent.ACTION_MAIN);
			// NEW_TASK is required because the activity is started from the application context
			// rather than from an activity.
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			intent.addCategory(Intent.CATEGORY_LAUNCHER);
			ComponentName componentName = new ComponentName(activePackageName, className);
			intent.setComponent(componentName);

			if (ctx != null) {
				ctx.getApplicationContext().startActivity(intent);
			}

			// The start report is sent even when ctx is null, carries the value set by
			// setStatisFromValue, is never retried, and any exception (such as missing package
			// info) is printed and dropped.
			try {
				HttpRequestManager<Void> mHttpStartApp = new HttpRequestManager<Void>();
				HttpIntent httpIntent = new HttpIntent(UrlContainerForMarket.market_statis_appstart(app.getPackageInfo().packageName, app.getName(), app.getPackageInfo().versionName, app.getPackageInfo().versionCode+"", from), "GET");
				mHttpStartApp.setUseEtagCache(false);
				mHttpStartApp.setRetryTimes(0);
				mHttpStartApp.request(httpIntent, null);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * 卸载应用
	 */
	public void uninstallApp(App app, Context ctx){
		// Example: "com.a" gives "package:com.a", and ACTION_DELETE shows the system's uninstall
		// prompt; the list itself changes later, when the PACKAGE_REMOVED broadcast arrives.
		Uri packageURI = Uri.parse("package:" + app.getPackageInfo().packageName);
		Intent uninstallIntent = new Intent(Intent.ACTION_DELETE, packageURI);
		uninstallIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

		if (ctx != null) {
			ctx.getApplicationContext().startActivity(uninstallIntent);
		}
	}


	private void notifyObservers(String affectedPkgName, String action){
		if (CollectionUtil.isNotEmpty(mObservers)) {
			for (IAppExcutorObserver ob : mObservers) {
				ob.notifyAppChanged(mAllApps, affectedPkgName, action);
			}
		}
	}

	private void insertTopPackage(String pkgName, long insertTime){
	    final long current = System.currentTimeMillis();
	    // The stored pin time is always the current wall clock.
	    mDbHelper.bringAppToTop(pkgName, current);
	}

	/**
	 * APP置顶
	 * @param app 待置顶的app
	 */
	public void bringAppToTop(App app) {
	    // The same timestamp goes to the database and to the App, and the in-memory state changes
	    // only when the database does not return -1, so the two stay in step.
	    long current = System.currentTimeMillis();
		long rowId = mDbHelper.bringAppToTop(app.getPackageInfo().packageName, current);
		if (rowId != -1) {
			app.setTopTime(current);
			app.setTop(true);
			notifyObservers(app.getPackageInfo().packageName, ACTION_BRING_APP_TO_TOP);
		}
	}

	/**
	 * 取消APP置顶
	 * @param app 待取消置顶的App
	 */
	public void removeAppFromTop(App app){
		String pkgName = app.getPackageInfo().packageName;
		// Returns early when there is no pin row, so observers are not notified for apps that were
		// never pinned.
		boolean exists = mDbHelper.ifExistTop(pkgName);
		if (!exists) {
			return;
		}
		int row = mDbHelper.removeTopApp(pkgName);
		if (row>0) {
			app.setTop(false);
			app.setTopTime(0);
			notifyObservers(app.getPackageInfo().packageName, ACTION_REMOVE_TOP_APP);
		}
	}

	private void registerBroadcastReceiver(final Context ctx){
		mApplicationBroadCastReceiver = new BroadcastReceiver() {

            @Override
            public void onReceive(Context context, Intent intent) {
                Logger.d(TAG, "onReceive(). intent: " + intent);
                try {
                    // handleIntent changes mAllApps before observers run. All six filtered actions
                    // notify observers, including those that handleIntent leaves unhandled.
                    String pkgName = handleIntent(intent, ctx);
                    notifyObservers(pkgName, intent.getAction());
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        };
        IntentFilter localIntentFilter = new IntentFilter("android.intent.action.PACKAGE_ADDED");
        localIntentFilter.addAction("android.intent.action.PACKAGE_REMOVED");
        localIntentFilter.addAction("android.intent.action.PACKAGE_CHANGED");
        localIntentFilter.addAction("android.intent.action.PACKAGE_DATA_CLEARED");
        localIntentFilter.addAction("android.intent.action.PACKAGE_REPLACED");
        localIntentFilter.addAction("android.intent.action.PACKAGE_RESTARTED");
        // Package broadcasts carry a "package:" data URI, so without this scheme the filter would
        // match none of them.
        localIntentFilter.addDataScheme("package");
        ctx.registerReceiver(mApplicationBroadCastReceiver, localIntentFilter);
    }

	/**
	 * 根据包名寻找当前app
	 * @param pkgName package of the app
	 * @return app corresponding to the pkgName, null if not found
	 */
	public App findApp(String pkgName){
		// Linear scan that returns the first App whose package name matches; an empty name or an
		// empty list gives null.
		if (TextUtils.isEmpty(pkgName) || !CollectionUtil.isNotEmpty(mAllApps)) {
			return null;
		}
		for (App app : mAllApps) {
		    if (app.getPackageInfo().packageName.equals(pkgName)) {
		        return app;
            }
		}
		return null;
	}
	private String handleIntent(Intent intent, Context ctx) {
	    // Example: "package:com.a.b" minus the 8-character prefix gives "com.a.b". If the data is
	    // null or the substring fails, the exception is caught and the unstripped value (possibly
	    // null) is returned.
	    String pkgName = intent.getDataString();
		try {
			pkgName = pkgName.substring("package:".length());
            if (intent.getAction().equals(Intent.ACTION_PACKAGE_ADDED)) {
                PackageManager pm = ctx.getPackageManager();
                Intent luanchIntent = pm.getLaunchIntentForPackage(pkgName);
                // Packages without a launcher entry are not added, which keeps this path
                // consistent with initApps. A new App takes its pinned state from the
                // database.
                if (luanchIntent != null) {
                    List<ResolveInfo> resloveInfoss = pm.queryIntentActivities(luanchIntent, 0);
                    if (CollectionUtil.isNotEmpty(resloveInfoss)) {
                        // Re-samples memory so that a newly started package can get a size.
                        getRunningAppProcessInfo(ctx);
                        App installedApp = new App();
                        installedApp.setPackageInfo(pm.getPackageInfo(pkgName, PackageManager.GET_ACTIVITIES));
                        installedApp.setResolveInfo(resloveInfoss.get(0));
                        boolean visible = true;
                        if(CollectionUtil.isNotEmpty(mfilteredApps)){
                            for(String pkg : mfilteredApps){
                                if(pkg.equals(pkgName)){
                                    visible = false;
                                    break;
                                }
                            }
                        }
                        boolean isSysApp = false;
                        // A nonzero FLAG_SYSTEM bit marks the app as a system app; this flag later
                        // keeps it out of the statistics report.
                        if((installedApp.getPackageInfo().applicationInfo.flags&ApplicationInfo.FLAG_SYSTEM)>0){
                            isSysApp = true;
                        }
                        if(CollectionUtil.isNotEmpty(infos)){
                            RunningProcessInfo info = infos.get(pkgName);
                            if(info!=null){
                                installedApp.setSize(info.memSize);
                            }
                        }
                        installedApp.setSysApp(isSysApp);
                        installedApp.setVisible(visible);
                        long insertTime = mDbHelper.getInsertTimeIfExists(pkgName);
                        if (insertTime>0) {
                            installedApp.setTopTime(insertTime);
                            installedApp.setTop(true);
                        }
                        // Appended at the end; the list is not re-sorted here.
                        mAllApps.add(installedApp);
                    }
                }
            } else if (intent.getAction().equals(Intent.ACTION_PACKAGE_REMOVED)) {
                App uninstalledApp = findApp(pkgName);
                if (uninstalledApp != null) {
                    // A full uninstall also deletes any pin row, so reinstalling the app does not
                    // bring back its old pin. An update keeps the pin row.
                    mAllApps.remove(uninstalledApp);
                    boolean exist = mDbHelper.ifExistTop(pkgName);
                    boolean replacing = intent.getBooleanExtra(Intent.EXTRA_REPLACING, false);
                    if (exist && !replacing) {
                        mDbHelper.removeTopApp(pkgName);
                    }
                }
            } else if (intent.getAction().equals(Intent.ACTION_PACKAGE_REPLACED)) {
            } else if (intent.getAction().equals(Intent.ACTION_PACKAGE_DATA_CLEARED)) {
            } else if (intent.getAction().equals(Intent.ACTION_PACKAGE_RESTARTED)) {
            }
		} catch (Exception e) {
			e.printStackTrace();
		} catch (Error e) {
            e.printStackTrace();
        }
		return pkgName;
	}

	private void unRegisterBroadcastReceiver(Context ctx){
		if (mApplicationBroadCastReceiver != null) {
			ctx.unregisterReceiver(mApplicationBroadCastReceiver);
		}
	}

	/**
	 * Get PackageManager instance of current package name
	 * @return
	 */
	public PackageManager getPackagemManager(){
		return mPm;
	}

	/**
	 * The set is created on first use; a duplicate name is simply ignored.
	 */
	public void addFilterApps(String pkgname){
		if(mfilteredApps==null){
			mfilteredApps = new HashSet<String>();
		}
		mfilteredApps.add(pkgname);
	}

    private void initApps(Context ctx) {
        PackageManager pm = ctx.getPackageManager();
        Intent mainIntent = new Intent(Intent.ACTION_MAIN, null);  
        mainIntent.addCategory(Intent.CATEGORY_LAUNCHER);
        // One App is built for each launcher ResolveInfo, so a package with two launcher
        // activities appears twice.
        List<ResolveInfo> resolves = pm.queryIntentActivities(mainIntent, 0);
        if (CollectionUtil.isNotEmpty(resolves)) {
            // The list is cleared only when the query returns something; an empty result keeps the
            // previous contents.
            mAllApps.clear();
            for (ResolveInfo r : resolves) {
                String pkgName = r.activityInfo.packageName;
                try {
                    PackageInfo info = pm.getPackageInfo(pkgName, PackageManager.GET_ACTIVITIES);
                    boolean visible = true;
                    boolean isSysApp = false;
                    if((info.applicationInfo.flags&ApplicationInfo.FLAG_SYSTEM)>0){
                        isSysApp = true;
                    }
                    if(CollectionUtil.isNotEmpty(mfilteredApps)){
                        for(String pkg : mfilteredApps){
                            if(pkg.equals(info.packageName)){
                                visible = false;
                                break;
                            }
                        }
                    }
                    App app = new App();
                    app.setPackageInfo(info);
                    app.setResolveInfo(r);
                    app.setVisible(visible);
                    app.setSysApp(isSysApp);
                    if(CollectionUtil.isNotEmpty(infos)){
                        RunningProcessInfo p = infos.get(info.packageName);
                        if(p!=null){
                            app.setSize(p.memSize);
                        }
                    }
                    long insertTime = mDbHelper.getInsertTimeIfExists(pkgName);
                    // A positive insert time means pinned; anything else explicitly resets the app
                    // to unpinned.
                    if (insertTime>0) {
                        app.setTopTime(insertTime);
                        app.setTop(true);
                    } else {
                        app.setTop(false);
                    }
                    mAllApps.add(app);
                } catch (PackageManager.NameNotFoundException e) {
                    Logger.e(TAG, "package name load error:"+pkgName);
                }
            }
        }
        // A missing key reads as 0, so the first run always reports.
        long sp = ctx.getSharedPreferences(ctx.getPackageName(), Context.MODE_PRIVATE).getLong(SHARED_PREFKEY_LAST_LAUNCHED, 0);
        // Three days is 1000*60*60*24*3 = 259,200,000 ms; the trailing l keeps the product in long
        // arithmetic.
        if(System.currentTimeMillis()-sp>1000*60*60*24*3l){
            // The timestamp is saved before the request is sent, so a failed report is not retried
            // until the next three-day window.
            ctx.getSharedPreferences(ctx.getPackageName(), Context.MODE_PRIVATE).edit().putLong(SHARED_PREFKEY_LAST_LAUNCHED, System.currentTimeMillis()).commit();
            try {
                // 埋点
                HttpRequestManager<Void> mHttpStatisAppList = new HttpRequestManager<Void>();
                HttpIntent httpIntent = new HttpIntent(UrlContainerForMarket.market_statis_applist(), "POST");
                httpIntent.putExtra("post_param", getStatisFromValue());
                mHttpStatisAppList.setUseEtagCache(false);
                mHttpStatisAppList.setRetryTimes(0);
                mHttpStatisAppList.request(httpIntent, null);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

	/**
	 * Null until setStatisFromValue is called; a StringBuilder then appends the literal text
	 * "null".
	 */
	private String from;

	public static final String SHARED_PREFKEY_LAST_LAUNCHED = "_last_launched";
	public void setStatisFromValue(String from){
		this.from = from;
	}

	/**
	 * Builds "from=<from>&" followed by UrlContainerForMarket.statistic and then
	 * "&app_info=<encoded JSON>", or nothing after statistic when the list is empty.
	 */
	private String getStatisFromValue(){
		StringBuilder sb = new StringBuilder();
		sb.append("from=");
		sb.append(from);
		sb.append("&");
		sb.append(UrlContainerForMarket.statistic);
		sb.append(getAppListJsonString(mAllApps));
		return sb.toString();
	}
	/**
	 * Fills a zero live size from the database and stores changed sizes. Example: live 0 and
	 * stored 1200 gives 1200; live 1500 and stored 1200 writes 1500; live 1500 and stored 1500
	 * writes nothing.
	 */
	private void checkMemSizeInDB(RunningProcessInfo info){
		int size = mDbHelper.getMemSize(info.processName);
		if(info.memSize==0){
			if(size!=0){
				info.memSize = size;
			}
		}else{
			if(size!=info.memSize){
				mDbHelper.addAppSize(info.processName, info.memSize);
			}
		}
	}

	private void getRunningAppProcessInfo(Context ctx) {
		try {
			ActivityManager mActivityManager = (ActivityManager) ctx.getSystemService(Context.ACTIVITY_SERVICE);
			List<ActivityManager.RunningAppProcessInfo> runningAppProcessesList = mActivityManager.getRunningAppProcesses();
			int pid = 0;
			int uid = 0;
			int memSize = 0;
			String processName = "";
			// A null process list throws inside the try and is swallowed, leaving infos as it was.
			for (ActivityManager.RunningAppProcessInfo runningAppProcessInfo : runningAppProcessesList) { 
				pid = runningAppProcessInfo.pid; 
				uid = runningAppProcessInfo.uid; 
				processName = runningAppProcessInfo.processName; 

				int[] myMempid = new int[] { pid }; 
				// Only one pid is requested, so index 0 holds its result. dalvikPrivateDirty is
				// reported in kilobytes.
				Debug.MemoryInfo[] memoryInfo = mActivityManager.getProcessMemoryInfo(myMempid);
				memSize = memoryInfo[0].dalvikPrivateDirty; 
				RunningProcessInfo info = new RunningProcessInfo();
				info.pid = pid;
				info.processName = processName;
				info.memSize = memSize;
				checkMemSizeInDB(info);
				infos.put(processName, info);
			} 
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * fastjson serializes the public fields, so these field names become the JSON keys of the
	 * report.
	 */
	public class StatisApp{
		public List<StatApp> app_info;
		public class StatApp{
			public String package_name;
			public String title;
			public String version;
			public String version_code;
		}
	}

	private String getAppListJsonString(List<App> allApp){
		String json = "";
		if (CollectionUtil.isNotEmpty(allApp)) {
			StatisApp statapps = new StatisApp();
			statapps.app_info = new ArrayList<StatisApp.StatApp>();
			for (App app : allApp) {
				// Only non-system apps are reported; hidden apps are included, because visibility
				// is not checked.
				if(!app.IsSysApp()){
					StatisApp.StatApp sa = statapps.new StatApp();
					sa.package_name = app.getPackageInfo().packageName;
					sa.title = app.getName();
					sa.version = app.getPackageInfo().versionName;
					sa.version_code = app.getPackageInfo().versionCode+"";
					statapps.app_info.add(sa);
				}
			}
			// URL-encoded so that the JSON survives as a form value in the POST body.
			json = "&app_info="+YoukuUtil.URLEncoder(JSON.toJSONString(statapps));
		}
		return json;
	}

	public static final String SCHEME_MARKET = "youkutvmarket";
	public static final String EXTRA_PACKAGE = "_package";

	public static final String MARKET_HOME = "_home";
	public static final String MARKET_DETAIL = "_detail";
    public void callMarket(Context ctx, String pageType, String packName) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(SCHEME_MARKET+
                "://"+pageType+"?"+EXTRA_PACKAGE+"="+packName));
        ctx.startActivity(intent);
    }
}
