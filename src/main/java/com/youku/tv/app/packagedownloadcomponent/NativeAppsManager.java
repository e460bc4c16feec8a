/*
 * Keeps an in-memory catalogue of the device's launcher apps, split into three lists: system apps,
 * apps whose package is in the filter name set, and all others. It keeps that catalogue current
 * from package broadcasts. init must run before anything else: it stores the context, registers
 * two receivers, seeds the top-app table on first run, loads the filter names, then fills the
 * lists on a worker thread before firing the callback and a throttled statistics upload. Each
 * broadcast is passed through a Handler to handleIntentMessage, which adds, removes or updates
 * entries and tells observers. Pinned (top) state is stored in NativeAppDatabaseHelper and copied
 * into each NativeApp; the three lists are guarded by the instance monitor, and the observer list
 * by its own monitor.
 */
package com.youku.tv.app.packagedownloadcomponent;

import android.annotation.SuppressLint;
import android.content.ActivityNotFoundException;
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
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.baseproject.network.HttpIntent;
import com.baseproject.network.HttpRequestManager;
import com.youku.lib.YoukuTVBaseApplication;
import com.youku.lib.util.CollectionUtil;
import com.youku.lib.util.UrlContainerForMarket;
import com.youku.lib.util.YoukuUtil;
import com.youku.logger.utils.Logger;
import com.youku.tv.app.download.utils.ThreadExecutorHelper;
import com.youku.tv.app.nativeapp.INativeAppObserver;
import com.youku.tv.app.nativeapp.NativeApp;
import com.youku.tv.app.nativeapp.NativeAppDatabaseHelper;
import com.youku.tv.app.nativeapp.widgets.AppDialog;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

/**
 * 对本机应用程序进行管理。使用单例模式，全局只应该存在一个instance
 * 该类的主要功能有：
 * 1. 加载本机应用
 * 2. 卸载本机应用
 * 3. 启动本机应用
 * 4. 置顶本机应用
 * 5. 显示/隐藏本机应用
 * 6. 通知相关监听者应用的状态是否改变
 * 7. 添加观察者对象观察本机应用的置顶、卸载、显示隐藏等改变
 * 8. 移除观察者对象
 * 9. 本机应用有变化时动态加载
 * 10.获取屏蔽列表中的应用（通过YoukuTVBaseApplication的loadFilterAppsList()获取）
 **/
public class NativeAppsManager {
    private static final String TAG = NativeAppsManager.class.getSimpleName();

    private Context mContext;                                                   // 上下文对象
    private PackageManager mPackageManager;                                         // 本机应用包管理器
    /**
     * Holds pinned package names with their insert times; loadNativeApps and doAddPackage read it
     * to set each NativeApp's top flag and top time.
     */
    private NativeAppDatabaseHelper mDbHelper;

    private BroadcastReceiver mNativeAppReceiver;                                   // 应用安装、卸载、替换时接收的广播
    private BroadcastReceiver mNativeExternalAppReceiver;                           // 外部设备应用改变时，接收的广播
    /**
     * Null until initDialogContext runs, so onAppClick does nothing before that.
     */
    private AppDialog mDialog;
    /**
     * Key in this app's own SharedPreferences for the wall-clock millis of the last list upload,
     * read and written by checkUploadStatistic.
     */
    public static final String SHARED_PREFKEY_LAST_LAUNCHED = "_last_launched";
    //本机应用广播标识
    public static final String ACTION_BRING_APP_TO_TOP = "action_bring_app_to_top";
    public static final String ACTION_REMOVE_TOP_APP = "action_remove_top_app";
    /**
     * Preference flag that initTopPackages sets once, so the resource list of default pinned apps
     * is written to the database only on the first run.
     */
    private static final String HAS_INIT_TOP_PACKAGES = "has_init_top_pkgs";

    //新安装的应用，刚卸载完的应用，应用替换时广播传递的信息
    public static final int APP_ADDED = 1;
    /**
     * Positive action indexes passed to observers; notifyAppObserver also forwards any index above
     * 0 to AppManagementService, while pin changes use 0 and reach observers only.
     */
    public static final int APP_REMOVED = 2;
    public static final int APP_REPLACED = 3;

