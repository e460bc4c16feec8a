/*
 * Manages app package downloads, with a database as the record of each download and an in-memory
 * map of DownloadInfo keyed by package name. Public operations (enqueue, pause, resume, cancel)
 * write database rows, may set the in-memory state first, and then call updateFromDatabase. That
 * call wakes a single background update thread, which reconciles the map with the rows, starts
 * ready downloads on a three-thread pool and purges cancelled entries. Changes reach listeners on
 * the handler thread as a broadcast intent, a callback to the owning service and per-package
 * observers. init must run before any other call, since it supplies the context, handler and
 * database helper.
 */
package com.youku.tv.app.packagedownloadcomponent;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Handler;
import android.text.TextUtils;

import com.baseproject.network.HttpIntent;
import com.baseproject.network.HttpRequestManager;
import com.youku.lib.util.UrlContainerForMarket;
import com.youku.lib.util.YoukuUtil;
import com.youku.logger.utils.Logger;
import com.youku.tv.app.download.DownloadAppDatabaseHelper;
import com.youku.tv.app.download.DownloadInfo;
import com.youku.tv.app.download.DownloadRequest;
import com.youku.tv.app.download.IDownloadObserver;
import com.youku.tv.app.download.utils.DownloadIDGenerator;
import com.youku.tv.app.download.utils.ThreadExecutorHelper;
import com.youku.tv.app.nativeapp.NativeApp;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class DownloadManager implements IDownloadObserver {

    private static final String TAG = "D-M";

    /**
     * The in-memory copy of each download, keyed by package name. The update thread keeps it in
     * step with the database, and callers read it to change a state at once. It is a concurrent
     * map because both the update thread and caller threads read and modify it.
     */
    private final ConcurrentHashMap<String, DownloadInfo> mAllDownloads = new ConcurrentHashMap<String, DownloadInfo>();

    /**
     * This map saves the map from pkgName to downloadObserver.
     */
    private Map<String, CopyOnWriteArrayList<IDownloadObserver>> mPkgNameObserverMap;

    private Context mContext;

    /**
     * Both of these are guarded by the monitor of this manager. mUpdateThread is null when no
     * reconciliation thread is running, and mPendingUpdate means at least one more pass over the
     * database is needed.
     */
    private UpdateThread mUpdateThread;
    private boolean mPendingUpdate;
    /**
     * Used as both the core and the maximum size of the download pool.
     */
    private static int mCorePoolSize = 3;
    private final ExecutorService mExecutor;
    private DownloadAppDatabaseHelper mDbHelper;
    private Handler mHandler;

    private DownloadManager() {
        mExecutor = buildDownloadExecutor();
        mPkgNameObserverMap = new HashMap<String, CopyOnWriteArrayList<IDownloadObserver>>();
    }

    /**
     * The core and maximum sizes are equal and the queue is unbounded, so a fourth download waits
     * in the queue rather than being rejected. The 10-second keep-alive applies only to threads
     * above the core size, and here there are none.
     */
    private static ExecutorService buildDownloadExecutor() {
        final int maxConcurrent = mCorePoolSize;
        final ThreadPoolExecutor executor = new ThreadPoolExecutor(maxConcurrent,
                maxConcurrent, 10, TimeUnit.SECONDS, new LinkedBlockingQueue<Runnable>());
        return executor;
    }
    
    /**
     * Created eagerly. getInstance builds a fresh instance only after onDestroy has cleared this
     * one, and that fresh instance needs init before use.
     */
    private static DownloadManager sInstance = new DownloadManager();
    protected static synchronized DownloadManager getInstance() {
        if (sInstance == null) {
            sInstance = new DownloadManager();
        }
        return sInstance;
    }
    
    /**
     * mContext must be the AppManagementService, because several methods cast it to that type. The
     * fields are assigned before the pause step because pauseDownloads writes through mDbHelper
     * and wakes the update thread, which posts to mHandler. The callback runs synchronously on the
     * caller's thread.
     */
    protected void init(Context context, Handler handler, IDownloadInitCallBack cb) {
        mContext = context;
        mHandler = handler;
        mDbHelper = DownloadAppDatabaseHelper.getInstance(mContext);

        // Downloads left unfinished by a previous run are not resumed automatically.
        changeAllNotCompletedDownloadStateToPaused();

        if (cb != null) {
            cb.onDownloadInitFinished();
        }
    }

    /**
     * shutdown lets tasks already in the pool finish but accepts no new ones. The static instance
     * is cleared only if it still points at this object, so a newer instance is left alone.
     */
    public void onDestroy() {
        mDbHelper = null;
        mPkgNameObserverMap.clear();
        mPkgNameObserverMap = null;
        mAllDownloads.clear();
        mUpdateThread = null;
        mExecutor.shutdown();
        synchronized (DownloadManager.class) {
            if (sInstance == this) sInstance = null;
        }
    }
    
    /**
     * Changes the downloadState of every download that is not completed to paused.
     */
    private void changeAllNotCompletedDownloadStateToPaused() {
        // Reads the database rather than mAllDownloads, because at init the map has not yet been
        // filled by the update thread.
        List<DownloadInfo> notCompletedList = queryAllNotCompletedDownloadInfos();
        if (notCompletedList.size() > 0) {
            ArrayList<String> needToPauseDownloadList = new ArrayList<String>();
            for (DownloadInfo item : notCompletedList) {
                needToPauseDownloadList.add(item.mPackageName);
            }
            // All packages are paused with a single update statement rather than one call each.
            pauseDownloads(needToPauseDownloadList);
        }
    }
    
    /**
     * An observer list is created for a package on its first registration. Registering the same
     * observer twice for one package has no effect because of the contains check.
     */
    protected void registerDownloadObserver(String pkgName, IDownloadObserver downloadObserver) {
        Logger.d(TAG, "registerDownloadObserver, pkgName = " + pkgName);
        synchronized (mPkgNameObserverMap) {
            if (mPkgNameObserverMap != null) {
                CopyOnWriteArrayList<IDownloadObserver> observerList = mPkgNameObserverMap.get(pkgName);
                if (observerList == null) {
                    observerList = new CopyOnWriteArrayList<IDownloadObserver>();
                    mPkgNameObserverMap.put(pkgName, observerList);
                }
                if (!observerList.contains(downloadObserver)) {
                    observerList.add(downloadObserver);
                }
            }
        }
    }
    
    /**
     * A list that becomes empty is dropped, so the map does not keep a key with no observers.
     */
    protected void removeDownloadObserver(String pkgName, IDownloadObserver downloadObserver) {
        Logger.d(TAG, "removeDownloadObserver, pkgName = " + pkgName);
        synchronized (mPkgNameObserverMap) {
            if (mPkgNameObserverMap != null) {
                CopyOnWriteArrayList<IDownloadObserver> observerList = mPkgNameObserverMap.get(pkgName);
                if (observerList != null) {
                    if (observerList.contains(downloadObserver)) {
                        observerList.remove(downloadObserver);
                    }
                    if (observerList.size() == 0) {
                        mPkgNameObserverMap.remove(pkgName);
                    }
                } else {
                    mPkgNameObserverMap.remove(pkgName);
                }
            }
        }
    }
    
    private void notifyRelatedObserverByDownloadInfo(DownloadInfo downloadInfo) {
    	notifyRelatedObserverByDownloadInfo(downloadInfo, true);
    }
    
    /**
     * The broadcast goes out on every call. The service callback and the per-package observers run
     * only when isSend is true.
     */
    private void notifyRelatedObserverByDownloadInfo(DownloadInfo downloadInfo, boolean isSend) {
        Logger.d(TAG, "notifyRelatedObserverByPkgName, pkgName = " + downloadInfo.mPackageName);
        sendDownloadStateAndPercentBroadcast(downloadInfo);
        
        // isSend false is used by periodic progress refreshes, which only broadcast; the service
        // callback and the package's observers run only for individual state changes.
        if(isSend){
            ((AppManagementService) mContext).onDownloadChanged(downloadInfo);
            // The map may be null after onDestroy, and then only the broadcast and the service
            // callback happen.
            List<IDownloadObserver> observers = mPkgNameObserverMap == null ? null
                    : mPkgNameObserverMap.get(downloadInfo.mPackageName);
            if (observers != null) {
                for (IDownloadObserver observer : observers) {
                    observer.onDownloadChanged(downloadInfo);
                }
            }
        }
    }

    private void sendDownloadStateAndPercentBroadcast(DownloadInfo downloadInfo) {
    	Logger.d(TAG, "sendDownloadStateAndPercentBroadcast, pkgName = " + downloadInfo.mPackageName + ";" +
    			" downloadInfo.mPercent = " + downloadInfo.mPercent + ";" +
    			" downloadInfo.mDownloadState = " + downloadInfo.mDownloadState);
        // The intent carries copies of the current field values, so receivers see a snapshot
        // rather than the live DownloadInfo.
        Intent downloadIntent = new Intent("com.youku.tv.action.MARKET_DOWNLOAD_PROGRESS");
        downloadIntent.putExtra("download_id", downloadInfo.mDownloadId);
        downloadIntent.putExtra("package_name", downloadInfo.mPackageName);
        downloadIntent.putExtra("app_title", downloadInfo.mName);
        downloadIntent.putExtra("download_percent", downloadInfo.mPercent);
        downloadIntent.putExtra("total_size", downloadInfo.mTotalSize);
        downloadIntent.putExtra("download_state", downloadInfo.mDownloadState);
        downloadIntent.putExtra("apk_file_path", downloadInfo.mFilePath);
        mContext.sendBroadcast(downloadIntent);
    }
    
    /**
     * Writes the whole DownloadInfo as a row, including its current state, with the download time
     * reset to now.
     */
    protected void insertDownloadInfo(DownloadInfo downloadInfo) {
        Logger.d(TAG, "insertDownloadInfo");

        if (downloadInfo != null) {
            ContentValues contentValues = toContentValues(downloadInfo);
            mDbHelper.insertDownloadRequest(contentValues);
        }
    }

    /**
     * Goes through cancelDownload, so the row is deleted and the update thread later removes the
     * entry and its file.
     */
    protected void removeInstallPackage(DownloadInfo downloadInfo) {
        Logger.d(TAG, "removeInstallPackage");
        if (downloadInfo != null) {
            Logger.d(TAG, "removeInstallPackage, downloadInfo.mPackageName = " + downloadInfo.mPackageName);
            cancelDownload(downloadInfo.mPackageName);
        }
    }
    
    public DownloadInfo queryDownloadInfoByDownloadId(final String downloadId) {
    	Logger.d(TAG, "queryDownloadInfoByDownloadId, downloadId = " + downloadId);
        return mDbHelper.queryDownloadInfoByDownloadId(downloadId);
    }
    
    private DownloadInfo queryDownloadInfoByPkgName(final String packageName) {
    	Logger.d(TAG, "queryDownloadInfoByPkgName, packageName = " + packageName);
        return mDbHelper.queryDownloadInfoByPkgName(packageName);
    }
    
    /**
     * Returns the stored download only if its version is at least versionCode. For example, with
     * version 5 stored, asking for 6 gives null and asking for 5 gives the stored info.
     */
    public DownloadInfo queryDownloadInfoByPkgName(final String packageName,
            final int versionCode) {
        Logger.d(TAG, "queryDownloadInfoByPkgName, packageName = " + packageName + "; versionCode = " + versionCode);
        DownloadInfo downloadInfo = null;
        downloadInfo = queryDownloadInfoByPkgName(packageName);
        if (downloadInfo == null || downloadInfo.mVersionCode < versionCode) {
            downloadInfo = null;
        }
        return downloadInfo;
    }

    public DownloadInfo queryLowVersionDownloadInfo(final String packageName,
            final int versionCode) {
        Logger.d(TAG, "queryLowVersionDownloadInfo, packageName = " + packageName + "; versionCode = " + versionCode);
        return mDbHelper.queryLowVersionDownloadInfo(packageName, versionCode);
    }
    
    /**
     * A null or empty states array means no filter, and every row is returned.
     */
    public List<DownloadInfo> queryDownloadInfosByStates(int[] states) {
        Logger.d(TAG, "queryDownloadInfosByStates, states = " + states);
        if (states != null && states.length > 0) {
            return mDbHelper.queryDownloadInfosByStates(states);
        } else {
            return queryAllDownloadInfos();
        }
    }
    
    public List<DownloadInfo> queryAllDownloadInfos() {
        Logger.d(TAG, "queryAllDownloadInfos");
        return mDbHelper.queryAllDownloadInfos();
    }

    public List<DownloadInfo> queryAllCompletedDownloadInfos() {
        Logger.d(TAG, "queryAllCompletedDownloadInfos");
        return mDbHelper.queryAllCompletedDownloadInfos();
    }
    
    public List<DownloadInfo> queryAllNotCompletedDownloadInfos() {
        Logger.d(TAG, "queryAllNotCompletedDownloadInfos");
        return mDbHelper.queryAllNotCompletedDownloadInfos();
    }

    /**
     * Decides by the existing row for the package. With no row, a new one is inserted. With an
     * older stored version, the old download is cancelled and the new one inserted. Otherwise a
     * state of 4 re-notifies observers, 0 or 1 does nothing, and any other state is resumed. For
     * example, version 3 stored in state 2 with a request for version 3 resumes the download and
     * adds no row.
     */
    public void enqueue(DownloadRequest request, final int finishStrategy, final String fromAppData) {
    	Logger.d(TAG, "enqueue, name = " + request.mName);
        if (request == null || TextUtils.isEmpty(request.mPackageName)) {
            Logger.d(TAG, "enqueue, request.mPackageName is null");
            return;
        }
        
        // Compare the downloadInfo in database with the new downloadRequest.
        // Delete the old downloadInfo.
        long id = -1;
        final DownloadInfo info = queryDownloadInfoByPkgName(request.mPackageName);
        if (info != null) {
        	Logger.d(TAG, "enqueue, query info NOT NULL, STATE = " + info.mDownloadState);
            if (info.mVersionCode < request.mVersionCode) {
            	Logger.d(TAG, "enqueue, old version download, cancelDownload, info.mPackageName = " + info.mPackageName);
            	// cancelDownload deletes the old row before returning, so execution falls through
            	// and inserts the new version's row.
            	cancelDownload(info.mPackageName);
            	
            } else { 
                // The matched newer version download info in database is
                // queried successfully
                if (info.mDownloadState == 4) {
                    // Posted to the handler so observers run on its thread, because enqueue may be
                    // called from the serial background executor.
                    mHandler.post(new Runnable() {
                        public void run() {
                            notifyRelatedObserverByDownloadInfo(info);
                        }
                    });
                    Logger.d(TAG, "enqueue, download has finished");
                    return;
                } else if (info.mDownloadState == 1 || info.mDownloadState == 0) {
                    Logger.d(TAG, "enqueue, download has started");
                    return;
                } else {
                    resumeDownload(request.mPackageName);
                    return;
                }
            }
        } else {
        	Logger.d(TAG, "enqueue, query info is NULL");
        }
        
    	// An id of -1 is treated as a failed insert. In that case the update thread is not woken
    	// and no "begin" statistic is sent.
    	id = enqueueSingleRequest(request, finishStrategy, fromAppData);
    	Logger.d(TAG, "enqueue, enqueueSingleRequest, id = " + id);
    	if(id != -1) {
    	    updateFromDatabase();
    	    ((AppManagementService) mContext).callDownloadStatis("begin", fromAppData, request);
    	}
    }

    /**
     * The loop runs on the serial background executor, so the database and installed-app lookups
     * stay off the caller's thread. A package is skipped when the installed app's version code is
     * already at least the requested one.
     */
    public void enqueueDownloads(final List<DownloadRequest> list, final int finishStrategy, final String fromAppData) {
    	Logger.d(TAG, "enqueueDownloads");
        if (list == null || list.size() == 0) {
            return;
        }
        ThreadExecutorHelper.executeSerial(new Runnable() {
            @Override
            public void run() {
                for (DownloadRequest request : list) {
                    // If the component market has installed the same app and does not upgrade,
                    // the download will not be enqueue.
                    final NativeApp app = NativeAppsManager.getInstance().findSingleApp(request.mPackageName);
                    if (app != null && app != null && app.getVersionCode() >= request.mVersionCode) {
                        continue;
                    }
                    enqueue(request, finishStrategy, fromAppData);
                }
            }
        });
    }
    
    /**
     * The row starts in state 1, taken from toContentValues, so the next update pass can start it.
     */
    private long enqueueSingleRequest(DownloadRequest request, final int finishStrategy, final String fromAppData) {
    	Logger.d(TAG, "enqueueSingleRequest");
    	
    	ContentValues contentValues = toContentValues(request, finishStrategy);
        long id;
		id = mDbHelper.insertDownloadRequest(contentValues);
		return id;
    }
    
    /**
     * The in-memory entry is changed first so readers of mAllDownloads see state 2 before the
     * update thread reloads the row. A package with no entry is still updated in the database.
     */
    public void pauseDownload(final String pkgName) {
        Logger.d(TAG, "pauseDownload, pkgName  = " + pkgName);
        if (TextUtils.isEmpty(pkgName)) {
        	return;
        }
        
        final DownloadInfo info = mAllDownloads.get(pkgName);
        if (info != null) {
            info.mDownloadState = 2;
        }
        final ContentValues values = new ContentValues();
        values.put("_downloadState", 2);
        mDbHelper.update(values, getWhereClauseForPkgName(pkgName), new String[]{pkgName});
        updateFromDatabase();
    }

    /**
     * Unlike pauseDownload, this changes only the database. The in-memory entries take the new
     * state when the update thread rereads the rows.
     */
    public void pauseDownloads(final List<String> pkgNames) {
    	Logger.d(TAG, "pauseDownload");
        if (pkgNames == null || pkgNames.size() == 0) {
            return;
        }

        final ContentValues values = new ContentValues();
        values.put("_downloadState", 2);
        mDbHelper.update(values, getWhereClauseForPkgNames(pkgNames), getWhereArgsForPkgNames(pkgNames));
        updateFromDatabase();
    }
    
    /**
     * Mirrors pauseDownload with state 1: the in-memory entry is set first, then the row, and then
     * the update thread is woken.
     */
    public void resumeDownload(final String pkgName) {
    	Logger.d(TAG, "resumeDownload, pkgName  = " + pkgName);
        if (TextUtils.isEmpty(pkgName)) {
        	return;
        }
        
        final DownloadInfo info = mAllDownloads.get(pkgName);
        if (info != null) {
            info.mDownloadState = 1;
        }
        final ContentValues values = new ContentValues();
        values.put("_downloadState", 1);
        mDbHelper.update(values, getWhereClauseForPkgName(pkgName), new String[]{pkgName});
        updateFromDatabase();
    }

    /**
     * Database-only batch update to state 1; the in-memory entries follow on the next update pass.
     */
    public void resumeDownloads(final List<String> pkgNames) {
    	Logger.d(TAG, "resumeDownloads");
        if (pkgNames == null || pkgNames.size() == 0) {
            return;
        }
        final ContentValues values = new ContentValues();
        values.put("_downloadState", 1);
        mDbHelper.update(values, getWhereClauseForPkgNames(pkgNames), getWhereArgsForPkgNames(pkgNames));
        updateFromDatabase();
    }
    
    public void cancelDownload(final String pkgName) {
    	Logger.d(TAG, "cancelDownload, pkgName = " + pkgName);
        if (TextUtils.isEmpty(pkgName)) {
        	return;
        }
        
        /**
         * Only mark the in-memory downloadInfo as cancelled here; after the
         * database row is deleted, the update thread removes the downloadInfo.
         */
        final DownloadInfo info = mAllDownloads.get(pkgName);
        if (info != null) {
            info.mDownloadState = 5;
        }

        // With the row gone, the next update pass finds the package missing, and
        // deleteDownloadInfo deletes its file and notifies observers with state 5.
        mDbHelper.delete(getWhereClauseForPkgName(pkgName), new String[]{pkgName});
        updateFromDatabase();
    }
    
    /**
     * When the flag is false, a download in state 4 is kept. When it is true, the download is
     * cancelled whatever its state.
     */
    public void cancelDownload(String pkgName, boolean isToCancelDownloadNotInstalledDownload) {
    	Logger.d(TAG, "cancelDownload, pkgName = " + pkgName + "; removeDownloadedFile = " + isToCancelDownloadNotInstalledDownload);
        if (TextUtils.isEmpty(pkgName)) {
            return;
        }

        if (!isToCancelDownloadNotInstalledDownload) {
            DownloadInfo downloadInfo = queryDownloadInfoByPkgName(pkgName);
            if (downloadInfo != null
                    && downloadInfo.mDownloadState == 4) {
                return;
            }
        }
        cancelDownload(pkgName);
    }

    /**
     * A package is cancelled only if it has an in-memory entry that is not in state 4. A package
     * with no entry in mAllDownloads is left alone. The matching rows are deleted in one
     * statement, and removal from the map is left to the update pass.
     */
    public void cancelDownloads(final List<DownloadRequest> list) {
    	Logger.d(TAG, "cancelDownloads");
        if (list == null || list.size() == 0) {
            return;
        }

        ThreadExecutorHelper.executeSerial(new Runnable() {
            @Override
            public void run() {
            	ArrayList<String> needToCancelDownloadList = new ArrayList<String>();
                if(list != null) {
                    for (DownloadRequest request : list) {
                        // If the component market has installed the same app and does not upgrade,
                        // or the download in downloadManager has completed,
                        // then this download will not be cancelled.
                        final NativeApp app = NativeAppsManager.getInstance().findSingleApp(request.mPackageName);
                        if (app != null && app.getVersionCode() >= request.mVersionCode) {
                            continue;
                        }

                        DownloadInfo info = mAllDownloads.get(request.mPackageName);
                        if (info != null && info.mDownloadState != 4) {
                        	needToCancelDownloadList.add(request.mPackageName);
                        }
                    }
                }
                if (needToCancelDownloadList.size() > 0) {
                	mDbHelper.delete(getWhereClauseForPkgNames(needToCancelDownloadList),
                            getWhereArgsForPkgNames(needToCancelDownloadList));
                	updateFromDatabase();
                }
            }
        });
    }

    /**
     * Collects every in-memory entry not in state 4, including ones already paused. An empty list
     * makes pauseDownloads return at once.
     */
    public void pauseAllDownloads() {
    	Logger.d(TAG, "pauseAllDownloads");
    	final ArrayList<String> needToPauseDownloadList = new ArrayList<String>();
        for (DownloadInfo info : mAllDownloads.values()) {
        	if (info != null && info.mDownloadState != 4) {
        		needToPauseDownloadList.add(info.mPackageName);
        	}
        }
        pauseDownloads(needToPauseDownloadList);
    }

    /**
     * Collects every in-memory entry not in state 4, whatever its current state, and sets them all
     * to state 1.
     */
    public void resumeAllPausedDownloads() {
    	Logger.d(TAG, "resumeAllPausedDownloads");
    	final ArrayList<String> needToResumeDownloadList = new ArrayList<String>();
        for (DownloadInfo info : mAllDownloads.values()) {
        	if (info != null && info.mDownloadState != 4) {
        		needToResumeDownloadList.add(info.mPackageName);
        	}
        }
        resumeDownloads(needToResumeDownloadList);
    }

    /**
     * Removes the map entry first, then the file and the row. The update thread is not woken, so
     * no observer is notified. The next pass does not see the package at all, because it is
     * neither in the map nor in the database.
     */
    public void removeDownloadInfo(final String pkgName) {
    	if (TextUtils.isEmpty(pkgName)) {
    		return;
    	}
    	mAllDownloads.remove(pkgName);
    	DownloadInfo downloadInfo = queryDownloadInfoByPkgName(pkgName);
    	if(downloadInfo != null) {
    	    new File(downloadInfo.mFilePath).delete();
    	}
    	mDbHelper.delete(getWhereClauseForPkgName(pkgName), new String[]{pkgName});
    }
    
    /**
     * _data1 is the column that holds the package name, as written by toContentValues.
     */
    static String getWhereClauseForPkgName(String pkgName) {
        final StringBuilder whereClause = new StringBuilder();
        whereClause.append("_data1");
        whereClause.append(" = ? ");

        return whereClause.toString();
    }

    /**
     * Builds one placeholder per package joined by OR. For example, two names give "(_data1 = ? OR
     * _data1 = ? )". An empty list would give "()", so the callers check for an empty list first.
     */
    static String getWhereClauseForPkgNames(final List<String> pkgNames) {
        final StringBuilder whereClause = new StringBuilder();

        whereClause.append("(");
        for (int i = 0, size = pkgNames.size(); i < size; i++) {
            if (i > 0) {
                whereClause.append("OR ");
            }
            whereClause.append("_data1");
            whereClause.append(" = ? ");
        }
        whereClause.append(")");

        return whereClause.toString();
    }
    
    /**
     * The arguments follow the list order, which matches the placeholder order from
     * getWhereClauseForPkgNames.
     */
    static String[] getWhereArgsForPkgNames(final List<String> pkgNames) {
        String[] whereArgs = new String[pkgNames.size()];
        for (int i = 0, size = whereArgs.length; i < size; i++) {
            whereArgs[i] = pkgNames.get(i);
        }

        return whereArgs;
    }

    /**
     * Maps a new request to a row. The download id is computed from the package name and version
     * code, the state starts at 1, the time is now, and the finish strategy is stored in _data5.
     */
    ContentValues toContentValues(final DownloadRequest request, final int finishStrategy) {
        final String downloadId = DownloadIDGenerator.genDownloadID(request.mPackageName,
                request.mVersionCode);
        final ContentValues values = new ContentValues();
        
        values.put("_name", request.mName);
        values.put("_url", request.mUrl);
        values.put("_downloadid", downloadId);
        values.put("_filePath", request.mFilePath);
        values.put("_totalSize", request.mTotalSize);
        values.put("_downloadTime", System.currentTimeMillis());
        values.put("_downloadState", 1);
        values.put("_data1", request.mPackageName);
        values.put("_data2", request.mVersionCode);
        values.put("_data3", request.mIconUrl);
        values.put("_data4", request.mVersionName);
        values.put("_data5", finishStrategy);
        values.put("_fromOtherApp", request.mFromOtherApp);
        return values;
    }
    
    /**
     * Uses the same column layout as the request version, but takes the id, state and finish
     * strategy from the existing DownloadInfo.
     */
    ContentValues toContentValues(final DownloadInfo info) {
        final ContentValues values = new ContentValues();
        
        values.put("_name", info.mName);
        values.put("_url", info.mUrl);
        values.put("_downloadid", info.mDownloadId);
        values.put("_filePath", info.mFilePath);
        values.put("_totalSize", info.mTotalSize);
        values.put("_downloadTime", System.currentTimeMillis());
        values.put("_downloadState", info.mDownloadState);
        values.put("_data1", info.mPackageName);
        values.put("_data2", info.mVersionCode);
        values.put("_data3", info.mIconUrl);
        values.put("_data4", info.mVersionName);
        values.put("_data5", info.mDownloadFinishStrategy);
        values.put("_fromOtherApp", info.mFromOtherApp);
        return values;
    }
    
    /**
     * Several calls made while a pass is running collapse into a single further pass, because they
     * only set the flag. A thread is started only when none is running.
     */
    private void updateFromDatabase() {
    	Logger.d(TAG, "updateFromDatabase");
        synchronized (this) {
            mPendingUpdate = true;
            if (mUpdateThread == null) {
                mUpdateThread = new UpdateThread();
                mUpdateThread.start();
            }
        }
    }
    
    public void reloadPendingTask() {
    	updateFromDatabase();
    }

    /**
     * Reconciliation loop: each pass reads every row, refreshes or creates the in-memory entries,
     * starts ready downloads, and removes entries whose rows are gone.
     */
    private class UpdateThread extends Thread {

        public UpdateThread() {
            super("DownloadManager");
        }

        public void run() {
        	Logger.d(TAG, "UpdateThread, run ");
            android.os.Process.setThreadPriority(android.os.Process.THREAD_PRIORITY_BACKGROUND);
            int loopTimes = 0;

            while (true) {
            	loopTimes++;
            	Logger.d(TAG, "UpdateThread, Loop, loopTimes = " + loopTimes);
                // Checking and clearing the flag under the same lock as updateFromDatabase means
                // no request is lost. A request either sets the flag before this check or arrives
                // after mUpdateThread is null and starts a new thread.
                synchronized (DownloadManager.this) {
                    if (mUpdateThread != this) {
                        // Enforces that at most one update thread is running at a time.
                        throw new IllegalStateException("multiple UpdateThreads in DownloadService");
                    }
                    Logger.d(TAG, "First, mPendingUpdate = " + mPendingUpdate);
                    if (!mPendingUpdate) {
                        mUpdateThread = null;
                        Logger.d(TAG, "mPendingUpdate = " + mPendingUpdate + "; mUpdateThread stop");
                        return;
                    }
                    mPendingUpdate = false;
                    Logger.d(TAG, "mPendingUpdate = " + mPendingUpdate);
                }

                Logger.d(TAG, "mUpdateThread begin to download");
                // Starts with every known package. Each one found in the cursor is taken out, so
                // whatever remains has lost its database row.
                final Set<String> pkgNamesNoLongerInDatabase = new HashSet<String>(
                		mAllDownloads.keySet());
                Logger.d(TAG, "UpdateThread, pkgNamesNoLongerInDatabase, start, size = " + pkgNamesNoLongerInDatabase.size());
                final Cursor cursor = mDbHelper.queryAllDownloadInfoCursor();

                if (cursor != null) {
                    try {
                        final DownloadInfo.Reader reader = new DownloadInfo.Reader(cursor);
                        final int idColumn = cursor.getColumnIndexOrThrow("_data1");
                        for (cursor.moveToFirst(); !cursor.isAfterLast(); cursor.moveToNext()) {
                            final String pkgName = cursor.getString(idColumn);
                            Logger.d(TAG, "cursor, pkgName = " + pkgName);
                            pkgNamesNoLongerInDatabase.remove(pkgName);
                            DownloadInfo info = mAllDownloads.get(pkgName);
                            if (info != null) {
                            	Logger.d(TAG, "info NOT NULL, updateDownloadInfo");
                            	// The row is applied first, and then the running task's inner
                            	// state overrides it, so live progress is not replaced by older
                            	// database values.
                            	updateDownloadInfo(reader, info);
                            	// Sync the state with the inner state of the running task.
                            	updateDownloadInfoByInnerstate(info);
							} else {
								Logger.d(TAG, "info IS NULL, insertDownloadInfo");
								// A row without an entry becomes a new DownloadInfo, which is
								// added to mAllDownloads.
								info = insertDownloadInfo(reader);
							}
                            
                            // Every row, new or existing, gets a chance to start on the shared
                            // pool. The result is only logged.
                            boolean ready = info.startDownloadIfReady(mExecutor);
                            Logger.d(TAG, "UpdateThread, pkgName = " + pkgName + "; ready = " + ready);
                        }
                    } finally {
                        cursor.close();
                    }
                    Logger.d(TAG, "UpdateThread, mAllCurrentRunningDownloads, after loop, " +
                    		" pkgNamesNoLongerInDatabase size = " + pkgNamesNoLongerInDatabase.size()
                    		+ "; mAllCurrentRunningDownloads.size() = " + mAllDownloads.size());
                    // Packages whose rows are gone are marked 5, their files are deleted, and
                    // observers are notified.
                    for (final String pkg : pkgNamesNoLongerInDatabase) {
                        deleteDownloadInfo(pkg);  
                    }
                    // An entry still in the map in state 5 has its file and row deleted, and
                    // another pass is requested. That pass then finds the row missing and removes
                    // the entry.
                    for (final DownloadInfo info : mAllDownloads.values()) {
                        if (info.mDownloadState == 5) {
                            new File(info.mFilePath).delete();
                            mDbHelper.delete(getWhereClauseForPkgName(info.mPackageName),
                                    new String[] { info.mPackageName });
                            mPendingUpdate = true;
                        }
                        
                        /**
                         * A running download without an active thread will not start by itself,
                         * so loop again to give it another chance to start.
                         */
                        if (info.mDownloadState == 1 && !info.mHasActiveThread) {
                            mPendingUpdate = true;
                        }
                    }
                    // After each pass that had a cursor, progress broadcasts go out for unfinished
                    // downloads, and the service is told the count may have changed.
                    notifyDownloadChanged();
                    notifyDownloadCountChanged();
                }
            }
        }
    }
    
    /**
     * Each DownloadInfo created in insertDownloadInfo reports here. Posting to the handler keeps
     * all observer callbacks on one thread. A download reaching state 4 also sends the "end"
     * statistic.
     */
    @Override
    public void onDownloadChanged(final DownloadInfo downloadInfo) {
    	mHandler.post(new Runnable() {
            @Override
            public void run() {
                notifyRelatedObserverByDownloadInfo(downloadInfo);
                /**
                 * When the download is completed, call the method handleStatisEnd to collect download statistics.
                 */
                if (downloadInfo != null && downloadInfo.mDownloadState == 4) {
                    handleStatisEnd(downloadInfo);
                }
            }
        });
    }

    /**
     * Sends a single GET with no retries and no ETag cache. The from value defaults to "store",
     * source is always null, and any exception is only printed, so a failed request does not
     * affect the download.
     */
    protected void handleStatisEnd(DownloadInfo result) {
    	if(result != null) {
	        String type = "end";
	        String from = NativeAppsManager.getInstance().getFromValue();
	        if(from == null) {
	            from = "store";
	        }
	        String pkgname = result.mPackageName;
	        String title = result.mName;
	        String version = result.mVersionName;
	        String versioncode = Integer.toString(result.mVersionCode);
	        String source = null;
	        long download_size = result.mCurrentSize;
	        long total_size = result.mTotalSize;
	        
	        try {
	            final String statisdownloader = UrlContainerForMarket.market_statis_download(type, from, pkgname,
	                    title, version, versioncode, source, download_size, total_size);
	            HttpRequestManager<Void> httpTask = new HttpRequestManager<Void>();
	            final HttpIntent httpIntent = new HttpIntent(statisdownloader, "GET");
	            httpTask.setRetryTimes(0);
	            httpTask.setUseEtagCache(false);
	            httpTask.request(httpIntent, null);
	        } catch (Exception e) {
	            e.printStackTrace();
	        }
    	}
    }
    
    /**
     * Builds the statistics URL. Only the title is URL-encoded; the other values are appended as
     * they are, so a null source appears as the text null.
     */
    public static String market_statis_download(String type, String from, String pkgname, String title,
            String version, String versioncode, String source, long download_size, long total_size) {
        Logger.i(TAG, "statis_download type:" + type + " pkgname:" + pkgname);
        String encodeTitle = YoukuUtil.URLEncoder(title);
        return UrlContainerForMarket.YOUKUTV_MARKET_STATIS + "tv/v1/app/statis/download?type=" + type
                + "&from=" + from + "&" + UrlContainerForMarket.statistic + "&package_name=" + pkgname + "&title="
                + encodeTitle + "&version=" + version + "&version_code=" + versioncode + "&source=" + source
                + "&download_size=" + download_size + "&total_size=" + total_size;
    }
    
    /**
     * The new info gets this manager as its observer, which routes its later changes back through
     * onDownloadChanged.
     */
    private DownloadInfo insertDownloadInfo(final DownloadInfo.Reader reader) {
        Logger.d(TAG, "insertDownloadInfo");
        DownloadInfo info = reader.newDownloadInfo(mContext, mDbHelper, this);
        mAllDownloads.put(info.mPackageName, info);
        return info;
    }
    
    /**
     * Only an entry with a task has an inner state to copy; other entries keep the values read
     * from the database.
     */
    public void updateDownloadInfoByInnerstate(DownloadInfo info) {
    	if (info.mTask != null) {
    		info.updateFromInnerState(info.mTask.getInnerState());
    	}
    }

	private void updateDownloadInfo(final DownloadInfo.Reader reader, final DownloadInfo info) {
    	Logger.d(TAG, "updateDownloadInfo");
        reader.updateFromDatabase(info);
    }
    
    private void deleteDownloadInfo(String pkgName) {
    	Logger.d(TAG, "deleteDownloadInfo, pkgName = " + pkgName);
    	final DownloadInfo info = mAllDownloads.get(pkgName);
    	// A package already removed from mAllDownloads, for example by removeDownloadInfo on
    	// another thread, is skipped.
    	if (info == null) {
    		return;
    	}
    	// State 5 is set before the entry is removed, so observers notified below see it as
    	// cancelled.
    	info.mDownloadState = 5;
    	if (info.mFilePath != null) {
    		new File(info.mFilePath).delete();
    	}
    	mAllDownloads.remove(info.mPackageName);
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                notifyRelatedObserverByDownloadInfo(info);
            }
        });
    }

    /**
     * The map is read when the posted runnable runs, not when it is posted. isSend false keeps
     * these progress refreshes to broadcasts only.
     */
    public void notifyDownloadChanged() {
    	Logger.d(TAG, "notifyDownloadChange");
    	mHandler.post(new Runnable() {
            @Override
            public void run() {
                for (final DownloadInfo info : mAllDownloads.values()) {
                    if (info.mDownloadState != 4) {
                    	Logger.d(TAG, "notifyDownloadChange, item.mPercent = " + info.mPercent + "; item.mPackageName = " + info.mPackageName);
                        notifyRelatedObserverByDownloadInfo(info, false);
                    }
                }
            }
        });
    }
    
    /**
     * Delegates to the service, so mContext must be the AppManagementService.
     */
    public void notifyDownloadCountChanged() {
        ((AppManagementService) mContext).notifyDownloadCountChanged();
    }

    /**
     * Called once at the end of init, on the thread that called init.
     */
    public static interface IDownloadInitCallBack {
        void onDownloadInitFinished();
    }

}
