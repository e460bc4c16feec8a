/*
 * Runs a sticky background service that checks installed apps for upgrades and may prompt the
 * user. checkAppUpgrade always tears down and then rebuilds its hooks: a native-app observer, a
 * screen on/off receiver and an event-center subscription. When the observer is registered it also
 * starts a fetch for the full app list. Fetches run again on any app change, and a full recheck
 * runs on screen on and on init-finished events. Each non-empty fetch result is stored in the
 * application, announced to the UI and passed to checkToShowUpgradeDialog. That method broadcasts
 * a push message only when the app is in the background, a preference allows it, enough apps have
 * upgrades and enough hours have passed.
 */
package com.youku.tv.app.market.service;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.IBinder;
import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.youku.lib.event.EventInitFinish;
import com.youku.lib.event.UIMessageDispatchCenter;
import com.youku.tv.app.market.MarketApplication;
import com.youku.tv.app.market.data.UpgradePkgInfo;
import com.youku.tv.app.market.fetcher.AppUpgradeMesFetcher;
import com.youku.tv.app.market.utils.GeneralUtil;
import com.youku.tv.app.nativeapp.INativeAppObserver;
import com.youku.tv.app.nativeapp.NativeApp;
import com.youku.tv.app.push.PushMsg;

import java.io.UnsupportedEncodingException;
import java.util.List;
import java.util.Map;

/**
 * Implements INativeAppObserver so that notifyAppChanged is called back once init has registered
 * this service with the management service.
 */
public class AppUpgradeInfoService extends Service implements INativeAppObserver {

    private static final String TAG = AppUpgradeInfoService.class.getSimpleName();

    //检查更新升级的条件判断,符合时将弹出升级弹框
    private static final int THRESHOLD_UPGRADE_APP_SIZE = 3;//提示阀值
    /**
     * Compared against hour counts, not milliseconds: both the current time and the stored
     * last-shown value are whole hours since the epoch.
     */
    private static final int INTERVAL_SHOW_DIALOG = 48;//弹框显示间隔时间(小时)，默认为48小时
    /**
     * Preference key for the hour count of the last broadcast. When it is absent it reads as 0, so
     * the first eligible check always passes the interval test.
     */
    private static final String EXTRA_LAST_SHOWN = "last_shown";//上次弹框显示的时间

    /**
     * Divisor that turns currentTimeMillis into whole hours; 3,600,000 fits in an int.
     */
    private static final int MILLISECONDS_PER_HOUR = 60 * 60 * 1000;

    private AppUpgradeMesFetcher mAppUpgradeMesFetcher;

    /**
     * True while this service is registered as a native-app observer. init registers and fetches
     * only while it is false, and releaseObserver resets it, so each checkAppUpgrade cycle
     * registers and fetches once.
     */
    private boolean mAlreadyRegistered = Boolean.valueOf(false);

    private ScreenOnReceiver mScreenOnReceiver;//监听屏幕状态
    private IntentFilter mIntentFilter;//监听屏幕状态

    @Override
    public IBinder onBind(Intent intent) {
        // Returns null, so nothing can bind; the service is driven only by start commands, the
        // screen receiver and dispatched events.
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        Log.d(TAG, "onCreate");
    }

    @Override
    public void onDestroy() {
        Log.d(TAG, "onDestroy");
        // Undoes every registration made in init so the receiver, observer and event subscription
        // do not outlive the service.
        releaseObserver();
        super.onDestroy();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Log.d(TAG, "onStartCommand");
        // Every start command runs the full release-then-init cycle, which also starts a fresh
        // fetch when the management service is available.
        checkAppUpgrade();
        //服务被系统杀死后重新创建
        return START_STICKY;
    }

    //触发服务进行检查新版本的操作
    public void checkAppUpgrade() {
        Log.d(TAG, "checkAppUpgrade");
        // Releasing first resets mAlreadyRegistered and the receiver so init registers afresh and
        // fetches again; without it, later calls would skip both registration and fetch.
        releaseObserver();
        init();
    }

