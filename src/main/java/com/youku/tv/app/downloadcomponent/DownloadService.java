/*
 * Manages app package downloads through one shared instance that keeps each download's record in a
 * database helper, runs one DownloadAsyncWorker per download id on a fixed thread pool, and passes
 * every state change to the observers registered under that id. init must run before any other
 * call, because it creates the observer and worker maps, the helper and the pool. On start it also
 * settles records that a previous run left downloading or pending. Pausing and cancelling stop the
 * worker and rewrite the stored state. install passes a finished file to the system package
 * installer, or to a root install when silent install is asked for and root is granted.
 */
package com.youku.tv.app.downloadcomponent;

import android.content.Context;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.Build;
import android.widget.Toast;

import com.youku.tv.app.downloadcomponent.data.DownloadRequest;
import com.youku.tv.app.downloadcomponent.data.DownloadResult;
import com.youku.tv.app.downloadcomponent.data.DownloadResult.DOWNLOAD_STATE;
import com.youku.tv.app.downloadcomponent.db.AppsDatabaseHelper;
import com.youku.tv.app.downloadcomponent.utils.AndroidUtils;
import com.youku.tv.app.downloadcomponent.utils.CollectionUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

public class  DownloadService implements IDownloadUtils {

    /**
     * Return codes of install: 0 means an install was started, 1 means the downloaded file is
     * gone, and 2 means there is no finished download record.
     */
    public static final int INSTALL_START_SUCC = 0;
    public static final int INSTALL_ERROR_APK_FILE = 1;
    public static final int INSTALL_ERROR_DOWNLOAD_RESULT = 2;

    private static final ThreadFactory sThreadFactory = new ThreadFactory() {
        private final AtomicInteger mCount = new AtomicInteger(1);

        @Override
        public Thread newThread(Runnable r) {
            return new Thread(r, "AsyncTask #" + mCount.getAndIncrement());
        }
    };

    private Context mAppContext;

    private AppsDatabaseHelper mDbHelper;
    /**
     * Maps a download id to its observers, in the order they registered. It stays null until init,
     * and until then registerObserver and removeObserver do nothing.
     */
    private Map<String, List<IDownloadObserver>> mObservers;

    /**
     * Maps a download id to the worker last started for it. Starting the same id again replaces
     * the entry.
     */
    private Map<String, DownloadAsyncWorker> mWorkers;

    /**
     * Created by setDownloadingTaskCount, and shared by every worker started through
     * executeOnExecutor.
     */
    private ExecutorService executorService;
    
    public Context getAppContext(){
    	return mAppContext;
    }

    public static DownloadService getInstance() {
        return _instance;
    }

    /**
     * Built when the class loads, but every field stays null until init is called.
     */
    private static DownloadService _instance = new DownloadService();

    private DownloadService() {
    }

    /**
     * Calling init a second time replaces both maps, so all earlier observers and worker handles
     * are lost.
     */
    public void init(Context context) {
        mObservers = new HashMap<String, List<IDownloadObserver>>();
        mAppContext = context.getApplicationContext();
        mDbHelper = new AppsDatabaseHelper(context);
        mWorkers = new HashMap<String, DownloadAsyncWorker>();
        // Must come after the helper is built, because it reads and rewrites stored rows. The pool
        // is created last, with 5 threads.
        checkAllDownloadResultStatus();
        setDownloadingTaskCount(5);
    }

    private void checkAllDownloadResultStatus() {
        // downloads left downloading or pending from the last run are marked finished or error on start
        List<DownloadResult> results = mDbHelper.getDownloadResults(DOWNLOAD_STATE.STATE_DOWNLOADING);
        if(CollectionUtil.isNotEmpty(results)) {
            for(DownloadResult result : results) {
                // For example, 1000 of 1000 bytes stored becomes finished, while 600 of 1000
                // becomes error. Nothing is downloading at start-up, so an incomplete row cannot
                // be resumed as it stands.
                if(result.getmCurrentSize() == result.getmTotalSize()) {
                    result.setmState(DOWNLOAD_STATE.STATE_FINISHED);
                } else {
                    result.setmState(DOWNLOAD_STATE.STATE_ERROR);
                }
                mDbHelper.updateDownload(result, true);
            }
        }
        // Rows still pending never started a worker, so they are all moved to error in a single
        // update.
        mDbHelper.setAStateToBState(DOWNLOAD_STATE.STATE_PENDING, DOWNLOAD_STATE.STATE_ERROR);

    }
    @Override
    public String request(DownloadRequest request) {
        DownloadResult result = new DownloadResult(request);
        return request(request, result);
    }

