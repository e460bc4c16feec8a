/*
 * Application object that, on startup, configures logging, the server environment, the partner id,
 * device identifiers and the user agent. It writes first-launch defaults to private preferences
 * and prepares the embedded web server's files, template tags and cache filter on a background
 * thread. A management service is started and bound lazily through getManagementServiceInstance;
 * once it connects, the binding callback tags it as coming from the store and starts the
 * upgrade-info service. Upgrade entries live in a shared map with a static flag, and updateAll
 * turns them into download requests queued on the bound service.
 */
package com.youku.tv.app.market;

import android.content.ComponentName;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Environment;
import android.os.IBinder;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.util.Log;

import com.baseproject.utils.Profile;
import com.umeng.analytics.MobclickAgent;
import com.umeng.analytics.onlineconfig.UmengOnlineConfigureListener;
import com.youku.YKAnTracker.tool.CommonUnitil;
import com.youku.lib.YoukuTVBaseApplication;
import com.youku.lib.adapter.TVAdapter;
import com.youku.lib.http.URLContainer;
import com.youku.lib.util.CollectionUtil;
import com.youku.lib.util.UrlContainerForMarket;
import com.youku.logger.utils.LogFile;
import com.youku.logger.utils.Logger;
import com.youku.tv.app.download.DownloadRequest;
import com.youku.tv.app.download.utils.PackageUtils;
import com.youku.tv.app.download.utils.ShellUtils;
import com.youku.tv.app.market.data.HomeDataModel;
import com.youku.tv.app.market.data.Initial;
import com.youku.tv.app.market.data.UpgradePkgInfo;
import com.youku.tv.app.market.service.AppUpgradeInfoService;
import com.youku.tv.app.nativeapp.NativeApp;
import com.youku.tv.app.packagedownloadcomponent.AppManagementService;
import com.youku.tv.app.webserver.Constants;
import com.youku.tv.app.webserver.support.CopyUtil;
import com.youku.tv.app.webserver.support.TempCacheFilter;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.asfun.jangod.lib.TagLibrary;
import net.asfun.jangod.lib.tag.ResColorTag;
import net.asfun.jangod.lib.tag.ResStrTag;
import net.asfun.jangod.lib.tag.UUIDTag;

import org.json.JSONObject;

public class MarketApplication extends YoukuTVBaseApplication {

    private static final String TAG = MarketApplication.class.getSimpleName();

    /**
     * Maps package name to upgrade entry. setUpgradeAppsMap replaces the whole map under the map's
     * own lock, but getUpgradeAppsMap hands it out for reading without that lock.
     */
    public Map<String, UpgradePkgInfo.Info> mUpgradeAppsMap = new HashMap<String, UpgradePkgInfo.Info>();

    /**
     * Static mirror of whether the last setUpgradeAppsMap call received a non-empty map.
     */
    public static boolean has_updates = false;
    private boolean excludInstalled;

    /**
     * Null until onServiceConnected runs and again after a disconnect, so every user must handle
     * null.
     */
    private AppManagementService mAppManagementInstance;
    public Initial initData;
    public HomeDataModel dataModel; // 主页数据模型
    public Map<String, HomeDataModel> recommendDatas;// 推荐页数据模型

    @Override
    public void onCreate() {

        // 标识market apk的server 地址
        URLContainer.forMarket = true;

        // The market flag set above is already in place when the base initialization runs.
        super.onCreate();

        // File logging under external storage is switched on only when the log resource flag is
        // true.
        SHOULD_LOG = getResources().getBoolean(R.bool.log);
        Logger.setDebugMode(SHOULD_LOG);
        if (SHOULD_LOG) {
            LogFile.init(Environment.getExternalStorageDirectory().getPath() + "/youkumarket/log", "log");
            LogFile.setLog2File(true);
        }

        // Must be assigned before the GUID and GDID lookups below, which receive it as their
        // context.
        sInstance = this;

        /**
         * 在这里区分“正式”和“预发布” 环境
         */
        UrlContainerForMarket.initServer(!USE_TEST_INTERFACE);

        // Stays empty if the package lookup fails, which then puts an empty version into the user
        // agent and the statistics parameters.
        String versionName = "";
        try {
            PackageInfo pi = getPackageManager().getPackageInfo(getPackageName(), 0);
            versionName = pi.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        // A stored partner id always wins. Only on an empty value is the bundled resource id used
        // and persisted, so a later change to the resource does not replace an id that was already
        // saved.
        String pid = PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).getString("pid", "");
        if(pid.equals("")){
            TVAdapter.Wireless_pid=getString(R.string.market_pid);
            Logger.d("RRR", "string pid:"+TVAdapter.Wireless_pid);
            PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).edit()
            .putString("pid", TVAdapter.Wireless_pid).commit();
        }else{
            TVAdapter.Wireless_pid = pid;
        }
        UrlContainerForMarket.GUID = CommonUnitil.getGUID(sInstance);
        UrlContainerForMarket.GDID = CommonUnitil.getGDID(sInstance);

