/*
 * Downloads one package file over HTTP into local storage, resuming a partial file with a Range
 * header and retrying some failures. Progress is written to the database row whose "_data1" column
 * holds the package name, and the observer is told of each change. run() checks the stored status,
 * holds a partial wake lock, marks the task running and loops executeDownload(), which prepares
 * the file, opens the connection, reads headers and streams the body. Each helper reads and writes
 * the same InnerState, which run() creates before its first helper call and clears at the end, so
 * helpers work only during run(). Status codes are bare ints; the log text gives 0 running, 1
 * pending, 2 paused, 5 cancel and 4 finished.
 */
package com.youku.tv.app.download;

import android.content.ContentValues;
import android.content.Context;
import android.os.FileUtils;
import android.os.PowerManager;
import android.os.Process;
import android.os.SystemClock;
import android.text.TextUtils;

import com.youku.lib.util.YoukuUtil;
import com.youku.logger.utils.Logger;
import com.youku.tv.app.download.utils.AndroidUtils;
import com.youku.tv.app.download.utils.DownloadFileUtils;
import com.youku.tv.app.packagedownloadcomponent.DownloadManager;

import java.io.File;
import java.io.FileDescriptor;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.SyncFailedException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;

/**
 * Runs once per DownloadInfo; mInfo may be changed by other threads, so the pause and cancel
 * checks and the final state write lock on it.
 */
public class DownloadThread implements Runnable {

    private static final String TAG = "DownloadThread";

    private Context mContext;
    private DownloadInfo mInfo;
    private DownloadAppDatabaseHelper mDatabaseHelper;
    private IDownloadObserver mDownloadObserver;
    private InnerState mInnerState;
    /**
     * Milliseconds, used as both the connect timeout and the read timeout.
     */
    private static final int DEFAULT_TIMEOUT = 20000;

    public DownloadThread(Context context, DownloadInfo downloadInfo, DownloadAppDatabaseHelper databaseHelper,
            IDownloadObserver downloadObserver) {
        mContext = context;
        mInfo = downloadInfo;
        mDatabaseHelper = databaseHelper;
        mDownloadObserver = downloadObserver;
    }