    @Override
    public String request(String downloadId) {
        DownloadResult result = mDbHelper.getDownloadResult(downloadId);
        notifyRelatedObserverByDownloadId(result, downloadId);

        DownloadRequest request = new DownloadRequest(result);
        initAsyncWorker(downloadId, request, result);
        return downloadId;
    }

    private void initAsyncWorker(final String downloadId, DownloadRequest request, DownloadResult result) {
        DownloadAsyncWorker worker = new DownloadAsyncWorker(getAppContext(), downloadId, request, mDbHelper, new DownloadAsyncWorker.ContentChangedListener() {

            @Override
            public void onContentChanged(DownloadResult result) {
                String downloadId = result.getmDownloadId();
                DOWNLOAD_STATE state = result.getmState();
                notifyRelatedObserverByDownloadId(result, downloadId);
                // Only terminal states matter here. The map entry is dropped only when the worker
                // was cancelled; otherwise it stays until the same id is started again.
                if(state != DOWNLOAD_STATE.STATE_DOWNLOADING && state != DOWNLOAD_STATE.STATE_PENDING) {
                    if(CollectionUtil.isNotEmpty(mWorkers)) {
                        DownloadAsyncWorker worker = mWorkers.get(downloadId);
                        if(worker != null) {
                            if(worker.isCancelled()) {
                                mWorkers.remove(downloadId);
                            }
                        }
                    }
                }          
            }
        });
        // Stored before the worker runs, so that pauseTask and cancelTask can find and cancel it
        // even while it is still queued.
        mWorkers.put(downloadId, worker);
        // From API 15 the worker runs on the shared fixed pool, which limits how many downloads
        // run at once. Below that it goes through the worker's own execute and does not use the
        // pool.
        if(Build.VERSION.SDK_INT >= 15) {
            worker.executeOnExecutor(executorService, new DownloadResult[] { result });
        } else {
            worker.execute(new DownloadResult[] {result });
        }
    }

    // log the download task result to database
    public String request(DownloadRequest request, DownloadResult result) {
        // The insert creates the id that every later call uses. Observers are told of the initial
        // state before the worker starts, but only if some were already registered under this id.
        String downloadId = mDbHelper.insertDownloadRequest(result);

        notifyRelatedObserverByDownloadId(result, downloadId);

        initAsyncWorker(downloadId, request, result);

        return downloadId;
    }

    /**
     * Observers are called one after another on the calling thread. For worker updates, that is
     * whatever thread the listener is invoked on.
     */
    public void notifyRelatedObserverByDownloadId(DownloadResult result, String downloadId) {
        if(CollectionUtil.isNotEmpty(mObservers) && mObservers.containsKey(downloadId)) {
            List<IDownloadObserver> observers = mObservers.get(downloadId);
            if(CollectionUtil.isNotEmpty(observers)) {
                for(int i = 0; i < observers.size(); i++ ) {
                    IDownloadObserver observer = observers.get(i);
                    observer.onDownloadChanged(result);
                }
            }

        }
    }

    /**
     * Creates a new pool for workers started after this call. Workers already submitted stay on
     * the pool they were given.
     */
    public void setDownloadingTaskCount(int count) {
        executorService = Executors.newFixedThreadPool(count);
    }

    @Override
    public void registerObserver(String downloadId, IDownloadObserver observer) {
        if(mObservers != null) {
            List<IDownloadObserver> observers = mObservers.get(downloadId);
            if(observers == null) {
                observers = new ArrayList<IDownloadObserver>();
                mObservers.put(downloadId, observers);
            }

            // Registering the same observer twice for one id, by equals, leaves a single entry, so
            // it is notified only once.
            if(!observers.contains(observer)) {
                observers.add(observer);
            }
        }
    }

    @Override
    public void removeObserver(String downloadId, IDownloadObserver observer) {
        if(mObservers != null) {
            List<IDownloadObserver> observers = mObservers.get(downloadId);
            if(observers != null && observers.contains(observer)) {
                observers.remove(observer);
            }
        }
    }

    /**
     * Drops the whole observer list for the id. Later notifications for it reach no one until an
     * observer registers again.
     */
    public void removeTaskAssociatedObservers(String downloadId) {
        if(CollectionUtil.isNotEmpty(mObservers) && mObservers.containsKey(downloadId)) {
            mObservers.remove(downloadId);
        }
    }