    //接收广播传递应用信息的Handler
    private Handler mNativeAppHandler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            // msg.obj is always the Intent put there by NativeAppBroadcastReceiver.onReceive.
            Intent intent = (Intent) msg.obj;
            NativeAppsManager.this.handleIntentMessage(intent);
        }
    };

    //目标数据，应用观察者对象列表
    private List<INativeAppObserver> mObserverList = new ArrayList<INativeAppObserver>();

    //不包含系统应用和屏蔽列表中的应用
    private List<NativeApp> mNotSytemNotFilterAppList = new ArrayList<NativeApp>();
    //只包含屏蔽列表中的应用（不包括系统应用）
    private List<NativeApp> mFilterAppList = new ArrayList<NativeApp>();
    // 只包含系统应用
    private List<NativeApp> mSystemAppList = new ArrayList<NativeApp>();
    //屏蔽列表中的应用

    private Set<String> mFilterAppNameSet = new HashSet<String>();

    //单例实例
    private static NativeAppsManager sInstance;

    //来源
    private String from;

    /**
     * 静态单例方法，获得NativeAppManager单例
     *
     * @return NativeAppsManager类单例
     */
    protected static synchronized NativeAppsManager getInstance() {
        // Lazy creation under the class lock; onDestroy clears sInstance under the same lock, so a
        // later call builds a fresh manager that needs init again.
        if (sInstance == null) {
            sInstance = new NativeAppsManager();
        }
        return sInstance;
    }

    /**
     * 私有构造函数
     */
    private NativeAppsManager() {
    }

    /**
     * 初始化方法，只要通过构造方法初始化后调用
     * <p/>
     * 1. 初始化相关变量
     * 2. 加载本机应用并检测广播
     *
     * @param cxt 上下文对象
     */
    protected void init(Context cxt, final INativeInitCallBack callBack) {
        // notifyAppObserver casts this context to AppManagementService for add, remove and replace
        // events, so init has to be given that service as the context.
        mContext = cxt;

        mPackageManager = mContext.getPackageManager();
        mDbHelper = NativeAppDatabaseHelper.getInstance(mContext);

        // Receivers are registered before the background load starts, so a package change that
        // arrives during the load is queued on the handler rather than lost.
        registerNativeAppReceiver();
        registerExternalNativeAppReceiver();

        // Seeding the top table before the load lets loadNativeApps read the seeded pin times into
        // the first catalogue.
        initTopPackages();
        loadFilterAppNames();
        //在子线程中加载本机应用
        ThreadExecutorHelper.executeParallel(new Runnable() {
            @Override
            public void run() {
                loadNativeApps();
                if (callBack != null) callBack.onNativeInitFinished();
                // Runs after loading, so the uploaded package list reflects the freshly filled
                // lists.
                checkUploadStatistic();//check and commit statistics
            }
        });
    }

    /**
     * Manager业务销毁是调用的方法
     */
    public void onDestroy() {
        // Unregisters with the stored context; the receivers were registered on mContext in init.
        unRegisterNativeReceiver(mContext);
        unRegisterExternalNativeReceiver(mContext);
        // Every collection is set to null below, so no other method may be called on this instance
        // after onDestroy.
        mPackageManager = null;
        mDbHelper = null;
        mObserverList.clear();
        mObserverList = null;
        mNotSytemNotFilterAppList.clear();
        mNotSytemNotFilterAppList = null;
        mFilterAppList.clear();
        mFilterAppList = null;
        mSystemAppList.clear();
        mSystemAppList = null;
        mFilterAppNameSet.clear();
        mFilterAppNameSet = null;
        synchronized (NativeAppsManager.class) {
            // The identity check stops a manager destroyed late from clearing a newer singleton.
            if (sInstance == this) sInstance = null;
        }
    }

    /**
     * 注册本机应用安装，卸载，替换的广播
     */
    private void registerNativeAppReceiver() {
        mNativeAppReceiver = new NativeAppBroadcastReceiver();
        // Package broadcasts carry a "package:<name>" data URI, and a filter without the package
        // scheme would not match them.
        IntentFilter filter = new IntentFilter(Intent.ACTION_PACKAGE_ADDED);
        filter.addAction(Intent.ACTION_PACKAGE_REMOVED);
        filter.addAction(Intent.ACTION_PACKAGE_CHANGED);
        filter.addAction(Intent.ACTION_PACKAGE_DATA_CLEARED);
        filter.addAction(Intent.ACTION_PACKAGE_REPLACED);
        filter.addAction(Intent.ACTION_PACKAGE_RESTARTED);
        filter.addDataScheme("package");

        mContext.registerReceiver(mNativeAppReceiver, filter);
    }

    /**
     * 反注册 反注册本机应用安装，卸载，替换的广播
     */
    protected void unRegisterNativeReceiver(Context ctx) {
        // The null check covers the case where init never ran and nothing was registered.
        if (mNativeAppReceiver != null)
            ctx.unregisterReceiver(mNativeAppReceiver);
    }

    /**
     * 注册sd卡安装卸载的应用的广播
     */
    private void registerExternalNativeAppReceiver() {
        // External-storage broadcasts carry no data URI and list their packages in
        // EXTRA_CHANGED_PACKAGE_LIST, so they need this separate filter without a data scheme.
        mNativeExternalAppReceiver = new NativeAppBroadcastReceiver();
        IntentFilter filter = new IntentFilter(
                Intent.ACTION_EXTERNAL_APPLICATIONS_AVAILABLE);
        filter.addAction(Intent.ACTION_EXTERNAL_APPLICATIONS_UNAVAILABLE);

        mContext.registerReceiver(mNativeExternalAppReceiver, filter);
    }

    /**
     * 反注册 反注册sd卡安装卸载的应用的广播
     */
    protected void unRegisterExternalNativeReceiver(Context ctx) {
        if (mNativeExternalAppReceiver != null)
            ctx.unregisterReceiver(mNativeExternalAppReceiver);
    }

    /**
     * 初始化写入数据库中置顶的应用列表
     */
    private void initTopPackages() {
        // The flag is saved before the inserts, so the seeding is never attempted a second time,
        // even if an insert fails.
        boolean hasInitTopPkgs = YoukuTVBaseApplication.getPreferenceBoolean(HAS_INIT_TOP_PACKAGES, false);
        if (!hasInitTopPkgs) {
            YoukuTVBaseApplication.putPreferenceBoolean(HAS_INIT_TOP_PACKAGES, true);
            String[] tops = mContext.getResources().getStringArray(R.array.top_pkgs);
            if (CollectionUtil.isNotEmpty(tops)) {
                // Inserts run from the last resource entry to the first with the current time
                // each, so for {a, b, c} c is written first and a last, giving a the latest time
                // (equal times are possible within one millisecond).
                for (int i = tops.length - 1; i >= 0; i--) {
                    insertTopPackage(tops[i], SystemClock.currentThreadTimeMillis());
                }
            }

        }
    }

    /**
     * 插入置顶应用的包名到数据库，使用当前时间作为置顶时间
     *
     * @param pkgName    包名字
     * @param insertTime 插入时间（未使用）
     */
    private void insertTopPackage(String pkgName, long insertTime) {
        // The insertTime argument is ignored; the stored pin time is always the current wall-clock
        // time.
        long current = System.currentTimeMillis();
        mDbHelper.makeAppAsTopApp(pkgName, current);
    }

    /**
     * 加载屏蔽列表上的应用包名
     */
    private void loadFilterAppNames() {
        // Adding into a set drops duplicate names; a null list leaves the set unchanged.
        if (YoukuTVBaseApplication.sInstance.loadFilterAppsList() != null) {
            mFilterAppNameSet.addAll(YoukuTVBaseApplication.sInstance.loadFilterAppsList());
        }
        for (String pkgName : mFilterAppNameSet) {
            Logger.d(TAG, "mfilterAppNameSet, pkgName = " + pkgName);
        }
    }

    /**
     * 加载本机应用
     */
    @SuppressLint("NewApi")
    private void loadNativeApps() {

        // Only activities with MAIN and LAUNCHER are found; a package with two launcher activities
        // gives two NativeApp entries with the same package name, which is why findAppList returns
        // a list.
        Intent mainIntent = new Intent(Intent.ACTION_MAIN, null);
        mainIntent.addCategory(Intent.CATEGORY_LAUNCHER);
        // The package manager query runs outside the lock, so readers are blocked only while the
        // lists are rebuilt.
        List<ResolveInfo> apps = mPackageManager.queryIntentActivities(mainIntent, 0);

        // Clearing and refilling happen under the instance monitor, which the synchronized getters
        // share, so readers never see a half-filled catalogue.
        synchronized (this) {
            mNotSytemNotFilterAppList.clear();
            mFilterAppList.clear();
            mSystemAppList.clear();
            if (CollectionUtil.isNotEmpty(apps)) {
                // PackageInfo.firstInstallTime exists from API 9; on older devices the install
                // time is left unset.
                boolean hasFirstIntallTime = Build.VERSION.SDK_INT >= 9 ? true : false;
                for (ResolveInfo info : apps) {
                    String pkgName = info.activityInfo.packageName;
                    try {
                        PackageInfo pInfo = mPackageManager.getPackageInfo(pkgName, PackageManager.GET_ACTIVITIES);
                        boolean isSystemApp = false;
                        // The system flag decides first: a system app in the filter set goes to
                        // mSystemAppList with visible false, and is never counted as filtered.
                        if ((pInfo.applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) > 0) {
                            isSystemApp = true;
                        }

                        boolean shouldVisible = true;
                        Logger.d(TAG, "pkgName = " + pInfo.packageName);
                        if (mFilterAppNameSet.contains(pInfo.packageName)) {
                            shouldVisible = false;
                            Logger.d(TAG, "pkgName = " + pInfo.packageName);
                        } else {
                            Logger.d(TAG, "not contained");
                        }
                        NativeApp app = new NativeApp();
                        app.setResolveInfo(info, getPackagemManager());
                        app.setPackageName(pInfo.packageName);
                        app.setVersionName(pInfo.versionName);
                        app.setVersionCode(pInfo.versionCode);
                        if (hasFirstIntallTime) {
                            app.setInstallTime(pInfo.firstInstallTime);
                        }
                        app.setSourceDir(pInfo.applicationInfo.sourceDir);
                        app.setVisible(shouldVisible);

                        // A stored time above 0 marks the app as pinned; 0 or less means the
                        // package has no top row.
                        long insertTime = mDbHelper.getTopAppInsertTime(pkgName);
                        if (insertTime > 0) {
                            app.setTopTime(insertTime);
                            app.setTop(true);
                        } else {
                            app.setTop(false);
                        }
                        Logger.d(TAG, "pkgName = " + pInfo.packageName + "; shouldVisible = " + shouldVisible + "; isSystemApp = " + isSystemApp);
                        // Each app goes into exactly one list: system, else visible, else
                        // filtered.
                        if (isSystemApp) {
                            mSystemAppList.add(app);
                        } else if (shouldVisible) {
                            mNotSytemNotFilterAppList.add(app);
                        } else {
                            mFilterAppList.add(app);
                        }

                    } catch (PackageManager.NameNotFoundException e) {
                        // A package uninstalled between the query and this lookup is skipped, and
                        // the loop goes on.
                        Logger.e(TAG, "package name load error:" + pkgName);
                    }
                }
            }
        }

        Logger.d(TAG, "NativeAppsManager initApps function excute end.");
    }

    /**
     * check and commit statistics
     */
    protected void checkUploadStatistic() {
        // 3 * 24 * 3600 * 1000 ms is 259,200,000 ms (three days); with no saved value lastLaunched
        // is 0, so the first run always uploads.
        long lastLaunched = mContext.getSharedPreferences(mContext.getPackageName(), Context.MODE_PRIVATE).getLong(SHARED_PREFKEY_LAST_LAUNCHED, 0);
        if (System.currentTimeMillis() - lastLaunched > 3 * 24 * 3600 * 1000L) {
            // The time is saved before uploadInfo runs, so a failed upload still waits another
            // three days.
            mContext.getSharedPreferences(mContext.getPackageName(), Context.MODE_PRIVATE)
                    .edit().putLong(SHARED_PREFKEY_LAST_LAUNCHED, System.currentTimeMillis()).commit();
            uploadInfo();
        }
    }

    /**
     * 获取包管理器
     *
     * @return 包管理器
     */
    protected PackageManager getPackagemManager() {
        return mPackageManager;
    }

    /**
     * 获取屏蔽列表应用
     *
     * @return
     */
    protected synchronized List<NativeApp> getAllFilteredAppList() {
        // Returns a copy, so callers can iterate it while broadcasts change the catalogue.
        return new ArrayList<NativeApp>(mFilterAppList);
    }

    /**
     * 返回除系统应用外的应用，containFilterApp为false时也不包含屏蔽列表中的应用
     *
     * @return 本机应用的List
     */
    protected synchronized List<NativeApp> getAllAppList(boolean containFilterApp) {
        // With containFilterApp true, visible apps come first and filtered ones after; system apps
        // are never included.
        List<NativeApp> appList = null;
        if (!containFilterApp) {
            appList = new ArrayList<NativeApp>(mNotSytemNotFilterAppList);
        } else {
            appList = new ArrayList<NativeApp>();
            appList.addAll(mNotSytemNotFilterAppList);
            appList.addAll(mFilterAppList);
        }
        return appList;
    }

    /**
     * 注册应用改变的监听——接口模式
     *
     * @param observer
     */
    protected void registerObserver(INativeAppObserver observer) {
        // The contains check keeps an observer from being registered twice and notified twice.
        synchronized (mObserverList) {
            if (!mObserverList.contains(observer))
                mObserverList.add(observer);
        }
    }

    /**
     * 移除改变的监听
     *
     * @param observer
     */
    protected void removeObserver(INativeAppObserver observer) {
        synchronized (mObserverList) {
            // A null observer or an empty list makes this a no-op.
            if (observer != null && mObserverList.size() > 0) {
                if (mObserverList.contains(observer))
                    mObserverList.remove(observer);
            }
        }
    }

    /**
     * 添加应用到filter列表
     *
     * @param pkg
     */
    protected synchronized void addFilterApp(String pkg) {
        // Empty names are ignored, and so is a package already in the set, which makes a repeated
        // call a no-op.
        if (TextUtils.isEmpty(pkg))
            return;
        if (!mFilterAppNameSet.contains(pkg))
            mFilterAppNameSet.add(pkg);
        else
            return;

        // Only the first entry with this package is moved from the visible list to the filtered
        // list; no observer is told.
        if (CollectionUtil.isNotEmpty(mNotSytemNotFilterAppList)) {
            NativeApp removedApp = null;
            Iterator<NativeApp> iterator = (Iterator<NativeApp>) mNotSytemNotFilterAppList.iterator();
            while (iterator.hasNext()) {
                NativeApp app = iterator.next();
                if (pkg.equals(app.getPackageName())) {
                    removedApp = app;
                    iterator.remove();
                    break;
                }
            }
            if (removedApp != null) mFilterAppList.add(removedApp);
        }
    }

    /**
     * 从filter列表中移除应用
     *
     * @param pkg
     */
    protected synchronized void removeFilterApp(String pkg) {
        // The name is removed from the set even if no list entry matches, so later adds of this
        // package come in as visible.
        if (TextUtils.isEmpty(pkg))
            return;
        if (mFilterAppNameSet.contains(pkg)) {
            mFilterAppNameSet.remove(pkg);
        }
        if (CollectionUtil.isNotEmpty(mFilterAppList)) {

            NativeApp removedApp = null;
            Iterator<NativeApp> iterator = (Iterator<NativeApp>) mFilterAppList.iterator();
            while (iterator.hasNext()) {
                NativeApp app = iterator.next();
                if (pkg.equals(app.getPackageName())) {
                    removedApp = app;
                    iterator.remove();
                    break;
                }
            }
            // The moved entry is marked visible again, because loadNativeApps or doAddPackage set
            // it to false when it was filtered.
            if (removedApp != null) {
                removedApp.setVisible(true);
                mNotSytemNotFilterAppList.add(removedApp);
            }
        }
    }

    /**
     * 初始化Dialog用的上下文参数
     *
     * @param ctx 上下文参数
     */
    protected void initDialogContext(Context ctx) {
        // The dialog is tied to this context; each call replaces the earlier dialog.
        mDialog = new AppDialog(ctx);
    }

    /**
     * 当前点击的应用，通知应用管理类以便做响应的操作
     *
     * @param app
     */
    protected void onAppClick(NativeApp app) {
        if (mDialog != null)
            mDialog.onAppClick(app);
    }

    /**
     * 打开app
     *
     * @param app 需要打开的app
     * @param ctx 上下文
     */
    protected void openApp(NativeApp app, Context ctx) {
        // Nothing is launched or counted when the app has no ResolveInfo.
        try {
            ResolveInfo resolveInfo = app.getResolveInfo();
            if (resolveInfo != null) {
                String activityPackageName = resolveInfo.activityInfo.packageName;
                String className = resolveInfo.activityInfo.name;
                // An explicit component intent opens the exact launcher activity that was
                // resolved; NEW_TASK is needed because it is started from the application context,
                // which is not an Activity.
                Intent intent = new Intent(Intent.ACTION_MAIN);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.addCategory(Intent.CATEGORY_LAUNCHER);
                ComponentName componentName = new ComponentName(activityPackageName,
                        className);
                intent.setComponent(componentName);
                if (ctx != null) {
                    ctx = ctx.getApplicationContext();
                    ctx.startActivity(intent);
                }
                // The launch report is sent once, with no retries, no ETag cache and no callback;
                // it is built even when ctx is null and nothing was started.
                HttpRequestManager<Void> httpTask = new HttpRequestManager<Void>();
                HttpIntent httpIntent = new HttpIntent(UrlContainerForMarket.market_statis_appstart(
                        app.getPackageName(),
                        app.getResolveInfoLabel(),
                        app.getVersionName(),
                        "" + app.getVersionCode(), from), "GET");
                httpTask.setUseEtagCache(false);
                httpTask.setRetryTimes(0);
                httpTask.request(httpIntent, null);
            }
        } catch (ActivityNotFoundException e) {
            e.printStackTrace();
            // The toast uses ctx, which by now may be the application context, or null if none was
            // given.
            Toast.makeText(ctx, "抱歉，该应用已删除或不存在！", Toast.LENGTH_SHORT)
                    .show();
        } catch (Throwable e) {
            e.printStackTrace();
            Toast.makeText(ctx, "抱歉，该应用已删除或不存在！", Toast.LENGTH_SHORT)
                    .show();
        }
    }

    /**
     * 卸载应用的方法
     *
     * @param app 需要被卸载的应用
     */
    protected void uninstallApp(NativeApp app) {
        // ACTION_DELETE with a package URI opens the system uninstall prompt; the catalogue is
        // updated later, when ACTION_PACKAGE_REMOVED comes through the receiver.
        Uri packageURI = Uri.parse("package:" + app.getPackageName());
        Intent uninstallIntent = new Intent(Intent.ACTION_DELETE, packageURI);
        uninstallIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        mContext.getApplicationContext().startActivity(uninstallIntent);
    }

    /**
     * 将该应用从置顶列表中移除（从数据库移除）
     *
     * @param app
     */
    protected void removeAppFromTop(NativeApp app) {
        String pkgName = app.getPackageName();
        // The in-memory flag is cleared and observers are told only when a top row existed and the
        // database reports at least one row changed.
        if (mDbHelper.checkTopAppExist(pkgName)) {
            int flag = mDbHelper.resetAppToNormalApp(pkgName);
            if (flag > 0) {
                app.setTop(false);
                app.setTopTime(0);
                notifyAppObserver(app, 0, false);
            }
        }
    }

    /**
     * 将该应用置顶，更新置顶列表（存入数据库）
     *
     * @param app
     */
    protected void bringAppToTop(NativeApp app) {
        long current = System.currentTimeMillis();
        long flag = mDbHelper.makeAppAsTopApp(app.getPackageName(), current);
        // -1 from the database helper counts as a failed write, and the app keeps its old state.
        if (flag != -1) {
            app.setTopTime(current);
            app.setTop(true);
            notifyAppObserver(app, 0, false);
        }
    }

    /**
     * 通知应用的观察者，跟应用相关的事件发生了变化
     *
     * @param app         改变相关的应用
     * @param actionIndex 操作变化值
     */
    private void notifyAppObserver(NativeApp app, int actionIndex, boolean isUpgrade) {
        Logger.d(TAG, "notifyAppObserver, actionIndex = " + actionIndex);
        // Pin changes pass 0 and skip the service; APP_ADDED, APP_REMOVED and APP_REPLACED also
        // reach it.
        if (actionIndex > 0)
            ((AppManagementService) mContext).notifyAppChanged(app, actionIndex, isUpgrade);

        // Callbacks run while the list is iterated under its lock, so an observer must not
        // register or remove observers from inside notifyAppChanged.
        synchronized (mObserverList) {
            if (mObserverList.size() > 0) {
                for (INativeAppObserver ob : mObserverList) {
                    ob.notifyAppChanged(app, actionIndex, isUpgrade);
                }
            }
        }
    }

    /**
     * 查找某个包名的应用，并返回其所有的列表。用于 添加、卸载、替换 操作
     *
     * @param pkgName 应用包名
     * @return
     */
    private synchronized List<NativeApp> findAppList(String pkgName) {

        // Collects every entry with the name from all three lists, because loadNativeApps may
        // create several entries for one package.
        List<NativeApp> resultList = new ArrayList<NativeApp>();
        // A null, empty or blank name gives an empty list.
        if (!TextUtils.isEmpty(pkgName) && !TextUtils.isEmpty(pkgName.trim()) && mNotSytemNotFilterAppList.size() > 0) {
            for (NativeApp app : mNotSytemNotFilterAppList) {
                if (app.getPackageName().equals(pkgName))
                    resultList.add(app);
            }
        }
        if (!TextUtils.isEmpty(pkgName) && !TextUtils.isEmpty(pkgName.trim()) && mFilterAppList.size() > 0) {
            for (NativeApp app : mFilterAppList) {
                if (app.getPackageName().equals(pkgName))
                    resultList.add(app);
            }
        }
        if (!TextUtils.isEmpty(pkgName) && !TextUtils.isEmpty(pkgName.trim()) && mSystemAppList.size() > 0) {
            for (NativeApp app : mSystemAppList) {
                if (app.getPackageName().equals(pkgName))
                    resultList.add(app);
            }
        }

        return resultList;
    }

    /**
     * 从applist中查找包名为pkgName的应用app
     *
     * @param pkgName
     * @return
     */
    protected synchronized NativeApp findSingleApp(String pkgName) {

        // Returns the first match, searching the visible list, then the filtered list, then the
        // system list; blank names give null.
        if (!TextUtils.isEmpty(pkgName) && !TextUtils.isEmpty(pkgName.trim()) && mNotSytemNotFilterAppList.size() > 0) {
            for (NativeApp app : mNotSytemNotFilterAppList) {
                if (app.getPackageName().equals(pkgName))
                    return app;
            }
        }
        if (!TextUtils.isEmpty(pkgName) && !TextUtils.isEmpty(pkgName.trim()) && mFilterAppList.size() > 0) {
            for (NativeApp app : mFilterAppList) {
                if (app.getPackageName().equals(pkgName))
                    return app;
            }
        }
        if (!TextUtils.isEmpty(pkgName) && !TextUtils.isEmpty(pkgName.trim()) && mSystemAppList.size() > 0) {
            for (NativeApp app : mSystemAppList) {
                if (app.getPackageName().equals(pkgName))
                    return app;
            }
        }

        return null;

    }

    /**
     * 设置来源
     *
     * @param from
     */
    protected void setStatisFromValue(String from) {
        // Sent as the from parameter in launch reports and list uploads; null until set.
        this.from = from;
    }

    public String getFromValue() {
        return from;
    }

    /**
     * 统计来源
     *
     * @return
     */
    private String getStatisFromValue() {
        // Builds the POST body "from=<from>&", then UrlContainerForMarket.statistic, then the
        // pkg_list part for visible and filtered apps (system apps left out).
        StringBuilder sb = new StringBuilder();
        sb.append("from=").append(from).append("&")
                .append(UrlContainerForMarket.statistic)
                .append(getAppListJsonString(getAllAppList(true)));

        return sb.toString();
    }

    /**
     * 应用list到jsonString的转化
     *
     * @param apps
     * @return
     */
    private String getAppListJsonString(List<NativeApp> apps) {
        // An empty list gives an empty string, so pkg_list is left out; for com.x and com.y the
        // JSON is {"pkgList":["com.x","com.y"]}, which is then URL-encoded.
        String s = "";
        if (CollectionUtil.isNotEmpty(apps)) {
            StatisApp sapps = new StatisApp();
            sapps.pkgList = new ArrayList<String>();
            for (NativeApp app : apps) {
                sapps.pkgList.add(app.getPackageName());
            }
            s = "&pkg_list=" + YoukuUtil.URLEncoder(JSON.toJSONString(sapps));
        }

        return s;
    }

    /**
     * 上传应用列表
     */
    protected void uploadInfo() {
        // Errors are printed and swallowed, so a failed upload never reaches checkUploadStatistic
        // or the init worker.
        try {
            HttpRequestManager<Void> httpTask = new HttpRequestManager<Void>();
            HttpIntent httpIntent = new HttpIntent(UrlContainerForMarket.market_statis_applist(),
                    "POST");
            httpIntent.putExtra("post_param", getStatisFromValue());
            httpTask.setUseEtagCache(false);
            httpTask.setRetryTimes(0);
            httpTask.request(httpIntent, null);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 提供标准跳转方法
     *
     * @param ctx    上下文
     * @param toPage 目标页面
     * @param params 跳转参数
     */
    protected void callMarket(Context ctx, String toPage, String params) {
        Logger.d(TAG, "callMarket, toPage = " + toPage + "; params = " + params);
        Intent intentEduChannel = new Intent(Intent.ACTION_VIEW,
                Uri.parse(SCHEME_MARKET + "://" + toPage + "?" + EXTRA_PACKAGE + "=" + params));
        intentEduChannel.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        ctx.startActivity(intentEduChannel);
    }

    @SuppressLint("NewApi")
    protected void handleIntentMessage(Intent intent) {
        // For package actions the data string is "package:<name>", and the prefix is cut off in
        // each branch; external-storage intents have no data, and their branches do not use
        // pkgName.
        String pkgName = intent.getDataString();
        // Android sets REPLACING on the REMOVED and ADDED broadcasts that make up an update; it is
        // false when absent.
        boolean isUpgrade = intent.getBooleanExtra("android.intent.extra.REPLACING", false);
        Log.d(TAG, "handleIntentMessage, name = " + pkgName + "; isUpgrade = " + isUpgrade + "; action = " + intent.getAction());
        try {

            // On an update, REMOVED and ADDED arrive with isUpgrade true, then REPLACED, so the
            // entry is dropped, rebuilt and then version-refreshed.
            if (intent.getAction().equals(Intent.ACTION_PACKAGE_ADDED)) {    //添加
                pkgName = pkgName.substring("package:".length());
                doAddPackage(pkgName, isUpgrade);
            } else if (intent.getAction().equals(Intent.ACTION_PACKAGE_REMOVED)) {
                pkgName = pkgName.substring("package:".length());
                doRemovePackage(pkgName, isUpgrade);
            } else if (intent.getAction().equals(Intent.ACTION_PACKAGE_REPLACED)) {    //替换

                pkgName = pkgName.substring("package:".length());
                // Every entry of the package gets the new version, and observers get a single
                // notice, for the first entry.
                List<NativeApp> apps = findAppList(pkgName);
                //需要更新apps中所有app的相关版本信息
                if (apps.size() > 0) {
                    // A package that is already gone throws NameNotFoundException here, which the
                    // catch below absorbs.
                    PackageInfo pInfo = mPackageManager.getPackageInfo(pkgName, PackageManager.GET_ACTIVITIES);
                    NativeApp replacedApp = apps.get(0);
                    replacedApp.setVersionCode(pInfo.versionCode);
                    replacedApp.setVersionName(pInfo.versionName);
                    for (NativeApp app : apps) {
                        app.setVersionCode(pInfo.versionCode);
                        app.setVersionName(pInfo.versionName);
                    }
                    notifyAppObserver(replacedApp, APP_REPLACED, isUpgrade);
                }
            } else if (intent.getAction().equals(Intent.ACTION_PACKAGE_DATA_CLEARED) || intent.getAction().equals(Intent.ACTION_PACKAGE_RESTARTED)) {    //应用重置，清除数据

            } else if (intent.getAction().equals(Intent.ACTION_EXTERNAL_APPLICATIONS_AVAILABLE)) {

                // This extra holds bare package names with no "package:" prefix, so they go
                // straight to doAddPackage.
                String[] pkgList = intent
                        .getStringArrayExtra(Intent.EXTRA_CHANGED_PACKAGE_LIST);
                if (CollectionUtil.isNotEmpty(pkgList)) {
                    for (String pkg : pkgList) {
                        doAddPackage(pkg, isUpgrade);
                    }
                }
            } else if (intent.getAction().equals(Intent.ACTION_EXTERNAL_APPLICATIONS_UNAVAILABLE)) {
                String[] pkgList = intent
                        .getStringArrayExtra(Intent.EXTRA_CHANGED_PACKAGE_LIST);
                if (CollectionUtil.isNotEmpty(pkgList)) {
                    for (String pkg : pkgList) {
                        doRemovePackage(pkg, isUpgrade);
                    }
                }
            }
        } catch (Exception e) {
            // Any failure in one broadcast is printed and dropped, so the handler thread keeps
            // handling later broadcasts.
            e.printStackTrace();
        } catch (Error e) {
            e.printStackTrace();
        }
    }

    // 将接收到的广播Intent通过Handler转交handleIntentMessage处理
    private class NativeAppBroadcastReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            Logger.d(TAG, "onReceive(). intent: " + intent);
            Message msg = mNativeAppHandler.obtainMessage();
            msg.obj = intent;
            mNativeAppHandler.sendMessage(msg);
        }
    }

    /**
     * 做移除改变作用
     *
     * @param pkgName
     */
    private void doRemovePackage(String pkgName, boolean isUpgrade) {
        // Entries are removed from all three lists and observers are told once, with the first
        // entry; unknown packages do nothing.
        List<NativeApp> apps = findAppList(pkgName);
        if (CollectionUtil.isNotEmpty(apps)) {
            List<NativeAppDatabaseHelper.TopApp> topAppList = mDbHelper.getTopAppList();
            // The pin is reset only on a real uninstall, so during an update doAddPackage can read
            // the kept top time back into the rebuilt entry.
            if (!isUpgrade && topAppList.size() > 0) {
                String name = apps.get(0).getPackageName();
                for (NativeAppDatabaseHelper.TopApp topApp : topAppList) {
                    if (topApp.pkgName.equals(name) && isUpgrade == false) {
                        mDbHelper.resetAppToNormalApp(name);
                    }
                }
            }
            synchronized (this) {
                mNotSytemNotFilterAppList.removeAll(apps);
                mFilterAppList.removeAll(apps);
                mSystemAppList.removeAll(apps);
            }
            NativeApp removedApp = apps.get(0);
            notifyAppObserver(removedApp, APP_REMOVED, isUpgrade);
        }
    }

    /**
     * 做添加改变作用
     *
     * @param pkgName
     * @throws PackageManager.NameNotFoundException
     */
    @SuppressLint("NewApi")
    private void doAddPackage(String pkgName, boolean isUpgrade) throws PackageManager.NameNotFoundException {
        // Any existing entry makes this a no-op, so a repeated ADDED or external-storage event
        // does not create duplicates.
        NativeApp app = findSingleApp(pkgName);
        if (app == null) {
            // Packages without a launch intent are ignored, and only the first resolved activity
            // is used, so this path adds one entry per package.
            Intent launchIntent = mPackageManager.getLaunchIntentForPackage(pkgName);
            if (launchIntent != null) {
                List<ResolveInfo> resolves = mPackageManager.queryIntentActivities(launchIntent, 0);
                if (CollectionUtil.isNotEmpty(resolves)) {
                    NativeApp addApp = new NativeApp();
                    PackageInfo pInfo = mPackageManager.getPackageInfo(pkgName,
                            PackageManager.GET_ACTIVITIES);
                    addApp.setResolveInfo(resolves.get(0), mPackageManager);
                    boolean isSystemApp = false;
                    if ((pInfo.applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) > 0) {
                        isSystemApp = true;
                    }
                    boolean shouldVisible = true;
                    // A package in the filter set is added hidden, the same as in loadNativeApps.
                    if (mFilterAppNameSet.contains(pkgName))
                        shouldVisible = false;
                    addApp.setPackageName(pInfo.packageName);
                    addApp.setVersionName(pInfo.versionName);
                    addApp.setVersionCode(pInfo.versionCode);
                    boolean hasFirstIntallTime = Build.VERSION.SDK_INT >= 9 ? true : false;
                    if (hasFirstIntallTime) {
                        addApp.setInstallTime(pInfo.firstInstallTime);
                    }
                    addApp.setSourceDir(pInfo.applicationInfo.sourceDir);
                    addApp.setVisible(shouldVisible);

                    // Reading the stored pin time lets an app that was updated or reinstalled come
                    // back pinned.
                    long topTime = mDbHelper.getTopAppInsertTime(pkgName);
                    if (topTime > 0) {
                        addApp.setTopTime(topTime);
                        addApp.setTop(true);
                    } else {
                        addApp.setTop(false);
                    }
                    synchronized (this) {
                        // Only a visible non-system app causes a notice; system and filtered apps
                        // are added without telling observers or the service.
                        if (isSystemApp) {
                            mSystemAppList.add(addApp);
                        } else if (shouldVisible) {
                            mNotSytemNotFilterAppList.add(addApp);
                            notifyAppObserver(addApp, APP_ADDED, isUpgrade);
                        } else {
                            mFilterAppList.add(addApp);
                        }
                    }

                }

            }

        }
    }

    /**
     * Serialized by fastjson in getAppListJsonString; its public field name pkgList becomes the
     * JSON key.
     */
    protected class StatisApp {
        public List<String> pkgList;
    }

    // 外部可设置的常量
    public static final String MARKET_HOME = "_home";
    public static final String MARKET_HOME_UPDATE = "_home_update";
    public static final String MARKET_HOME_GAME = "_home_game";
    public static final String MARKET_DETAIL = "_detail";
    /**
     * Scheme of the URI that callMarket opens; the constants above are used as its host part
     * (toPage).
     */
    public static final String SCHEME_MARKET = "youkutvmarket";
    /**
     * Query key that callMarket puts before the params value.
     */
    public static final String EXTRA_PACKAGE = "_package";


    /**
     * 加载完回调
     */
    public interface INativeInitCallBack {
        /**
         * Called from the init worker thread after the lists are filled.
         */
        public void onNativeInitFinished();
    }
}
