/*
 * Holds one download's stored record (URL, byte sizes, progress, APK identity, state) together
 * with the runtime handles needed to run it. Rows are turned into objects either by Reader, which
 * can also refresh an existing object in place, or by the Cursor constructor; both read the same
 * column names. Progress is refreshed from a DownloadThread.InnerState. startDownloadIfReady,
 * locked on the instance, submits a new DownloadThread to the given executor only when the state
 * is pending, a network is connected and no thread is active. Two objects are equal by package
 * name plus version code.
 */
package com.youku.tv.app.download;

import android.content.Context;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.text.TextUtils;

import com.youku.logger.utils.Logger;
import com.youku.tv.app.download.utils.Constants;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Future;

/**
 * 下载状态，进度等内部数据管理
 */
public class DownloadInfo {
    private static final String TAG = "DownloadInfo";
    public static final int FINISH_UNDEFINED = 0;
    public static final int FINISH_NO_INSTALL = 1;
    public static final int FINISH_INSTALL = 2;

    public String mDownloadId;
    public String mUrl;
    /**
     * Byte counts. DownloadFileUtils treats mTotalSize - mCurrentSize as the space still reserved
     * for this download.
     */
    public long mTotalSize;
    public long mCurrentSize;
    public float mPercent;
    public long mStartTime;
    public String mFilePath;
    public String mName;

    // --apk info--
    public String mPackageName = "";
    /**
     * Stays -1 when the stored version text can't be parsed.
     */
    public int mVersionCode = -1;
    public String mVersionName = "";
    public String mIconUrl = "";
    public int mDownloadFinishStrategy;
    public int mFromOtherApp = 0;

    /**
     * Holds one of Constants.STATUS_*. Only STATUS_PENDING lets startDownloadIfReady submit a
     * thread.
     */
    public int mDownloadState;
    public DownloadThread mTask;
    /**
     * Set to true when a DownloadThread is submitted, and checked under the instance lock to block
     * a second submission. It is volatile so that threads reading it outside the lock see the
     * latest value.
     */
    public volatile boolean mHasActiveThread;

    /**
     * Set only by the three-argument constructor. checkCanUseNetwork and new DownloadThread
     * instances depend on these.
     */
    private Context mContext;
    private DownloadAppDatabaseHelper mDownloadAppDatabaseHelper;
    private IDownloadObserver mDownloadObserver;

    /**
     * Future returned by executor.submit for the current DownloadThread.
     */
    private Future<?> mSubmittedTask;

    public DownloadInfo() {
    }

    public DownloadInfo(Context context, DownloadAppDatabaseHelper databaseHelper, IDownloadObserver observer) {
        mContext = context;
        mDownloadAppDatabaseHelper = databaseHelper;
        mDownloadObserver = observer;
    }

    /**
     * Reads the row the cursor is currently on. updateFromDatabase overwrites only the stored
     * fields, so context, observer, task and the active-thread flag of an existing object survive
     * a refresh.
     */
    public static class Reader {
        private Cursor mCursor;

        public Reader(Cursor cursor) {
            mCursor = cursor;
        }

        public DownloadInfo newDownloadInfo(Context context, DownloadAppDatabaseHelper databaseHelper,
                IDownloadObserver observer) {
            DownloadInfo info = new DownloadInfo(context, databaseHelper, observer);
            updateFromDatabase(info);
            return info;
        }

        public void updateFromDatabase(DownloadInfo info) {
            Logger.d(TAG, "DownloadInfo, updateFromDatabase DownloadInfo");
            info.mDownloadId = mCursor.getString(mCursor.getColumnIndex("_downloadid"));
            info.mUrl = mCursor.getString(mCursor.getColumnIndex("_url"));
            info.mTotalSize = mCursor.getInt(mCursor.getColumnIndex("_totalSize"));
            info.mCurrentSize = mCursor.getInt(mCursor.getColumnIndex("_receivedSize"));
            info.mPercent = mCursor.getFloat(mCursor.getColumnIndex("_percent"));
            info.mStartTime = mCursor.getLong(mCursor.getColumnIndex("_downloadTime"));
            info.mFilePath = mCursor.getString(mCursor.getColumnIndex("_filePath"));
            info.mName = mCursor.getString(mCursor.getColumnIndex("_name"));
            // Generic columns map as follows: _data1 holds the package, _data2 the version code as
            // text, _data3 the icon URL, _data4 the version name and _data5 the finish strategy.
            info.mPackageName = mCursor.getString(mCursor.getColumnIndex("_data1"));
            // Integer.parseInt throws NumberFormatException on null or non-numeric text. The
            // previous mVersionCode is then kept, which is -1 for a new object.
            try {
                info.mVersionCode = Integer.parseInt(mCursor.getString(mCursor.getColumnIndex("_data2")));
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
            info.mVersionName = mCursor.getString(mCursor.getColumnIndex("_data4"));
            info.mIconUrl = mCursor.getString(mCursor.getColumnIndex("_data3"));
            info.mDownloadFinishStrategy = mCursor.getInt(mCursor.getColumnIndex("_data5"));
            info.mFromOtherApp = mCursor.getInt(mCursor.getColumnIndex("_fromOtherApp"));
            info.mDownloadState = mCursor.getInt(mCursor.getColumnIndex("_downloadState"));
            Logger.d(TAG, "DownloadInfo, after load, info.mDownloadState = " + info.mDownloadState);
        }
    }