    /**
     * cancel(true) interrupts the running worker, and its entry stays in the map. A finished
     * record keeps its state. Any other record is stored as paused, and observers are told. It can
     * be resumed later through request with the id. Returns null when the id has no row.
     */
    public DownloadResult pauseTask(String downloadId) {
        if(CollectionUtil.isNotEmpty(mWorkers)) {
            DownloadAsyncWorker worker = mWorkers.get(downloadId);
            if(worker != null) {
                worker.cancel(true);
            }
        }
        DownloadResult result = mDbHelper.getDownloadResult(downloadId);
        if(result != null && result.getmState() != DOWNLOAD_STATE.STATE_FINISHED) {
            result.setmState(DOWNLOAD_STATE.STATE_PAUSED);
            mDbHelper.updateDownload(result, true);
            notifyRelatedObserverByDownloadId(result, downloadId);
        }

        return result;
    }

    /**
     * Returns the record as read before its row is deleted. For a download that was not finished,
     * the record carries the cancel state.
     */
    public DownloadResult cancelTask(String downloadId) {
        if(CollectionUtil.isNotEmpty(mWorkers)) {
            DownloadAsyncWorker worker = mWorkers.get(downloadId);
            if(worker != null) {
                worker.cancel(true);
            }
        }
        DownloadResult result = mDbHelper.getDownloadResult(downloadId);
        final DownloadResult finalResult = result;
        // The file is deleted on a separate thread so the caller does not wait on disk. This
        // happens even for a finished download.
        new Thread(new Runnable() {
            public void run() {
                if(finalResult != null){
                    File f = new File(finalResult.getmFilePath());
                    if(f.exists()){
                        f.delete();
                    }
                }
            }
        }).start();

        if(result != null && result.getmState() != DOWNLOAD_STATE.STATE_FINISHED) {
            result.setmState(DOWNLOAD_STATE.STATE_CANCEL);
            mDbHelper.updateDownload(result, true);
            notifyRelatedObserverByDownloadId(result, downloadId);
        }
        // The row is removed in every case, finished downloads included, so getDownloadResult
        // returns null for this id afterwards.
        mDbHelper.removeDownload(downloadId);

        return result;
    }

    public void continueTask(Context context, DownloadResult result) {
    }

    /**
     * Example: a null record or a paused record returns 2. A finished record whose file is missing
     * returns 1 and also cancels the task, which clears its row. Otherwise it returns 0, even when
     * a null context means no installer was started.
     */
    public int install(Context ctx, DownloadResult result, boolean isSilentInstall) {
        int ret = INSTALL_START_SUCC;
        if(result == null || result.getmState() != DOWNLOAD_STATE.STATE_FINISHED) {
            ret = INSTALL_ERROR_DOWNLOAD_RESULT;
        } else {
            File f = new File(result.getmFilePath());
            if (!f.exists()) {
                ret = INSTALL_ERROR_APK_FILE;
                // Clears the record that points at the missing file, so that the download can be
                // requested again.
                cancelTask(result.getmDownloadId());
            } else {
                if(!isSilentInstall) {
                    String androidFile = result.getmFilePath();
                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    File file = new File(androidFile);
                    // This URI and APK MIME type pair opens the system package installer for the
                    // downloaded file.
                    intent.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    if (ctx != null) {
                        ctx.getApplicationContext().startActivity(intent);
                    }
                } else {
                    // Asks for root using the app's package code path. If granted, the file is
                    // installed through the root path; if not, a toast is shown and the system
                    // installer intent is used instead.
                    boolean hasRoot = AndroidUtils.upgradeRootPermission2(ctx.getPackageCodePath());
                    if (hasRoot) {
                        AndroidUtils.installWithRoot(new File(result.getmFilePath()), ctx.getApplicationContext());
                    } else {
                        Toast.makeText(ctx, "获取root权限失败，跳转系统安装页面", Toast.LENGTH_SHORT).show();
                        String androidFile = result.getmFilePath();
                        Intent intent = new Intent(Intent.ACTION_VIEW);
                        File file = new File(androidFile);
                        intent.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
                        // started from the application context, so it needs a new task
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        if (ctx != null) {
                            ctx.getApplicationContext().startActivity(intent);
                        }
                    }
                }
            }
        }
        return ret;
    }


    public List<DownloadResult> getDownloadResults(DOWNLOAD_STATE state) {
        return mDbHelper.getDownloadResults(state);
    }

    /**
     * Returns null before init instead of failing, unlike getDownloadResults and
     * getReadableDataBase.
     */
    public DownloadResult getDownloadResult(String downloadId) {
        if(mDbHelper != null) {
            return mDbHelper.getDownloadResult(downloadId);
        }
        return null;
    }

    // get a readable db
    public SQLiteDatabase getReadableDataBase() {
        return mDbHelper.getDataBase();
    }
}