    @Override
    public void run() {
        Logger.d(TAG, "run, name = " + mInfo.mPackageName + "; thread name = " + Thread.currentThread().getName());
        Process.setThreadPriority(Process.THREAD_PRIORITY_BACKGROUND);

        int finalStatus = 10;
        // Reads the status stored in the database for this package, which may differ from
        // mInfo.mDownloadState held in memory.
        int state = DownloadInfo.queryDownloadStatus(mDatabaseHelper, mInfo.mPackageName);

        // A finished task returns before the try, so no wake lock is taken, no finally step runs
        // and the observer is not notified.
        if (state == 4) {
            Logger.d(TAG, "Download " + mInfo.mPackageName + " already finished; skipping");
            mInfo.mHasActiveThread = false;
            return;
        }
        PowerManager.WakeLock wakeLock = null;

        try {
            PowerManager pm = (PowerManager) mContext.getSystemService(Context.POWER_SERVICE);
            // A partial wake lock keeps the CPU running while the screen is off; the finally block
            // releases it on every exit from the try.
            wakeLock = pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "DownloadManager");
            wakeLock.acquire();

            Logger.d(TAG, "initiating download for " + mInfo.mName + "; mInfo.mDownloadState = " + mInfo.mDownloadState
                    + "; mInfo.mPercent = " + mInfo.mPercent);

            // The state is created once per run, before the first StopRequest the finally block
            // relies on, and outlives each retry pass, so the retry count and resume position
            // carry across passes; the finally block clears it.
            if (mInnerState == null) {
                mInnerState = new InnerState(mInfo);
            }

            // A task cancelled before it starts goes to the finally block with status 5, which
            // deletes its file and its database row.
            if (mInfo.mDownloadState == 5) {
                Logger.d(TAG, "initiating download for " + mInfo.mName + "; STATUS_CANCEL, pkgName = "
                        + mInfo.mPackageName);
                throw new StopRequest(5, "cancel download");
            }

            // Throws for pause or cancel before anything is written, so a paused task is not
            // marked running first.
            checkPausedOrCanceled();

            // Writes RUNNING to the database and the observer only when the state changes, which
            // avoids a redundant update on a restart.
            if (mInfo.mDownloadState != 0) {
                mInfo.mDownloadState = 0;
                Logger.d(TAG, "Start to run, change state to RUNNING");
                ContentValues values = new ContentValues();
                values.put("_downloadState", mInfo.mDownloadState);
                String whereClause = "_data1 = ?";
                // notify database change
                mDatabaseHelper.update(values, whereClause, new String[] { mInfo.mPackageName });

                if (mDownloadObserver != null) {
                    Logger.d(TAG, "Start to run, onDownloadChanged,  STATUS_RUNNING, mInfo.mPercent = "
                            + mInfo.mPercent);

                    mDownloadObserver.onDownloadChanged(mInfo);
                }
            }

            // Checked once the state is RUNNING: a PENDING state in the finally block would
            // re-queue the download forever.
            if (TextUtils.isEmpty(mInfo.mUrl)) {
                throw new StopRequest(3, "Invalid url");
            }
            boolean continueDownload = false;
            // Retry loop: executeDownload() either returns normally, which ends the loop, or
            // throws a StopRequest, whose status decides whether the same pass is tried again.
            do {
                try {
                    if (null != mInnerState) {
                        Logger.d(TAG, "Initiating request for download, mInnerState.mRetryTimes =  "
                                + mInnerState.mRetryTimes + "; mInfo.mPackageName = " + mInfo.mPackageName);
                    }

                    Logger.d(TAG, "Initiating request for download " + mInfo.mName + "; mInfo.mPackageName = "
                            + mInfo.mPackageName);

                    executeDownload();
                    continueDownload = true;
                } catch (StopRequest error) {
                    // A pause or cancel set during the failed attempt leaves the loop here and
                    // goes straight to the outer catch, with no retry.
                    checkPausedOrCanceled();
                    if (mInfo.mDownloadState == 1) {
                        // pending: retry with a fresh retry count
                        mInnerState.mRetryTimes = 0;
                        continue;
                    }
                    // mRetryTimes starts at 1, so statuses 6, 7 and 10 get four attempts: the
                    // counter reaches 2, 3 and 4 and continues, then reaches 5 and ends. A pending
                    // reset to 0 allows five more.
                    mInnerState.mRetryTimes = mInnerState.mRetryTimes + 1;
                    Logger.d(TAG, "StopRequest, mRetryTimes = " + mInnerState.mRetryTimes
                            + "; mInfo.mDownloadState = " + mInfo.mDownloadState + "; exc.mFinalStatus = "
                            + error.mFinalStatus);
                    if (error.mFinalStatus == 6
                            || error.mFinalStatus == 7
                            || error.mFinalStatus == 10) {
                        // retry these statuses up to five times
                        if (mInnerState.mRetryTimes < 5) {
                            continue;
                        }
                    } else if (error.mFinalStatus == 2
                            || error.mFinalStatus == 5
                            || error.mFinalStatus == 9
                            || error.mFinalStatus == 3
                            || error.mFinalStatus == 8) {
                        // these statuses end the download
                    } else {
                        // Any status not listed in either group retries with no limit.
                        continue;
                    }
                    // Rethrown outside the loop so the outer catch records the same status as the
                    // final one.
                    throw new StopRequest(error.mFinalStatus, "mInfo.mDownloadState; have tried " + mInnerState.mRetryTimes
                            + " times, download failed !!");
                }
            } while (!continueDownload);

            finalizeDestinationFile();
            finalStatus = 4;
            Logger.d(TAG, "download completed for " + mInfo.mName + "; finalStatus = " + finalStatus);
        } catch (StopRequest error) {
            Logger.w(TAG, "Aborting request for download " + mInfo.mName + ": " + error.getMessage()
                    + "; mInfo.mDownloadState = " + mInfo.mDownloadState);
            // 4 (finished) is set only when the loop and finalizeDestinationFile() both succeed;
            // any StopRequest leaves its own status here.
            finalStatus = error.mFinalStatus;
            // fall through to finally block
        } catch (Throwable ex) {
            Logger.w(TAG, "Exception for id " + mInfo.mName + ": " + ex + ";STATUS_ERROR, pkgName = " + mInfo.mPackageName);
            // An unexpected throwable is recorded as error 3, which makes cleanupDestination()
            // delete the partial file.
            finalStatus = 3;
            // falls through to the finally block
        } finally {
            if (null != wakeLock) {
                wakeLock.release();
            }

            Logger.w(TAG, "finally 1, mInfo.mDownloadState = " + mInfo.mDownloadState);

            // Runs before the database write so that, for failing statuses, the deleted file's
            // null path and zeroed progress are what gets saved.
            cleanupDestination(finalStatus);
            mInfo.mHasActiveThread = false;
            Logger.w(TAG, "finally 2, mInfo.mHasActiveThread = " + mInfo.mHasActiveThread);
            notifyDownloadProgressWithState(finalStatus);

            // Needs mInnerState, so it must run before mInnerState is cleared below.
            notifyDownloadChanged(finalStatus);

            Logger.w(TAG, "finally 2, mInfo.mDownloadState = " + mInfo.mDownloadState);

            notifyDownloadCountChange();

            // Dropping the state makes the next run() rebuild it from mInfo, which now holds the
            // saved file path.
            mInnerState = null;

            // A task moved back to pending during this run is handed to DownloadManager so it can
            // be started again.
            if (mInfo.mDownloadState == 1) {
                Logger.w(TAG, "finally, STATUS_PENDING, reload");
                if (mDownloadObserver != null && mDownloadObserver instanceof DownloadManager) {
                    DownloadManager downloadManager = (DownloadManager)mDownloadObserver;
                    downloadManager.reloadPendingTask();
                }
            }
        }
    }

    /**
     * Sets the final status in mInfo under its lock, except when the task is pending; pending is
     * kept so run() can re-queue it afterwards.
     */
    private void notifyDownloadChanged(int finalStatus) {
        synchronized (mInfo) {

            if (mInfo.mDownloadState != 1) {
                mInfo.mDownloadState = finalStatus;
            }

            // May copy a null path when cleanupDestination() has deleted the file.
            mInfo.mFilePath = mInnerState.mFilePath;

            if (mDownloadObserver != null) {
                Logger.d(TAG, "onDownloadChanged, finalStatus, mInfo.mDownloadState = " + mInfo.mDownloadState
                        + "; mInfo.mPercent = " + mInfo.mPercent);
                mInfo.updateFromInnerState(mInnerState);
                mDownloadObserver.onDownloadChanged(mInfo);
            }
        }

    }

    /**
     * Fully execute a single download request. Setup and send the request, handle the response, and transfer the data to
     * the destination file.
     */
    private void executeDownload() throws StopRequest {

        Logger.d(TAG, "executeDownload");

        // Must run first: it decides from the file on disk whether this attempt resumes and from
        // which byte.
        setupDestinationFile();

        checkPending();

        // skip when already finished
        if (mInnerState.mBytesSoFar != 0 && mInnerState.mBytesSoFar == mInnerState.mHeaderContentLength) {
            Logger.d(TAG, "Skipping initiating request for download " + mInfo.mName + "; already completed");
            return;
        }

        checkConnectivity();

        HttpURLConnection conn = null;
        try {

            Logger.d(TAG, "executeDownload, url = " + mInnerState.mApkUrl);
            URL url = null;

            try {
                // The stored URL is passed through YoukuUtil.encodeUrl before parsing; a failure
                // in either step becomes retryable status 7.
                url = new URL(YoukuUtil.encodeUrl(mInnerState.mApkUrl));
                conn = (HttpURLConnection) url.openConnection();
            } catch (Exception e) {
                Logger.d(TAG, "executeDownload, url error, StopRequest");
                throw new StopRequest(7, "url error");
            }

            conn.setConnectTimeout(DEFAULT_TIMEOUT);
            conn.setReadTimeout(DEFAULT_TIMEOUT);

            addRequestHeaders(conn);

            int responseCode = conn.getResponseCode();
            Logger.d(TAG, "executeDownload, responseCode = " + responseCode);

            switch (responseCode) {
                // 206 is the reply to a Range request and 200 to a full one; both stream the body
                // into the file.
                case HttpURLConnection.HTTP_PARTIAL:
                case HttpURLConnection.HTTP_OK:
                    processResponseHeaders(conn);
                    transferData(conn);
                    return;

                default:
                    Logger.d(TAG, "executeDownload, STATUS_WAITING_TO_RETRY, StopRequest");
                    throw new StopRequest(7, "response error");
            }

        } catch (Exception e) {
            Logger.d(TAG, "executeDownload, STATUS_WAITING_TO_RETRY, StopRequest, e = " + e);
            throw new StopRequest(7, e.getMessage());
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }
    }

    /**
     * Moves a pending task to running in memory and tells the observer; this step does not write
     * the state to the database.
     */
    private void checkPending() {
        if (mInfo.mDownloadState == 1) {
            // if it is from pending to running, notify change
            mInfo.mDownloadState = 0;
            if (mDownloadObserver != null) {
                Logger.d(TAG, "checkPending, make sure,  STATUS_RUNNING, mInnerState.mPercent = "
                        + mInnerState.mPercent);

                mInfo.updateFromInnerState(mInnerState);

                mDownloadObserver.onDownloadChanged(mInfo);
            }
        }
    }

    /**
     * Check the connectivity before trying requests
     * 
     * @throws StopRequest
     *             if network is not available
     */
    private void checkConnectivity() throws StopRequest {
        Logger.d(TAG, "checkConnectivity");
        // A result of 1 means the network cannot be used; status 6 is one the run() loop retries
        // up to its limit.
        int networkUsable = mInfo.checkCanUseNetwork();
        if (networkUsable == 1) {
            Logger.d(TAG, "checkConnectivity, STATUS_WAITING_FOR_NETWORK, StopRequest");
            throw new StopRequest(6, "" + networkUsable);
        }
    }

    /**
     * Transfer as much data as possible from the HTTP response to the destination file.
     * 
     * @param conn the connection providing the data stream
     */
    private void transferData(HttpURLConnection conn) throws StopRequest {

        Logger.d(TAG, "transferData");

        InputStream in = null;
        OutputStream out = null;
        FileDescriptor outFd = null;
        try {
            try {
                in = conn.getInputStream();
            } catch (IOException e) {
                throw new StopRequest(10, e.getMessage());
            }
            try {
                // Opened in append mode, so on a resumed download the new bytes follow those
                // already in the file.
                out = new FileOutputStream(mInnerState.mFilePath, true);
                // The descriptor is kept so the finally block can sync the data to storage after
                // flushing.
                outFd = ((FileOutputStream) out).getFD();
            } catch (IOException ex) {
                Logger.d(TAG, "transferData, STATUS_OTHER_ERROR, retry, pkgName = " + mInfo.mPackageName + "; e = "
                        + ex.getMessage());
                throw new StopRequest(10, "can't know size of download, giving up");

            }

            // Start streaming data, periodically watch for pause/cancel
            // commands.
            transferData(in, out);
        } finally {
            // The output is flushed, synced and closed even when streaming failed, so bytes
            // written so far stay on disk for a later resume.
            AndroidUtils.closeQuietly(in);
            try {
                if (out != null) {
                    out.flush();
                }
                if (outFd != null) {
                    outFd.sync();
                }
            } catch (IOException ex) {
                // flush and sync failures are ignored
            } finally {
                AndroidUtils.closeQuietly(out);
            }
        }
    }

    /**
     * Transfer data from the given stream to the given file
     */
    private void transferData(InputStream in, OutputStream out) throws StopRequest {
        Logger.d(TAG, "transferData, BUFFER_SIZE = 8192");
        // Reads in 8192-byte chunks; a pause or cancel is noticed after each chunk is written.
        final byte data[] = new byte[8192];
        for (;;) {
            int bytesRead = readFromResponse(data, in);
            Logger.d(TAG, "transferData, readFromResponse,  bytesRead = " + bytesRead);
            if (bytesRead == -1) { // success, end of stream already reached
                handleEndOfStream();
                return;
            }

            writeDataToDestination(data, bytesRead, out);
            // mBytesSoFar starts at the existing file length on a resume, so it counts bytes of
            // the whole file, not of this response.
            mInnerState.mBytesSoFar += bytesRead;
            reportProgress();

            Logger.d(TAG, "downloaded " + mInnerState.mBytesSoFar + " for " + mInfo.mName
                    + "; mPercent = " + mInnerState.mPercent);

            // Throws out of the loop on pause or cancel; the file is kept for a paused task and
            // deleted for a cancelled one.
            checkPausedOrCanceled();
        }
    }

    /**
     * Check if the download has been paused or canceled, stopping the request appropriately if it has been.
     */
    private void checkPausedOrCanceled() throws StopRequest {

        Logger.d(TAG, "checkPausedOrCanceled, mInfo.mDownloadState = " + mInfo.mDownloadState);

        // The lock on mInfo makes this read see state changes that other threads make under the
        // same lock.
        synchronized (mInfo) {
            if (mInfo.mDownloadState == 2) {
                Logger.d(TAG, "checkPausedOrCanceled, DownloadState.STATUS_PAUSED, StopRequest");
                throw new StopRequest(2, "download paused by owner");
            }

            if (mInfo.mDownloadState == 5) {
                Logger.d(TAG, "checkPausedOrCanceled, DownloadState.STATUS_CANCEL, StopRequest");
                throw new StopRequest(5, "download canceled");
            }
        }
    }

    /**
     * Report download progress through the database if necessary.
     */
    private void reportProgress() {
        // The divisor is positive here: readResponseHeaders() rejects 0 and -1, and a resume
        // requires a stored total above 0. For example, 4096 of 16384 bytes gives 25.0.
        mInnerState.mPercent = 100.0F * mInnerState.mBytesSoFar / mInnerState.mHeaderContentLength;
        final long now = SystemClock.elapsedRealtime();

        Logger.d(TAG, "reportProgress, mInnerState.mPercent = " + mInnerState.mPercent + "; mBytesNotified = "
                + mInnerState.mBytesNotified + "; time delta = " + (now - mInnerState.mTimeLastNotification));

        // && binds tighter than ||: notify when more than 8192 bytes and more than 2000 ms have
        // passed since the last notice, or at once when pending. For example, 10000 new bytes
        // after 2500 ms notifies.
        if (((mInnerState.mBytesSoFar - mInnerState.mBytesNotified) > 8192L)
                && ((now - mInnerState.mTimeLastNotification) > 2000L)
                || 1 == mInfo.mDownloadState) {
            if (1 == mInfo.mDownloadState) {
                // The first chunk after a pending-to-running switch forces a notice so the
                // observer sees running promptly.
                mInfo.mDownloadState = 0;
            }

            mInnerState.mBytesNotified = mInnerState.mBytesSoFar;
            mInnerState.mTimeLastNotification = now;

            Logger.d(TAG, "reportProgress, > THRESHOLD, NOTIFY");
            notifyDownloadProgress(false);
        } else {
            Logger.d(TAG, "reportProgress, < THRESHOLD, NOT NOTIFY");
        }
    }

    /**
     * Write a data buffer to the destination file.
     * 
     * @param data buffer containing the data to write
     * @param bytesRead how many bytes to write from the buffer
     */
    private void writeDataToDestination(byte[] data, int bytesRead, OutputStream out) throws StopRequest {

        Logger.d(TAG, "writeDataToDestination");

        try {
            out.write(data, 0, bytesRead);
        } catch (IOException ex) {
            Logger.d(TAG, "writeDataToDestination, STATUS_OTHER_ERROR, retry, pkgName = " + mInfo.mPackageName
                    + "; Failed to write data: " + ex);
            // A write failure is retryable status 10; the bytes written before it stay in the
            // file.
            throw new StopRequest(10, "Failed to write data: " + ex);
        }
    }

    /**
     * Called when we've reached the end of the HTTP response stream, to update the database and check for consistency.
     */
    private void handleEndOfStream() throws StopRequest {

        Logger.d(TAG, "handleEndOfStream");

        // Writes the final count even when the body ends short, so the database matches the file
        // before the length check.
        mInnerState.mPercent = 100.0F * mInnerState.mBytesSoFar / mInnerState.mHeaderContentLength;

        notifyDownloadProgress(false);

        // An unknown length (-1) skips the check. On a resume both sides count the whole file,
        // e.g. 900 bytes against a total of 1000 is a mismatch.
        boolean lengthMismatched = (mInnerState.mHeaderContentLength != -1L)
                && (mInnerState.mBytesSoFar != mInnerState.mHeaderContentLength);
        if (lengthMismatched) {
        	// The partial file is removed so the next attempt downloads from the start, not after
        	// corrupt bytes.
        	deleteFileAndResetInnerState();
            // Uses the count before the loop increments it: at 4 it throws 10, and the loop then
            // raises the count to 5 and ends the download.
            if (mInnerState.mRetryTimes < 5) {
                Logger.d(TAG, "handleEndOfStream, lengthMismatched, STATUS_OTHER_ERROR, retry, pkgName = "
                        + mInfo.mPackageName);
                throw new StopRequest(10, "mismatched content length");
            } else {
                Logger.d(TAG, "handleEndOfStream, lengthMismatched, STATUS_ERROR, StopRequest, pkgName = "
                        + mInfo.mPackageName);
                throw new StopRequest(3, "mismatched content length");
            }
        }
    }

    /**
     * Read some data from the HTTP response stream, handling I/O errors.
     * 
     * @param data buffer to use to read data
     * @param entityStream stream for reading the HTTP response entity
     * @return the number of bytes actually read or -1 if the end of the stream has been reached
     */
    private int readFromResponse(byte[] data, InputStream entityStream) throws StopRequest {

        Logger.d(TAG, "readFromResponse");

        try {
            return entityStream.read(data);
        } catch (IOException ex) {
            // This exception message is treated as a normal end of stream; handleEndOfStream()
            // then catches any short body by length.
            if ("unexpected end of stream".equals(ex.getMessage())) {
                return -1;
            }

            Logger.d(TAG, "readFromResponse, STATUS_OTHER_ERROR, StopRequest");
            // Saves the bytes received so far before failing, so a retry can resume from them.
            notifyDownloadProgress(false);
            throw new StopRequest(10, "Failed to read data: " + ex);
        }
    }

    private void finalizeDestinationFile() throws StopRequest {

        Logger.d(TAG, "finalizeDestinationFile");

        // 0644 gives the owner read and write, and the group and others read.
        FileUtils.setPermissions(mInnerState.mFilePath, 0644, -1, -1);
        syncDestination();
    }

    private void cleanupDestination(int finalStatus) {

        Logger.d(TAG, "cleanupDestination, finalStatus = " + finalStatus);

        // Only error, cancel, 8 and insufficient space (9) delete the file; pause, retryable
        // statuses and success keep it.
        if (mInnerState.mFilePath != null && ((finalStatus == 3)
                || (finalStatus == 5) || (finalStatus == 8)
                || (finalStatus == 9))) {
            File destFile = new File(mInnerState.mFilePath);
            destFile.delete();
            mInnerState.mFilePath = null;
            Logger.d(TAG, "cleanupDestination, resetDownloadParams");
            // Zeroes the progress that notifyDownloadProgressWithState() writes afterwards.
            resetInnerState();
        }
    }

    /**
     * Sync the destination file to storage.
     */
    private void syncDestination() {
        FileOutputStream downloadedFileStream = null;
        try {
            Logger.d(TAG, "syncDestination");

            // Opens in append mode so the file is not truncated; the stream is used only to sync
            // its descriptor.
            downloadedFileStream = new FileOutputStream(mInnerState.mFilePath, true);
            downloadedFileStream.getFD().sync();
        } catch (FileNotFoundException ex) {
            // Every sync and close failure is logged, not thrown, so a finished download is still
            // reported as finished.
            Logger.w(TAG, "file " + mInnerState.mFilePath + " not found: " + ex);
        } catch (SyncFailedException ex) {
            Logger.w(TAG, "file " + mInnerState.mFilePath + " sync failed: " + ex);
        } catch (IOException ex) {
            Logger.w(TAG, "IOException trying to sync " + mInnerState.mFilePath + ": " + ex);
        } catch (RuntimeException ex) {
            Logger.w(TAG, "exception while syncing file: ", ex);
        } finally {
            if (downloadedFileStream != null) {
                try {
                    downloadedFileStream.close();
                } catch (IOException ex) {
                    Logger.w(TAG, "IOException while closing synced file: ", ex);
                } catch (RuntimeException ex) {
                    Logger.w(TAG, "exception while closing file: ", ex);
                }
            }
        }
    }

    /**
     * Thrown to stop the current request with the given final status.
     */
    private class StopRequest extends Throwable {

        private static final long serialVersionUID = 1L;

        /**
         * Read by run() to choose between retry and stop and then saved as the final status; as a
         * Throwable subclass it passes catch (Exception) blocks.
         */
        public int mFinalStatus;

        public StopRequest(int finalStatus, String message) {
            super(message);
            mFinalStatus = finalStatus;
        }

        public StopRequest(int finalStatus, String message, Throwable throwable) {
            super(message, throwable);
            mFinalStatus = finalStatus;
        }
    }

    /**
     * Process the response headers from the HTTP request. For example, update the filename and destination of the
     * download based on the headers.
     */
    private void processResponseHeaders(HttpURLConnection conn) throws StopRequest {

        Logger.d(TAG, "processResponseHeaders");

        // When resuming an existing file, the headers of the 206 reply are ignored, so the stored
        // total and path stay as setupDestinationFile() set them.
        if (mInnerState.mContinuingDownload && !TextUtils.isEmpty(mInnerState.mFilePath)) {

            Logger.d(TAG, "processResponseHeaders, ignore response headers");

            // ignoring response headers on continuing download
            return;
        }

        readResponseHeaders(conn);

        // A new file is chosen only when not resuming; setupDestinationFile() has already cleared
        // any old path in that case.
        mInnerState.mFilePath = generateSaveFile();

        updateDatabaseFromHeaders();
        // check connectivity again now that we know the total size
        checkConnectivity();
    }

    /**
     * Generate the target file for this download.
     * 
     * @throws StopRequest
     *             on generate failure
     */
    private String generateSaveFile() throws StopRequest {

        Logger.d(TAG, "generateSaveFile");

        // The expected length is passed so the helper can pick a location; a null result is taken
        // as insufficient space (9), which ends the download.
        File destFile = DownloadFileUtils.genDownloadFile(mContext, mInfo.mDownloadId, mInnerState.mHeaderContentLength);

        if (destFile == null) {
            Logger.d(TAG, "generateSaveFile, STATUS_INSUFFICIENT_SPACE_ERROR, StopRequest");
            throw new StopRequest(9, "can not generate save file");
        }

        Logger.d(TAG, "generateSaveFile, FILE PATH = " + destFile.getAbsolutePath());

        return destFile.getAbsolutePath();
    }

    /**
     * Update necessary database fields based on values of HTTP response headers that have been processed.
     */
    private void updateDatabaseFromHeaders() {

        Logger.d(TAG, "updateDatabaseFromHeaders");

        // Full parameters also save the total size and file path, which a later run() needs to
        // resume.
        notifyDownloadProgress(true);
    }

    /**
     * Read headers from the HTTP response and store them into local state.
     */
    private void readResponseHeaders(HttpURLConnection conn) throws StopRequest {

        Logger.d(TAG, "readResponseHeaders");

        // -1 when the header is missing or is not a number.
        long totalSize = getHeaderFieldLong(conn, "Content-Length", -1);

        Logger.d(TAG, "readResponseHeaders, totalSize = " + totalSize);

        mInnerState.mHeaderContentLength = totalSize;

        // Stored in mInfo too, because setupDestinationFile() uses mInfo.mTotalSize to rebuild
        // progress on a later resume.
        mInfo.mTotalSize = totalSize;

        // A length of 0 is treated like a missing one: the download cannot be checked or resumed
        // without a total.
        final boolean noSizeInfo = mInnerState.mHeaderContentLength == -1
                || mInnerState.mHeaderContentLength == 0;

        if (noSizeInfo) {
            deleteFileAndResetInnerState();
            // Same limit as in handleEndOfStream(): below 5 the failure is retryable (10), at 5 it
            // is a final error (3).
            if (mInnerState.mRetryTimes < 5) {
                Logger.d(TAG, "readResponseHeaders, noSizeInfo, STATUS_OTHER_ERROR,retry, pkgName = "
                        + mInfo.mPackageName);
                throw new StopRequest(10, "can't know size of download, giving up");
            } else {
                Logger.d(TAG, "readResponseHeaders, noSizeInfo, STATUS_ERROR, pkgName = " + mInfo.mPackageName);
                throw new StopRequest(3, "can't know size of download, giving up");
            }
        }
    }
    
    private void deleteFileAndResetInnerState() {
        // With no path, the state is left unchanged, including its progress counters.
        if(!TextUtils.isEmpty(mInnerState.mFilePath)) {
            File file = new File(mInnerState.mFilePath);
            file.delete();
            resetInnerState();
        }
    }

    /**
     * Read a simple long field from a response header.
     */
    public static long getHeaderFieldLong(URLConnection conn, String field, long defaultValue) {
        try {
            // getHeaderField returns null for a missing header, and Long.parseLong(null) throws
            // NumberFormatException, so both cases give the default.
            return Long.parseLong(conn.getHeaderField(field));
        } catch (final NumberFormatException e) {
            return defaultValue;
        }
    }

    /**
     * Prepare the target file, resuming from an existing partial file if there is one.
     * 
     * @throws StopRequest on download failure
     */
    private void setupDestinationFile() throws StopRequest {

        Logger.d(TAG, "setupDestinationFile, mInnerState.mFilePath = " + mInnerState.mFilePath);

        if (!TextUtils.isEmpty(mInnerState.mFilePath)) {
            // calculate offset for next chunk
            File destFile = new File(mInnerState.mFilePath);
            // A vanished file means starting over; the reset clears the path so
            // processResponseHeaders() makes a new one.
            if ((destFile).exists() == false) {
                Logger.d(TAG, "setupDestinationFile, FILE NOT EXIST, resetDownloadParams");
                resetInnerState();
                return;
            }

            // A directory at the path is not deleted; the state is only reset.
            if (destFile.isDirectory()) {
                resetInnerState();
                return;
            }

            long fileLength = destFile.length();

            // An empty file, or no known total to compare against, cannot be resumed, so it is
            // deleted.
            if (fileLength == 0 || (mInfo.mTotalSize <= 0)) {

                Logger.d(TAG, "setupDestinationFile, fileLength = 0");
                destFile.delete();
                mInnerState.mFilePath = null;
                Logger.d(TAG, "setupDestinationFile, fileLength = 0, resetDownloadParams");
                resetInnerState();
                return;
            }

            // append to existing file
            mInnerState.mBytesSoFar = (int) fileLength;
            mInnerState.mHeaderContentLength = mInfo.mTotalSize;
            mInnerState.mContinuingDownload = true;

            mInnerState.mPercent = 100.0F * mInnerState.mBytesSoFar / mInnerState.mHeaderContentLength;

            Logger.d(TAG, "setupDestinationFile, mInnerState.mBytesSoFar = " + mInnerState.mBytesSoFar
                    + "; mHeaderContentLength = " + mInnerState.mHeaderContentLength + "; mInnerState.mPercent = "
                    + mInnerState.mPercent);
        } else {
            Logger.d(TAG, "setupDestinationFile, FILE PATH NULL, resetDownloadParams");
            resetInnerState();
        }
    }

    /**
     * Leaves mRetryTimes and mApkUrl alone, so the retry count carries over when a download
     * restarts from zero.
     */
    private void resetInnerState() {

        Logger.d(TAG, "resetDownloadParams");

        mInnerState.mBytesSoFar = 0;
        mInnerState.mContinuingDownload = false;
        mInnerState.mPercent = 0;
        // Reset to 0, not to the constructor's -1; readResponseHeaders() sets it again before any
        // body is read.
        mInnerState.mHeaderContentLength = 0;
        mInnerState.mBytesNotified = 0;
        mInnerState.mTimeLastNotification = 0;
        mInnerState.mFilePath = null;

    }

    /**
     * Add custom headers for this download to the HTTP request.
     */
    private void addRequestHeaders(HttpURLConnection conn) {

        Logger.d(TAG, "addRequestHeaders");

        if (mInnerState.mContinuingDownload) {

            Logger.d(TAG, "addRequestHeaders, Range, bytes = " + mInnerState.mBytesSoFar);

            // An open-ended range asks for everything from the first missing byte to the end of
            // the file.
            conn.addRequestProperty("Range", "bytes=" + mInnerState.mBytesSoFar + "-");
        }
    }

    /**
     * Write the current progress to the database and notify the observer.
     */
    private void notifyDownloadProgress(boolean fullParams) {
        ContentValues values = new ContentValues();
        // The light form, used during streaming, saves only count and percent; the full form also
        // saves total and path after the headers are read.
        if (!fullParams) {
            Logger.d(TAG, "notifyDownloadProgress, fullParams = " + fullParams + "; mInnerState.mPercent = "
                    + mInnerState.mPercent + "; mInnerState.mBytesSoFar = " + mInnerState.mBytesSoFar);

            values.put("_receivedSize", mInnerState.mBytesSoFar);
            values.put("_percent", mInnerState.mPercent);
        } else {
            Logger.d(TAG, "notifyDownloadProgress, fullParams = " + fullParams + "; mInnerState.mPercent = "
                    + mInnerState.mPercent + "; mInnerState.mBytesSoFar = " + mInnerState.mBytesSoFar
                    + "; mInfo.mTotalSize = " + mInfo.mTotalSize);
            values.put("_receivedSize", mInnerState.mBytesSoFar);
            values.put("_totalSize", mInnerState.mHeaderContentLength);
            values.put("_percent", mInnerState.mPercent);
            values.put("_filePath", mInnerState.mFilePath);
        }

        String whereClause = "_data1 = ?";

        // notify database change
        mDatabaseHelper.update(values, whereClause, new String[] { mInfo.mPackageName });

        // Pending switches to running in memory only; the database state column is not written
        // here.
        if (mInfo.mDownloadState == 1) {
            // if it is from pending to running, notify change
            mInfo.mDownloadState = 0;
        }

        if (mDownloadObserver != null) {
            Logger.d(TAG, "notifyDownloadProgress, mInnerState.mPercent = " + mInnerState.mPercent
                    + "; mInnerState.mBytesSoFar = " + mInnerState.mBytesSoFar + "; mInfo.mTotalSize = "
                    + mInfo.mTotalSize);

            // mInfo is refreshed from the inner state before the observer reads it.
            mInfo.updateFromInnerState(mInnerState);

            mDownloadObserver.onDownloadChanged(mInfo);
        }
    }

    /**
     * Null before run() creates the state and after run() finishes.
     */
    public InnerState getInnerState() {
        return mInnerState;
    }

    public static class InnerState {

        public InnerState(DownloadInfo downloadInfo) {
            this.mFilePath = downloadInfo.mFilePath;
            this.mApkUrl = downloadInfo.mUrl;
        }

        public long mBytesSoFar = 0;

        public float mPercent = 0;

        /**
         * Starts at 1, not 0, which is why the retry limit of 5 allows four attempts.
         */
        private int mRetryTimes = 1;

        /**
         * -1 means unknown; handleEndOfStream() skips its length check for this value.
         */
        public long mHeaderContentLength = -1;

        /**
         * mBytesNotified and mTimeLastNotification record the last progress notice;
         * reportProgress() throttles against them.
         */
        public long mBytesNotified = 0;

        public long mTimeLastNotification = 0;

        /**
         * True only when setupDestinationFile() resumes an existing file; it makes
         * addRequestHeaders() send Range and processResponseHeaders() skip the headers.
         */
        public boolean mContinuingDownload = false;

        /**
         * Starts from the path saved in DownloadInfo, so a partial file from an earlier run is
         * found and resumed.
         */
        public String mFilePath;

        public String mApkUrl;
    }

    private void notifyDownloadProgressWithState(int finalStatus) {

        Logger.d(TAG, "notifyDownloadProgressWithState, mInnerState.mPercent = " + mInnerState.mPercent
                + "; finalStatus = " + finalStatus);

        // A cancelled task has its row deleted; any other status writes the full final progress.
        if (finalStatus != 5) {

            ContentValues values = new ContentValues();

            values.put("_receivedSize", mInnerState.mBytesSoFar);
            values.put("_totalSize", mInnerState.mHeaderContentLength);
            values.put("_percent", mInnerState.mPercent);
            values.put("_filePath", mInnerState.mFilePath);

            // A pending task keeps its stored state so it can be reloaded; otherwise the final
            // status is saved.
            if (mInfo.mDownloadState != 1) {
                values.put("_downloadState", finalStatus);
            }

            String whereClause = "_data1 = ?";

            mDatabaseHelper.update(values, whereClause, new String[] { mInfo.mPackageName });
        } else {

            Logger.d(TAG, "removeDownloadInfoFromDatabase");

            String whereClause = "_data1 = ?";

            mDatabaseHelper.delete(whereClause, new String[] { mInfo.mPackageName });
        }
    }

    private void notifyDownloadCountChange() {
        Logger.d(TAG, "notifyDownloadCountChanged");
        // Count changes go only to a DownloadManager observer; other observer types are not told.
        if (mDownloadObserver != null && mDownloadObserver instanceof DownloadManager) {
            DownloadManager downloadManager = (DownloadManager) mDownloadObserver;
            downloadManager.notifyDownloadCountChanged();
        }
    }
}
