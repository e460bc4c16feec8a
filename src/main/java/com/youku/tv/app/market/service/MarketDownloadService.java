/*
 * A lazily created singleton that adds app-store rules on top of the shared download and
 * installed-apps services. init must run first: it stores the context used for auto-install,
 * starts both services and subscribes to app changes. request cancels older-version tasks of the
 * same package, then starts, restarts, resumes or re-announces the task whose id comes from
 * genDownloadID. The service also watches each registered download: it installs a finished one and
 * sends an end statistic on finish, pause, error or cancel. Installed-app changes are passed on to
 * its own observer list.
 */
package com.youku.tv.app.market.service;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.baseproject.network.HttpIntent;
import com.baseproject.network.HttpRequestManager;
import com.youku.tv.app.allappscomponent.core.AppsComponentService;
import com.youku.tv.app.allappscomponent.core.IAppExcutorObserver;
import com.youku.tv.app.allappscomponent.data.App;
import com.youku.tv.app.allappscomponent.utils.CollectionUtil;
import com.youku.tv.app.allappscomponent.utils.UrlContainerForMarket;
import com.youku.tv.app.downloadcomponent.DownloadService;
import com.youku.tv.app.downloadcomponent.IDownloadObserver;
import com.youku.tv.app.downloadcomponent.data.DownloadResult;
import com.youku.tv.app.market.data.download.DownLoadDataUtils;
import com.youku.tv.app.market.data.download.MarketDownloadRequest;
import com.youku.tv.app.market.data.download.MarketDownloadResult;
import com.youku.tv.app.market.utils.FileUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class MarketDownloadService implements IAppExcutorObserver, IDownloadObserver {

    /**
     * Set only at the end of init. Callers can check it before using the service.
     */
    public boolean initOK = false;
    private volatile static MarketDownloadService instance;
    private DownloadService downloadService;
    private AppsComponentService appComponentService;
    /**
     * App-change listeners fed by notifyObservers. The list is created by init, or lazily by
     * registerAppObserver.
     */
    private List<IAppExcutorObserver> mObservers;
    /**
     * Context from init, used to install finished downloads in onDownloadChanged. It is null until
     * init runs.
     */
    private Context mContext;

    private MarketDownloadService() {
        downloadService = DownloadService.getInstance();
        appComponentService = AppsComponentService.getInstance();
        initOK = false;
    }

    /**
     * Synchronized, so concurrent first calls still create a single instance.
     */
    public static synchronized MarketDownloadService getInstance() {
        if (instance == null) {
            instance = new MarketDownloadService();
        }
        return instance;
    }

    public void init(Context context) {
        this.mContext = context;
        appComponentService.setStatisFromValue("store");
        downloadService.init(context);
        appComponentService.init(context);
        mObservers = new ArrayList<IAppExcutorObserver>();
        appComponentService.registerObserver(this);
        initOK = true;
    }

    public DownloadResult request(MarketDownloadRequest request, String fromSource) {
        // Rows of this package with a smaller stored version code are cancelled before the new one
        // starts. For example, versions 3 and 4 are cancelled when 5 is requested.
        List<MarketDownloadResult> lowVersions = this.getAllLowVersionDownloadResult(request.getPackageName(), request.getVersionCode());
        if(lowVersions!=null&&lowVersions.size()>0){// 先去取消所有老版本的请求
            for(MarketDownloadResult lowMDR:lowVersions){
                this.downloadService.cancelTask(lowMDR.getmDownloadId());
            }
        }
        
        DownloadResult result = this.getDownloadResult(
                request.getPackageName(), request.getVersionCode());
        // No task yet: create a record whose id equals the lookup id and enqueue it.
        if (result == null) {
            result = new MarketDownloadResult(request);
            downloadService.request(request, result);
            this.callDownloadStatis("begin", fromSource, (MarketDownloadResult) result);
        } else if (result.getmState().equals(DownloadResult.DOWNLOAD_STATE.STATE_ERROR)) {
            downloadService.cancelTask(result.getmDownloadId());
            result = new MarketDownloadResult(request);
            this.callDownloadStatis("begin", fromSource, (MarketDownloadResult) result);
            downloadService.request(request, result);
        } else if (result.getmState().equals(DownloadResult.DOWNLOAD_STATE.STATE_PAUSED)) {
            // A paused task resumes by id and keeps its existing record.
            downloadService.request(result.getmDownloadId());
            this.callDownloadStatis("begin", fromSource, (MarketDownloadResult) result);
        } else {
            // Any other state, such as downloading or finished, starts nothing. It only pushes the
            // current record to its observers.
            downloadService.notifyRelatedObserverByDownloadId(result,
                    result.getmDownloadId());
        }
        return result;
    }
    
    private void callDownloadStatis(String eventType,  String params2, MarketDownloadResult result){
        try {
            HttpRequestManager<Void> httpTask = new HttpRequestManager<Void>();
            // Sends the event as a GET with no retries and no ETag cache. Any failure is printed
            // and ignored, so it cannot stop the download call.
            String url = UrlContainerForMarket.market_statis_download(eventType, "store",
                    result.getPackageName(), result.getmName(), result.getVersionName(), ""+result.getVersionCode(), params2,
                    result.getmCurrentSize(), result.getmCurrentSize());
            HttpIntent httpIntent = new HttpIntent(url, "GET");
            httpTask.setUseEtagCache(false);
            httpTask.setRetryTimes(0);
            httpTask.request(httpIntent, null);
        } catch (Exception e) {
            e.printStackTrace();
        }
    
    }

    public void registerObserver(String downloadId, IDownloadObserver o) {
        // This service registers first, so its onDownloadChanged (install and report) runs for the
        // task as well as the caller's observer.
        this.downloadService.registerObserver(downloadId, this);
        this.downloadService.registerObserver(downloadId, o);
        DownloadResult result = this.downloadService.getDownloadResult(downloadId);
        // A new observer gets the current record at once instead of waiting for the next change.
        if(result!=null&&o!=null){
            o.onDownloadChanged(result);
        }
        
    }

    public void removeObserver(String downloadId, IDownloadObserver o) {
        this.downloadService.removeObserver(downloadId, o);
    }

    public DownloadResult pauseTask(String downloadId) {
        return this.downloadService.pauseTask(downloadId);
    }

    public void removeTaskAssociatedObservers(String downloadId) {
        this.downloadService.removeTaskAssociatedObservers(downloadId);
    }

    public DownloadResult cancelTask(String downloadId) {
        return this.downloadService.cancelTask(downloadId);
    }

    public int install(Context context, DownloadResult result, boolean silent) {
        // Returns 1 when granting file permission or installing throws. Other values come from the
        // download service.
        int flag = 1;
        try{
            // Permissions are changed first, so a failure there skips the install.
            FileUtils.grant(new File(result.getmFilePath()));// 改变路径权限
            flag = this.downloadService.install(context, result, silent);
            
        }catch(Exception e){
            e.printStackTrace();
        }
        return flag;
    }

    public void continueTask(Context context, DownloadResult result) {
        this.downloadService.continueTask(context, result);
    }

    public List<DownloadResult> getDownloadResults(DownloadResult.DOWNLOAD_STATE state) {
        return this.downloadService.getDownloadResults(state);
    }
    
    public List<MarketDownloadResult> getMarketDownloadResults(DownloadResult.DOWNLOAD_STATE state){
        List<MarketDownloadResult> ret = new ArrayList<MarketDownloadResult>();
        Cursor c = null;
        try {
            // The state column holds the enum ordinal, so the argument is the ordinal as text. The
            // cursor is closed in finally even if a row fails to parse.
            c = getReadableDataBase().query(
                    "tbl_download_apps", null,
        		    "_downloadState = ?", 
        		    new String[]{ "" + state.ordinal()}, null, null, null);
            while (c.moveToNext()) {
                    ret.add(new MarketDownloadResult(c));
            }
        } finally {
            if (c != null && !c.isClosed()) {
                c.close();
            }
        }
        return ret;
    }
    
    
    public MarketDownloadResult getMarketDownloadResult(final DownloadResult.DOWNLOAD_STATE state, final String downloadId){
        MarketDownloadResult ret=null;
        Cursor c = null;
        try {
            c = getReadableDataBase().query(
                            "tbl_download_apps", null,
                           "_downloadState = ? and _downloadid =?",
                            new String[]{""+state.ordinal(),downloadId}, null, null, null);
                    // Takes the first matching row only, and returns null when none matches.
                    while (c.moveToNext()) {
                        ret= new MarketDownloadResult(c);
                        break;
                    }
        }finally {
            if (c != null && !c.isClosed()) {
                c.close();
            }
        }
        return ret;
    };
    
    public DownloadResult getDownloadResult(String downloadId) {
        DownloadResult result = this.downloadService.getDownloadResult(downloadId);
        // Prefers the market record read from the table with the same state and id. It falls back
        // to the download service's generic record, or returns null when the service has no task
        // for the id.
        if(result!=null){
            MarketDownloadResult mdr= getMarketDownloadResult(result.getmState(), downloadId);
            if(mdr!=null){
                return mdr;
            }
        }
        return result;
    }

    public DownloadResult getDownloadResult(String packageName, int versionCode) {
     // 获得下载
        String downloadID = DownLoadDataUtils.genDownloadID(packageName, versionCode);
        return getDownloadResult(downloadID);
        
    }
    
    public List<MarketDownloadResult> getAllLowVersionDownloadResult(String packageName, int versionCode){
        List<MarketDownloadResult> ret = new ArrayList<MarketDownloadResult>();
        Cursor c = null;
        try {
            // Distinct query on the package (_data1) and a stored version code (_data2) lower than
            // the given one.
            c = getReadableDataBase().query(true,
                    "tbl_download_apps", null,
                    "_data1 = ? and _data2 < ?", 
                    new String[]{packageName,String.valueOf(versionCode)}, null, null, null,null);
            while (c.moveToNext()) {
                MarketDownloadResult downloadResult = new MarketDownloadResult(c);
                if (downloadResult != null) {
                    ret.add(downloadResult);
                }
            }
        } finally {
            if (c != null && !c.isClosed()) {
                c.close();
            }
        }

        return ret;
    }

    private SQLiteDatabase getReadableDataBase(){
        return this.downloadService.getReadableDataBase();
    }

    public List<App> getApps() {
        return this.appComponentService.getApps();
    }

    public void onAppClick(App app) {
        this.appComponentService.onAppClick(app);
    }

    public void openApp(App app, Context context) {
        this.appComponentService.openApp(app, context);
    }

    public void uninstallApp(App app, Context context) {
        this.appComponentService.uninstallApp(app, context);
    }

    public App findApp(String packageName) {
        return this.appComponentService.findApp(packageName);
    }

    public PackageManager getPackagemManager() {
        return this.appComponentService.getPackagemManager();
    }

    public void addFilterApps(String packageName) {
        this.appComponentService.addFilterApps(packageName);
    }

    
    public void registerAppObserver(IAppExcutorObserver observer) {
        if (mObservers == null) {
            mObservers = new ArrayList<IAppExcutorObserver>();
        }
        mObservers.add(observer);
        // The new observer gets the current app list at once, with null package and action. Adding
        // the same observer twice means it is notified twice.
        observer.notifyAppChanged(getApps(), null, null);
    }
    
    
    public void removeAppObserver(IAppExcutorObserver observer){
        if(observer!=null&&CollectionUtil.isNotEmpty(mObservers)){
            if( mObservers.contains(observer)){
                mObservers.remove(observer);
            }
        }
    }
    
    public void callMarket(Context context, String toPage, String params) {
        this.appComponentService.callMarket(context, toPage,
                params);
    }

    @Override
    public void notifyAppChanged(List<App> dataList, String affectPkgName,
            String action) {
        // When a package is added, the task whose id matches its installed package name and
        // version code is cancelled.
        if (action != null && action.equals(Intent.ACTION_PACKAGE_ADDED)) {
            App app =this.appComponentService.findApp(affectPkgName);
            if(app!=null){
                downloadService.cancelTask(DownLoadDataUtils.genDownloadID(app.getPackageInfo().packageName, app.getPackageInfo().versionCode));
            }
        }
        // Every app change, not just installs, is forwarded to this service's observers.
        notifyObservers(affectPkgName, action);
    }

    private void notifyObservers(final String affectedPkgName, final String action) {
        if (CollectionUtil.isNotEmpty(this.mObservers)) {
            for (IAppExcutorObserver ob : mObservers) {
                // Each observer gets the list freshly read from the component service, not the
                // list this change arrived with.
                ob.notifyAppChanged(appComponentService.getApps(), affectedPkgName, action);
            }
        }
    }
    
    

    public void removeInstallPackage(MarketDownloadResult downloadResult){
        if(downloadResult!=null){
            // Recomputes the id from package and version instead of reading the record's own id,
            // then cancels that task.
            String downloadId = DownLoadDataUtils.genDownloadID(downloadResult.getPackageName(),downloadResult.getVersionCode());
            downloadService.cancelTask(downloadId);
        }
    }

    @Override
    public void onDownloadChanged(DownloadResult result) {
        // A finished download is installed right away, non-silently, using the context from init.
        if(result.getmState()==DownloadResult.DOWNLOAD_STATE.STATE_FINISHED){
            install(mContext, result, false);
        }
        // Finish, pause, error and cancel each send an end statistic with current and total size.
        // Other states send nothing.
        if(result!=null&&(result.getmState() == DownloadResult.DOWNLOAD_STATE.STATE_FINISHED
                ||result.getmState() == DownloadResult.DOWNLOAD_STATE.STATE_PAUSED
                ||result.getmState() == DownloadResult.DOWNLOAD_STATE.STATE_ERROR
                ||result.getmState() == DownloadResult.DOWNLOAD_STATE.STATE_CANCEL)){
            handleStatis(result);
        }
        
    }
    
    private void handleStatis(DownloadResult result){
        // Only market records carry package and version data, so generic records are not reported.
        if(result instanceof MarketDownloadResult){
            MarketDownloadResult mdr=(MarketDownloadResult)result;
            try{
                String url = UrlContainerForMarket.market_statis_download("end",
                        "store", mdr.getPackageName(), mdr.getmName(),
                        mdr.getVersionName(), "" + mdr.getVersionCode(), null,
                        result.getmCurrentSize(), result.getmTotalSize());
                HttpRequestManager<Void> httpTask = new HttpRequestManager<Void>();
                HttpIntent httpIntent = new HttpIntent(url, "GET");
                httpTask.setRetryTimes(0);
                httpTask.setUseEtagCache(false);
                httpTask.request(httpIntent, null);
            }catch(Exception e){
                e.printStackTrace();
            }
        }
    }

}