    /**
     * Uses the same column mapping as Reader.updateFromDatabase. It leaves context, helper and
     * observer null, so the object carries data only and can't start a download.
     */
    public DownloadInfo(Cursor cursor) {
        this.mDownloadId = cursor.getString(cursor.getColumnIndex("_downloadid"));
        this.mUrl = cursor.getString(cursor.getColumnIndex("_url"));
        this.mTotalSize = cursor.getInt(cursor.getColumnIndex("_totalSize"));
        this.mCurrentSize = cursor.getInt(cursor.getColumnIndex("_receivedSize"));
        this.mPercent = cursor.getFloat(cursor.getColumnIndex("_percent"));
        this.mStartTime = cursor.getLong(cursor.getColumnIndex("_downloadTime"));
        this.mFilePath = cursor.getString(cursor.getColumnIndex("_filePath"));
        this.mName = cursor.getString(cursor.getColumnIndex("_name"));
        this.mPackageName = cursor.getString(cursor.getColumnIndex("_data1"));
        try {
            this.mVersionCode = Integer.parseInt(cursor.getString(cursor.getColumnIndex("_data2")));
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
        this.mVersionName = cursor.getString(cursor.getColumnIndex("_data4"));
        this.mIconUrl = cursor.getString(cursor.getColumnIndex("_data3"));
        this.mDownloadFinishStrategy = cursor.getInt(cursor.getColumnIndex("_data5"));
        this.mFromOtherApp = cursor.getInt(cursor.getColumnIndex("_fromOtherApp"));
        this.mDownloadState = cursor.getInt(cursor.getColumnIndex("_downloadState"));
    }


    /**
     * A null state is ignored. The values are copied into memory only; nothing is written to the
     * database here.
     */
    public void updateFromInnerState(DownloadThread.InnerState innerState) {
        if (innerState != null) {
            this.mPercent = innerState.mPercent;
            this.mCurrentSize = innerState.mBytesSoFar;
        }
    }

    public boolean startDownloadIfReady(ExecutorService executor) {
        synchronized (this) {
            boolean isReady = isReadyToDownload();
            Logger.d(TAG, "startDownloadIfReady, isReadyToDownload = " + isReady
                    + "; mHasActiveThread = " + this.mHasActiveThread);
            // isReadyToDownload already returns false while a thread is active, so inside this
            // lock isReady is true exactly when a new thread is submitted. The return value
            // therefore means "started now". The flag is set before the lock is released, so
            // concurrent callers can't submit twice.
            if (isReady && !this.mHasActiveThread) {
                Logger.d(TAG, "startDownloadIfReady, DownloadThread start");
                this.mTask = new DownloadThread(mContext, this, mDownloadAppDatabaseHelper, mDownloadObserver);
                this.mSubmittedTask = executor.submit(mTask);
                this.mHasActiveThread = true;
            } else {
                Logger.d(TAG, "startDownloadIfReady, DownloadThread is already running");
            }
            return isReady;
        }
    }

    /**
     * Returns true only when no thread is active, the state is STATUS_PENDING and
     * checkCanUseNetwork reports NETWORK_OK.
     */
    private boolean isReadyToDownload() {
        boolean result = false;
        if (!this.mHasActiveThread) {
            if (this.mDownloadState != Constants.STATUS_PENDING) {
                Logger.d(TAG, "isReadyToDownload, NOT STATUS_PENDING, NOT GOING TO START");
            } else {
                int network_state = checkCanUseNetwork();
                result = (network_state == Constants.NETWORK_OK);
            }
        }
        return result;
    }

    /**
     * Any connected active network counts as usable. The network type is not checked.
     */
    public int checkCanUseNetwork() {
        ConnectivityManager connectivity=(ConnectivityManager)mContext
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = connectivity.getActiveNetworkInfo();
        if(info != null && info.isConnected()) {
            return Constants.NETWORK_OK;
        } else {
            return Constants.NETWORK_NO_CONNECTION;
        }
    }

    public static int queryDownloadStatus(DownloadAppDatabaseHelper databaseHelper, String pkgName) {
        Logger.d(TAG, "queryDownloadStatus, pkgName = " + pkgName);
        // A package with no stored record reports STATUS_PENDING, the same as a queued download.
        int downloadState = Constants.STATUS_PENDING;
        DownloadInfo info = databaseHelper.queryDownloadInfoByPkgName(pkgName);
        if (info != null) {
            downloadState = info.mDownloadState;
        }
        return downloadState;
    }

    /**
     * Example: two objects for the same package and version 3 are equal even if their URLs differ.
     * If either package name is empty or null, the result is false.
     */
    @Override
    public boolean equals(Object o) {
        boolean result = false;
        if (o != null && o instanceof DownloadInfo) {
            DownloadInfo di = (DownloadInfo) o;
            if (!TextUtils.isEmpty(this.mPackageName)
               && !TextUtils.isEmpty(di.mPackageName)
               && this.mPackageName.equals(di.mPackageName)
               && this.mVersionCode == di.mVersionCode) {
                result = true;
            }
        }
        return result;
    }

    @Override
    public int hashCode() {
        // This is the same sum DownloadIDGenerator.genDownloadID uses, so it stays consistent with
        // equals. An empty package with version -1 hashes to -1.
        int result = 0;
        if (!TextUtils.isEmpty(this.mPackageName)) {
            result += this.mPackageName.hashCode();
        }
        result += mVersionCode;
        return result;
    }
}