        // Example: version V, release R and model M give "Market;V;Android;R;M".
        User_Agent = "Market;" + versionName + ";Android;" + Build.VERSION.RELEASE + ";" + Build.MODEL;
        Logger.d(TAG, "!!==!! User-Agent: " + User_Agent);
        Profile.User_Agent = User_Agent;

        UrlContainerForMarket.getStatisticsParameter(versionName);
        URLContainer.getStatisticsParameter(versionName);

        initUmeng();

        // Defaults are written only while the launch flag is missing, so later launches leave
        // settings the user has changed alone.
        boolean has_launched = getSharedPreferences(getPackageName(), MODE_PRIVATE).getBoolean(SP_HAS_LAUNCHED,false);

        if (!has_launched) {//首次启动默认设置
            // Each setting is committed separately and synchronously on the main thread.
            getSharedPreferences(getPackageName(), MODE_PRIVATE).edit().putBoolean(SP_HAS_LAUNCHED, true).commit();

            getSharedPreferences(getPackageName(), MODE_PRIVATE).edit().putBoolean("auto_install", true).commit();
            getSharedPreferences(getPackageName(), MODE_PRIVATE).edit().putBoolean("auto_update", true).commit();
            getSharedPreferences(getPackageName(), MODE_PRIVATE).edit().putBoolean("auto_clean", true).commit();

            // Silent install and uninstall default to on only when root is available or the app is
            // a system application; otherwise they are left unset.
            if (ShellUtils.checkRootPermission() || PackageUtils.isSystemApplication(this)) {
                getSharedPreferences(getPackageName(), MODE_PRIVATE).edit().putBoolean("silent_install", true).commit();
                getSharedPreferences(getPackageName(), MODE_PRIVATE).edit().putBoolean("silent_uninstall", true).commit();
            }

        }

        // 异步线程初始化
        new AsyncTask<Void, Void, Void>() {

            // Server config, asset copying, template tags and filter setup run off the main
            // thread, so they can still be running after onCreate returns.
            @Override
            protected Void doInBackground(Void... arg0) {

                initWebServerConfig();

                initWebServerDir();

                initJangod();

                // init app filter
                initAppFilter();

                return null;
            }

        }.execute();;

        // Action-based intent shared by startWsService and stopWsService, so both calls address
        // the same service.
        wsServIntent = new Intent("com.youku.tv.app.webserver");

