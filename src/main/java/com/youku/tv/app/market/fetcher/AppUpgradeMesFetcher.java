/*
 * Asks the server which installed packages have upgrades, in batches of at most 50, and merges
 * every answer into one map keyed by package name. executeCheckAppUpgradeTask fires one
 * asynchronous request per batch; each success or failure calls whetherCallback, which counts down
 * the shared requestTimes. Only when the count reaches zero does the registered callback receive
 * the apps and the merged map, followed by a silent updateAll when the auto_update preference is
 * on. The callback must be set before responses arrive, since a null callback also skips the auto
 * update.
 */
package com.youku.tv.app.market.fetcher;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.baseproject.network.HttpIntent;
import com.baseproject.network.HttpRequestManager;
import com.baseproject.network.IHttpRequest;
import com.youku.lib.util.CollectionUtil;
import com.youku.lib.util.UrlContainerForMarket;
import com.youku.logger.utils.Logger;
import com.youku.tv.app.market.MarketApplication;
import com.youku.tv.app.market.data.UpgradePkgInfo;
import com.youku.tv.app.nativeapp.NativeApp;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AppUpgradeMesFetcher {
    private static final String TAG = AppUpgradeMesFetcher.class.getSimpleName();
    
    private Application app;
    /**
     * Number of batch requests still outstanding; set per check and decremented once per finished
     * request.
     */
    private int requestTimes;
    private AppUpgradeMesFetcherCallback callback;
    /**
     * Shared by all batches of one check and cleared at the start of the next, so a check begun
     * while another is pending resets both this map and the counter.
     */
    private Map<String, UpgradePkgInfo.Info> needUpgradePkgs = new HashMap<String, UpgradePkgInfo.Info>();
    
    public static final int MAX_UPGRADE_CHECK_NUMBER = 50;
    
    /**
     * 
     * @param app
     * @param apps 所有的app
     * @param pkgName 当前app(package)的包名
     * @param action 当前app(package)的行为
     */
    public void executeCheckAppUpgradeTask(Application app, final List<NativeApp> apps, final String pkgName, final String action) {
    	
        // For an empty list no request is sent, no state changes and the callback is never called.
        if (!CollectionUtil.isNotEmpty(apps))
            return;
        
        this.app = app;
        // Ceiling division: 120 apps give (120 + 49) / 50 = 3 batches, 100 apps give 2, 1 app
        // gives 1.
        requestTimes = (apps.size() + 50 - 1) / 50;
        needUpgradePkgs.clear();
        
        for (int i = 0; i < requestTimes; i++) {
        	// 把apps按照50为一组分组，然后放入List<NativeApp>  请求服务器
            int max_size = Math.min(i * 50 + 50, apps.size());
            List<NativeApp> requestList = apps.subList(i * 50, max_size);
            
            HttpRequestManager<UpgradePkgInfo> httpRequestTask = new HttpRequestManager<UpgradePkgInfo>();
            
            httpRequestTask.setRetryTimes(2);
            
            String pkg_info = App2Json(requestList);  //	根据List<NativeApp>生成json
            int update=1;
    		String url = UrlContainerForMarket.getMarketAppUpdateMsg(pkg_info,update);
    		HttpIntent httpIntent = new HttpIntent(url, false);

    		Logger.d(TAG, ">> url : " + url);
    		httpRequestTask.request(httpIntent, new IHttpRequest.IHttpRequestCallBack<UpgradePkgInfo>() {

    			@Override
    			public void onSuccess(HttpRequestManager<UpgradePkgInfo> request) {
    				Logger.d(TAG, ">> result : " + request.getDataString());
    				UpgradePkgInfo info = request.getDataObject();
    				// Entries of every successful batch accumulate here; a package name seen twice
    				// keeps the last entry.
    				if (info != null && !info.results.isEmpty() && info.results.size() > 0) {
    					for (UpgradePkgInfo.Info pkInfo : info.results) {
    						Logger.i(TAG, ">> package_name : " + pkInfo.getPackage_name());
    						Logger.d(TAG, ">> icon : " + pkInfo.getIcon());
    						Logger.d(TAG, ">> versionCode : " + pkInfo.getServer_version_code());
    						Logger.d(TAG, ">> package_name : " + pkInfo.getPackage_name());
    						needUpgradePkgs.put(pkInfo.getPackage_name(), pkInfo);
    					}
    				}
    				whetherCallback(apps, pkgName, action);
    			}

    			@Override
    			public void onFailed(String error) {
    				// A failed batch still counts down, so the callback fires once all batches
    				// finish even if some failed, with only the successful answers in the map.
    				whetherCallback(apps, pkgName, action);
    			}
    		}, UpgradePkgInfo.class);
        }
        
    }

    /**
     * Runs on every completed request; requestTimes reaching zero marks the last one.
     */
    private void whetherCallback(List<NativeApp> apps, String pkgName, String action) {
        requestTimes--;
        if (requestTimes <= 0 && callback != null) {
            callback.fetcherCallback(apps, needUpgradePkgs, pkgName);
            // 执行静默升级
            boolean auto_update = app.getSharedPreferences(app.getPackageName(), Context.MODE_PRIVATE).getBoolean("auto_update", false);
            if (auto_update){
                // Silent upgrade runs when no action is given or for any action other than
                // ACTION_PACKAGE_REMOVED; after a removal it is skipped.
                if (!TextUtils.isEmpty(action)) {
                    if (!action.equals(Intent.ACTION_PACKAGE_REMOVED)) {
                    	// Requires the Application passed in to be a MarketApplication, otherwise
                    	// the cast throws ClassCastException.
                    	MarketApplication currApp = (MarketApplication) app;
                    	currApp.updateAll(apps, needUpgradePkgs, pkgName);
                    }
                }else { 
                	MarketApplication currApp = (MarketApplication) app;
                	currApp.updateAll(apps, needUpgradePkgs, pkgName);
                }
            }
            
        }
    }
    
    public interface AppUpgradeMesFetcherCallback {
        public void fetcherCallback(List<NativeApp> apps, Map<String, UpgradePkgInfo.Info> needUpgradePkgs, String pkgName);
    }
    
    public void setFetcherCallback(AppUpgradeMesFetcherCallback callback) {
        this.callback = callback;
    }
    
    /**
     * Builds e.g. [{"pkg":"com.a","version":"1.0","version_code":3}] from the batch; on
     * JSONException it returns an empty string instead.
     */
    private String App2Json(List<NativeApp> list) {
        String jsonresult = "";
        try {
            JSONArray jsonarray = new JSONArray();
            for (NativeApp app : list) {
                JSONObject jsonObj = new JSONObject();
                jsonObj.put("pkg", app.getPackageName());
                jsonObj.put("version", app.getVersionName());
                jsonObj.put("version_code", app.getVersionCode());
                jsonarray.put(jsonObj);
            }
            jsonresult = jsonarray.toString();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonresult;
    }
}