    private void init() {
        Log.d(TAG, "init");

        // Created lazily because releaseObserver nulls it, so each cycle gets a new fetcher.
        if (mAppUpgradeMesFetcher == null) {
            mAppUpgradeMesFetcher = new AppUpgradeMesFetcher();
        }

        //先判断是否已注册
        if ((mAlreadyRegistered == Boolean.valueOf(false))) {
            // If the management service is not available yet, registration and the first fetch are
            // skipped and the flag stays false, so a later checkAppUpgrade can try again.
            if (((MarketApplication) MarketApplication.sInstance).getManagementServiceInstance() != null) {
                Log.d(TAG, "init,registerNativeAppObserver");
                ((MarketApplication) MarketApplication.sInstance).getManagementServiceInstance().registerNativeAppObserver(this);
                //应用变化时,发起请求去服务器获取
                fetchAppUpgradeInfo(((MarketApplication) MarketApplication.sInstance).getManagementServiceInstance().getAllAppList(false));
                mAlreadyRegistered = true;
            }
        }
        // Both screen actions are in the filter, but the receiver acts only on SCREEN_ON.
        if (mScreenOnReceiver == null) {
            Log.d(TAG, "init,registerReceiver");
            mScreenOnReceiver = new ScreenOnReceiver();
            mIntentFilter = new IntentFilter();
            mIntentFilter.addAction(Intent.ACTION_SCREEN_ON);
            mIntentFilter.addAction(Intent.ACTION_SCREEN_OFF);
            registerReceiver(mScreenOnReceiver, mIntentFilter);
        }
        //注册事件调度回调类
        UIMessageDispatchCenter.getInstance().register(this);
    }

    private void releaseObserver() {
        Log.d(TAG, "releaseObserver");
        // Uses the same null guard as init; if the management service is gone, the flag is left
        // unchanged.
        if (((MarketApplication) MarketApplication.sInstance).getManagementServiceInstance() != null) {
            Log.d(TAG, "releaseObserver,removeNativeAppObserver");
            ((MarketApplication) MarketApplication.sInstance).getManagementServiceInstance().removeNativeAppObserver(this);
            mAlreadyRegistered = false;
        }
        if (mScreenOnReceiver != null) {
            Log.d(TAG, "releaseObserver,unregisterReceiver");
            // Unregistered only when non-null, because unregistering a receiver that was never
            // registered throws IllegalArgumentException.
            unregisterReceiver(mScreenOnReceiver);
            mScreenOnReceiver = null;
            mIntentFilter = null;
        }
        mAppUpgradeMesFetcher = null;
        //反注册事件调度回调类
        UIMessageDispatchCenter.getInstance().unregister(this);
    }

    @Override
    public void notifyAppChanged(NativeApp app, int actionIndex, boolean isUpgrade) {
        //应用变化时,发起请求去服务器获取
        if (app != null) {
            // Any non-null app change triggers a fetch for the whole installed list, not just the
            // changed app; actionIndex and isUpgrade are not consulted.
            fetchAppUpgradeInfo(((MarketApplication) MarketApplication.sInstance).getManagementServiceInstance().getAllAppList(false));
        }
    }


    /**
     * 请求检查更新（升级）,　带回调（检查后成功或失败）
     *
     * @param apps
     */
    private void fetchAppUpgradeInfo(List<NativeApp> apps) {
        Log.d(TAG, "fetchAppUpgradeInfo, APPS SIZE = " + apps.size());

        // Delegates to the four-argument overload with no package name or action.
        fetchAppUpgradeInfo(apps, new AppUpgradeMesFetcher.AppUpgradeMesFetcherCallback() {

            @Override
            public void fetcherCallback(final List<NativeApp> apps, final Map<String, UpgradePkgInfo.Info> upgradeHashMap, final String jarFileDir) {
                // Only a non-empty result replaces the application's stored upgrade map; an empty
                // map leaves the earlier one in place and shows nothing. The apps and jarFileDir
                // arguments are not used here.
                Log.d(TAG, "fetcherCallback, ALL");
                //保存升级信息
                if (upgradeHashMap.size() > 0) {
                    ((MarketApplication) MarketApplication.sInstance).setUpgradeAppsMap(upgradeHashMap);

                    // 通知更新所有应用界面
                    UIMessageDispatchCenter.getInstance().dispatchEvent4AppUpgrade();
                    //更新完之后,基于条件判断,是否显示弹框
                    checkToShowUpgradeDialog(upgradeHashMap);
                }
            }
        }, null, null);
    }

    /**
     * 基于条件判断,是否显示弹框
     *
     * @param upgradeHashMap
     */
    protected void checkToShowUpgradeDialog(Map<String, UpgradePkgInfo.Info> upgradeHashMap) {

        Log.d(TAG, "checkToShowUpgradeDialog, foreground = " + GeneralUtil.isAppRunningForeground(getApplicationContext()));
        //不放在前台，升级应用个数超过阀值，且开启消息通知，且应用的升级间隔时间超过阀值
        boolean receiveNotification = getSharedPreferences(getPackageName(), MODE_PRIVATE).getBoolean("update_notify", true);

        Log.d(TAG, "checkToShowUpgradeDialog, receiveNotification = " + receiveNotification);

        // All three must hold. The app must be in the background, update_notify (default true)
        // must be on, and there must be at least three entries: two upgrades never prompt, three
        // can.
        if ((!GeneralUtil.isAppRunningForeground(getApplicationContext()))
                && receiveNotification && (upgradeHashMap.size() >= THRESHOLD_UPGRADE_APP_SIZE)) {

            long lastShownTime = getSharedPreferences(getPackageName(), MODE_PRIVATE).getLong(EXTRA_LAST_SHOWN, 0);
            // now is in hours since the epoch: with lastShownTime 1000, now 1047 gives 47 < 48 and
            // nothing is sent, while now 1048 sends.
            long now = System.currentTimeMillis() / MILLISECONDS_PER_HOUR;

            if (now - lastShownTime >= INTERVAL_SHOW_DIALOG) {

                showUpgradeDialog();

                // Written only after the broadcast, with a synchronous commit, so the next check
                // within 48 hours sees the new value.
                getSharedPreferences(getPackageName(), MODE_PRIVATE).edit().putLong(EXTRA_LAST_SHOWN, now).commit();
            }
        }
    }