        // The recommendation map starts empty, while dataModel and initData are left null here.
        recommendDatas = new HashMap<String, HomeDataModel>();
    }

    private void initWebServerConfig() {
        Constants.Config.USE_GZIP = false;
    }

    private void initJangod() {
        // Adds resource string, resource color and UUID tags so templates rendered by the web
        // server can use them.
        TagLibrary.addTag(new ResStrTag());
        TagLibrary.addTag(new ResColorTag());
        TagLibrary.addTag(new UUIDTag());
    }

    private void initAppFilter() {
        // Registers the three error page templates with the cache filter.
        TempCacheFilter.addCacheTemps("403.html","404.html","503.html");
    }

    private void initWebServerDir() {
        CopyUtil mCopyUtil = new CopyUtil(getApplicationContext());
        try {
            // Copies the bundled ws asset folder into the server root. An IOException is only
            // printed, and startup carries on either way.
            mCopyUtil.assetsCopy("ws", Constants.Config.SERV_ROOT_DIR, false);
        } catch (IOException e) {
            e.printStackTrace();
        }

    }

    /**
     * Once connected, the callback enables install dialogs and sets the statistics source to
     * "store". It then starts the upgrade-info service, so that service starts only after a
     * successful bind.
     */
    private ServiceConnection conn = new ServiceConnection() {

        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            Log.d(TAG, "onServiceConnected");
            mAppManagementInstance = ((AppManagementService.ServiceBinder) service).getService();
            mAppManagementInstance.mAllowShowInstallDialog = true;
            mAppManagementInstance.setStatisFromValue("store");
            startAppUpgradeService();
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            // Clearing the reference makes the next getManagementServiceInstance call start and
            // bind again.
            mAppManagementInstance = null;
            Log.d(TAG, "onServiceDisconnected");
        }
    };

    /**
     * Copies the map first, so the loop reads a snapshot that later setUpgradeAppsMap calls cannot
     * change. An empty packageName updates every listed app; otherwise only apps with that exact
     * package are updated. Example: with packageName "a.b" and apps a.b and c.d, only a.b is
     * processed.
     */
    public void updateAll(List<NativeApp> appList, Map<String, UpgradePkgInfo.Info> updateAppList, String packageName) {
        Map<String, UpgradePkgInfo.Info> updateAppListClone = new HashMap<String, UpgradePkgInfo.Info>(updateAppList);
        if (TextUtils.isEmpty(packageName)) {
            if (CollectionUtil.isNotEmpty(appList)) {
                for (NativeApp app : appList) {
                    doUpdateApp(app, updateAppListClone.get(app.getPackageName()));
                }
            }
        } else {
            if (CollectionUtil.isNotEmpty(appList)) {
                for (NativeApp app : appList) {
                    if (app.getPackageName().equals(packageName)) {
                        doUpdateApp(app, updateAppListClone.get(app.getPackageName()));
                    }
                }
            }
        }
    }

    /**
     * An app may already be marked for upgrade without a matching entry; it is then skipped.
     */
    private void doUpdateApp(NativeApp app, UpgradePkgInfo.Info upgradePkgInfo) {
        // Copies url, icon and server version code from the entry and flags the app for upgrade. A
        // non-numeric version code makes parseInt throw out of this method.
        if (upgradePkgInfo != null) {
            UpgradePkgInfo.Info infoTmp = upgradePkgInfo;
            app.setUpgradeUrl(infoTmp.getUrl());
            app.setIconUrl(infoTmp.getIcon());
            // A null server code leaves whatever upgrade version code the app already had.
            if (infoTmp.getServer_version_code() != null) {
                app.setUpgradeVersionCode(Integer.parseInt(infoTmp.getServer_version_code()));
            }
            Logger.d(TAG, ">> packageName : " + app.getResolveInfoLabel());
            Logger.d(TAG, ">> versionCode : " + app.getUpgradeVersionCode());
            Logger.d(TAG, ">> url : " + app.getUpgradeUrl());
            Logger.d(TAG, ">> icon : " + app.getIconUrl());
            app.setUpgrade(true);
        }
        // A flagged app is queued only while visible, so hidden apps are marked but not
        // downloaded.
        if (app.isUpgrade() && app.isVisible() && upgradePkgInfo != null) {
            long size = upgradePkgInfo.origin_size;
            Logger.d(TAG, ">> packageName : " + app.getResolveInfoLabel() + "  origin_size : " + size);
            DownloadRequest request = new DownloadRequest(app.getUpgradeUrl(), app.getResolveInfoLabel(),
                    app.getPackageName(), upgradePkgInfo.getServer_version(), app.getUpgradeVersionCode(),
                    upgradePkgInfo.getIcon(), upgradePkgInfo.origin_size);
            // While the service is unbound nothing is queued for this call, and the request object
            // is discarded.
            if (mAppManagementInstance != null) {
                mAppManagementInstance.enqueue(request, "update_all");
            }
        }
    }

    // 是否过滤已安装的app
    public void setExcludInstalled(boolean exclud_installed) {
        excludInstalled = exclud_installed;
    }

    public boolean isExcludInstalled() {
        return excludInstalled;
    }

    /**
     * Binding is asynchronous, so the first call starts the bind and still returns null. The
     * service becomes available only after onServiceConnected has run.
     */
    public AppManagementService getManagementServiceInstance() {
        if (mAppManagementInstance == null) {
            startAndBindManagementService();
        }
        return mAppManagementInstance;
    }

    private void startAndBindManagementService() {
        Log.d(TAG, "startAndBindManagementService");
        Intent intent = new Intent(getApplicationContext(), AppManagementService.class);
        // Starting as well as binding keeps the service alive independently of this binding.
        startService(intent);
        bindService(intent, conn, BIND_AUTO_CREATE);
    }

    protected void startAppUpgradeService() {
        Log.d(TAG, "startAppUpgradeService");
        Intent intentUpgradeInfo = new Intent(getApplicationContext(), AppUpgradeInfoService.class);
        startService(intentUpgradeInfo);
    }

    public Map<String, UpgradePkgInfo.Info> getUpgradeAppsMap() {
        return mUpgradeAppsMap;
    }

    public void setUpgradeAppsMap(Map<String, UpgradePkgInfo.Info> appsMap) {
        // Clearing and refilling happen under the map's lock, so code holding the same lock never
        // sees a half-filled map. Null or empty input leaves the map empty and clears has_updates.
        synchronized (mUpgradeAppsMap) {
            mUpgradeAppsMap.clear();
            if (appsMap == null || appsMap.size() == 0) {
                has_updates = false;
            } else {
                mUpgradeAppsMap.putAll(appsMap);
                has_updates = true;
            }
        }
    }

    private void initUmeng() {
        try {
            // Analytics are set up only when isAdapter is true, the build is not in debug and the
            // base class enables these statistics. Any exception is printed and ignored so startup
            // continues.
            if (isAdapter && !isDebug) {
                {
                    if (isUseUmengStat()) {
                        try {
                            MobclickAgent.setDebugMode(false);
                            MobclickAgent.setSessionContinueMillis(5 * 60 * 1000);// 会话时长
                            // 5分钟
                        } catch (Exception ee) {
                            ee.printStackTrace();
                        }

                        MobclickAgent.updateOnlineConfig(getApplicationContext());

                        // Received online configuration is only logged; a null payload logs an
                        // empty string.
                        MobclickAgent.setOnlineConfigureListener(new UmengOnlineConfigureListener() {

                            @Override
                            public void onDataReceived(JSONObject data) {
                                String str = "";
                                if (null != data) {
                                    str = data.toString();
                                }
                                Logger.e(TAG, "#### OnlineConfigureListener: " + str);

                            }
                        });
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static final String CONTROLLER_REMOTE = "remote_control";
    public static final String CONTROLLER_MOUSE = "mouse";
    public static final String CONTROLLER_GAMEPAD = "gamepad";
    public static final String CONTROLLER_SOMATIC = "somatic";

    public static final String EXTRA_STRING = "extra_string";
    public static final String EXTRA_STRING1 = "extra_string1";
    public static final String EXTRA_STRING2 = "extra_string2";
    public static final String EXTRA_INT = "extra_int";

    /**
     * Preference key marking that first-launch defaults have already been written.
     */
    public static final String SP_HAS_LAUNCHED = "sp_has_launched";

    private Intent wsServIntent;

    public void startWsService(){
        this.startService(wsServIntent);
    }

    public void stopWsService(){
        this.stopService(wsServIntent);

    }

    /**
     * start app filter
     */
    @Override
    public List<String> loadFilterAppsList() {
        // The app's own package is always filtered. For partner ids other than the official and
        // youkutv market ids, one more package is added, plus a second one for the k1 id, giving
        // three entries in that case.
        ArrayList<String> list = new ArrayList<String>();
        list.add(getPackageName());

        if (!TVAdapter.Wireless_pid.equals(getString(R.string.pid_market_official)) && !TVAdapter.Wireless_pid.equals(getString(R.string.pid_market_youkutv))) {
            list.add("com.cibn.tv");
            if (TVAdapter.Wireless_pid.equals(getString(R.string.pid_market_k1))) {
                list.add("com.tvbox.explorer");
            }
        }
        return list;
    }

}