    /**
     * 通知升级所有
     */
    private void showUpgradeDialog() {
        Log.d(TAG, "showUpgradeDialog");
        //显示升级(优先显示)
        PushMsg pushMsgEntity = new PushMsg();
        pushMsgEntity.message_type = PushMsg.MessageType.PUSH_UPDATE_ALL.getType();
        // The count is read back from the application, where the fetch callback stored the map
        // just before calling this chain.
        pushMsgEntity.title = "有" + ((MarketApplication) MarketApplication.sInstance).getUpgradeAppsMap().size() + "个应用可以更新";
        pushMsgEntity.image = "2130837656";
        // The message is serialized with fastjson and sent as UTF-8 bytes in a push_msg_content
        // extra on a broadcast with this action.
        String msg = JSON.toJSONString(pushMsgEntity);
        Intent intent = new Intent("com.youku.android.pushsdk.action.MESSAGE");
        try {
            intent.putExtra("push_msg_content", msg.getBytes("utf-8"));
            //发送
            getApplicationContext().sendBroadcast(intent);
        } catch (UnsupportedEncodingException e) {
            // UTF-8 is a charset every Java platform must support, so this catch exists only to
            // satisfy the checked exception.
            e.printStackTrace();
        }
    }

    /**
     * 屏幕点亮(开机)触发执行方法
     */
    private class ScreenOnReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {

            String action = intent.getAction();
            Log.d(ScreenOnReceiver.class.getSimpleName(), "ScreenOnReceiver, action = " + action);

            // SCREEN_OFF is received but ignored. Calling checkAppUpgrade here unregisters and
            // re-registers this very receiver.
            if (Intent.ACTION_SCREEN_ON.equals(action)) {//开屏
                checkAppUpgrade();
            }
        }
    }

    /**
     * 开启自动升级更新
     */
    protected void checkNeedToAutoUpgrade(List<NativeApp> resultList, Map<String, UpgradePkgInfo.Info> resultMap,
                                          String jarFileDir) {
        // Passes the fetched list, map and jar directory to updateAll only when the auto_update
        // preference is true (default false); otherwise nothing happens.
        Log.d(TAG, "checkNeedToAutoUpgrade");
        //开启自动升级时更新所有应用
        boolean isOpenAutoUpgrade = getApplication().getSharedPreferences(getApplication().getPackageName(), Service.MODE_PRIVATE).getBoolean("auto_update", false);
        if (isOpenAutoUpgrade) {
            MarketApplication currApp = (MarketApplication) getApplication();
            // 调用更新所有应用的过程
            currApp.updateAll(resultList, resultMap, jarFileDir);
        }
    }


    /**
     * 请求检查更新（升级）,　带回调（检查后成功或失败）
     *
     * @param appList
     * @param callback
     * @param pkgName
     * @param action
     */
    private void fetchAppUpgradeInfo(List<NativeApp> appList, AppUpgradeMesFetcher.AppUpgradeMesFetcherCallback callback, String pkgName, String action) {
        Log.d(TAG, "fetchAppUpgradeInfo, WITH PARAMS");
        // The callback is set on the shared fetcher before the task starts. The fetcher must be
        // non-null, which holds after init and not after releaseObserver.
        mAppUpgradeMesFetcher.setFetcherCallback(callback);
        mAppUpgradeMesFetcher.executeCheckAppUpgradeTask(getApplication(), appList, pkgName, action);
    }


    /**
     * 初始化完成事件回调
     *
     * @param initFinished
     */
    public void onEventMainThread(EventInitFinish initFinished) {
        // Reached through the UIMessageDispatchCenter subscription made in init. It restarts the
        // full cycle, which retries registration if the management service was missing earlier.
        Log.d(TAG, "onEventMainThread, checkAppUpgrade");
        //发起检查应用更新的动作
        checkAppUpgrade();
    }

}
