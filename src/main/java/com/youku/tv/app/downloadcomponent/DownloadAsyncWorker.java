/*
 * Runs one app-package download on an AsyncTask background thread, streaming an HTTP response into
 * a local file and resuming after the bytes already written. execDownload drives the work: it
 * marks the record as downloading, requests a byte range, writes chunks through a RandomAccessFile
 * and saves progress to DownloadAppDatabaseHelper after every chunk. Progress reaches the
 * ContentChangedListener only when the whole-number percent changes. Pause and cancel set
 * cancelState before cancelling the AsyncTask, so the loop's exit can record the matching state.
 * Failures are mapped to an error code in saveFileError, which onPostExecute shows as a toast on
 * the UI thread and then clears; a finished download also sends an "end" statistics request.
 */
package com.youku.tv.app.downloadcomponent;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;
import android.widget.Toast;

import com.baseproject.network.HttpIntent;
import com.baseproject.network.HttpRequestManager;
import com.baseproject.utils.Util;
import com.youku.lib.util.UrlContainerForMarket;
import com.youku.lib.util.YoukuUtil;
import com.youku.logger.utils.Logger;
import com.youku.tv.app.downloadcomponent.data.DownloadRequest;
import com.youku.tv.app.downloadcomponent.data.DownloadResult;
import com.youku.tv.app.downloadcomponent.db.DownloadAppDatabaseHelper;
import com.youku.tv.app.packagedownloadcomponent.NativeAppsManager;
import com.youku.tv.app.packagedownloadcomponent.R;
import com.youku.tv.app.packagedownloadcomponent.utils.FileUtils;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;

/**
 * The single DownloadResult passed to execute is both input and output: its current size, total
 * size, state and percent are updated in place, and that same object is published and returned.
 */
public class DownloadAsyncWorker extends
        AsyncTask<DownloadResult, DownloadResult, DownloadResult> {

    private static final String TAG = "DownloadAsyncWorker";

    private static final int BUFFER_SIZE = 256 * 1024;
    private static final int SIZE_DIFF = 500 * 1024;
    private static final int TIME_DIFF = 2000;
    private static final int TIMEOUT = 20 * 1000;
    private String downloadId;
    private DownloadRequest request;

    /**
     * Receives progress, cancellation and final results on the UI thread; when it is null, nothing
     * is notified.
     */
    private ContentChangedListener mChangeListener;

    private DownloadAppDatabaseHelper helper;

    public interface ContentChangedListener {
        void onContentChanged(DownloadResult newResult);
    }

    private static final boolean DEBUG_DOWNLAOD_PROGRESS = true;
    private static final boolean DEBUG_DOWNLAOD_DELAY = false;
    private static final int DOWNLAOD_DELAY_PER_LOOP = 1000;
    public static final int CANCEL_PAUSE = 0;
    public static final int CANCEL_TERMINATE = 1;
    public static final int CANCEL_UNDEFINED = -1;
    /**
     * Last whole-number percent published; it starts at 0, so no progress update is published
     * until the percent reaches 1.
     */
    private int mLastPercent;

    private Context context;

    /**
     * Filled from the database by handleStatisEnd with the "_data1", "_data2" and "_data4" values
     * used in the statistics URL.
     */
    private Map<String, String> statis_params;

    public DownloadAsyncWorker(Context context, String downloadId,
            DownloadRequest request, DownloadAppDatabaseHelper helper, ContentChangedListener changeListener) {
        this.downloadId = downloadId;
        this.request = request;
        this.helper = helper;
        this.mChangeListener = changeListener;
        this.context = context;
        saveFileError = 0;
        cancelState = CANCEL_UNDEFINED;
        statis_params = new HashMap<String, String>();
    }

    /**
     * Records why the worker was cancelled; execDownload reads it after the copy loop to choose
     * STATE_CANCEL or STATE_PAUSED, and CANCEL_UNDEFINED with bytes still missing means the stream
     * ended early.
     */
    private int cancelState = CANCEL_UNDEFINED;

    /**
     * Sets cancelState before cancel(true), so when the background loop sees isCancelled it
     * records STATE_CANCEL; cancel(true) also interrupts the worker thread.
     */
    public void cancelTask() {
        cancelState = CANCEL_TERMINATE;
        this.cancel(true);
    }

    /**
     * Same as cancelTask, but the result is recorded as STATE_PAUSED, leaving the bytes on disk
     * for a later Range resume.
     */
    public void pauseTask() {
        cancelState = CANCEL_PAUSE;
        this.cancel(true);
    }

    /**
     * The database row is written on every chunk, but the listener hears only when the truncated
     * percent changes; for example 12.3 and then 12.9 publish once, and 13.1 publishes again.
     */
    private void saveProgressAndPublish(DownloadResult result) {
        helper.updateDownload(result);
        int percent = (int) result.getPercent();
        if (mLastPercent != percent) {
            mLastPercent = percent;
            publishProgress(result);
        }
    }

    /**
     * Sets the result's current size to the byte count FileInputStream reports as available for
     * the file; a missing file or read error leaves the result unchanged.
     */
    private void syncDBWithRealFile(DownloadResult result,
            File dstFile) {
        if (dstFile != null && dstFile.exists()) {
            
            try {
                FileInputStream fin;
                
                fin = new FileInputStream(dstFile);
                long realSize = fin.available();
                if (realSize != result.getCurrentSize()) {
                    result.setCurrentSize(realSize);
                }
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }
            
            
        }
    }

    /**
     * Error codes held in saveFileError: 0 means no error, and each negative value selects a toast
     * in onPostExecute, except DOWNLOAD_ERROR_UNKNOWN, which shows none.
     */
    private static final int DOWNLOAD_ERROR_SERVER_TIMEOUT = -1;
    private static final int DOWNLOAD_ERROR_SERVER_FILE_NOT_FOUND = -2;
    private static final int DOWNLOAD_ERROR_NOT_ENOUGH_SPACE = -3;
    private static final int DOWNLOAD_ERROR_DOWNLOAD_SIZE = -4;
    private static final int DOWNLOAD_ERROR_NETWORK_ERROR = -5;
    private static final int DOWNLOAD_ERROR_UNKNOWN = -6;

    private int saveFileError = 0;

    /**
     * Every exception is caught inside, so a result is always returned; on failure saveFileError
     * is left set for onPostExecute.
     */
    private DownloadResult execDownload(DownloadResult result) {
        URL url = null;
        InputStream in = null;
        RandomAccessFile raf = null;
        HttpURLConnection urlConnection = null;
        result.setState(DownloadResult.DOWNLOAD_STATE.STATE_DOWNLOADING);
        // Persists the downloading state before any network work starts.
        helper.updateDownload(result, true);
        File downFile = new File(result.getFilePath());
        String downloadurl = request.getUrl();
        long total_size = result.getTotalSize();
        // Bytes already on disk from an earlier run; a nonzero value turns this into a resume.
        long file_size = result.getCurrentSize();
        int download_size_this_time = 0;
        try {
            Logger.d(TAG, "download url:" + downloadurl);
            url = new URL(YoukuUtil.encodeUrl(downloadurl));
            urlConnection = (HttpURLConnection) url.openConnection();
            urlConnection.setConnectTimeout(TIMEOUT);
            urlConnection.setReadTimeout(TIMEOUT);

            // resume from the bytes already on disk
            if (file_size > 0) {
                // For example, 400 bytes on disk sends "bytes=400-", so the response length counts
                // only the remaining bytes.
                urlConnection.setRequestProperty("Range", "bytes=" + file_size
                        + "-");
            }
            in = new BufferedInputStream(urlConnection.getInputStream(),
                    BUFFER_SIZE);
            try {
                // With a Range request this is the remaining length, not the whole file, and it is
                // -1 when the server sends no length. The same variable then serves as the loop's
                // countdown of bytes still expected.
                download_size_this_time = urlConnection.getContentLength();
                // The server length replaces the stored total in the result and the database only
                // on a fresh download, when nothing is on disk yet.
                if (file_size == 0 && total_size != download_size_this_time) {
                    result.setTotalSize(download_size_this_time);
                    helper.updateTotalSize(result.getDownloadId(),
                            result.getTotalSize());
                    total_size = download_size_this_time;
                    Logger.w(TAG,
                            "bad file size:" + result.getName()
                                    + " downloadurl_size not equal to appdetail size,"
                                    + "pkg name:" + result.getPackageName()
                                    + ",url:" + downloadurl);
                }

            } catch (Exception e) {
                e.printStackTrace();
            }

            raf = new RandomAccessFile(downFile, "rw");
            // Write position is total minus remaining; for example, a total of 1000 with 600 bytes
            // returned puts the file pointer at 400, right after the existing bytes. With no
            // length, writing resumes at file_size.
            raf.seek(download_size_this_time < 0 ? file_size
                    : total_size - download_size_this_time);

            if (download_size_this_time > 0) {
                int length = -1;
                byte buffer[] = new byte[BUFFER_SIZE];
                // Each read asks for at most BUFFER_SIZE or the remaining count, whichever is
                // smaller, so writing never goes past the expected end. The loop stops on
                // cancellation, end of stream, a zero count, or the result leaving
                // STATE_DOWNLOADING.
                while (!isCancelled() && download_size_this_time > 0
                        && (length = in.read(buffer, 0,
                                download_size_this_time > BUFFER_SIZE ? BUFFER_SIZE
                                        : download_size_this_time)) > 0
                        && !isCancelled() &&
                        result.getState() == DownloadResult.DOWNLOAD_STATE.STATE_DOWNLOADING) {
                    if (null != raf)
                        raf.write(buffer, 0, length);
                    download_size_this_time -= length;
                    // Current size comes from the countdown; for example, a total of 1000 with 250
                    // left gives 750 bytes and 75 percent.
                    result.setCurrentSize(total_size - download_size_this_time);
                    // Skips the percent when the total is 0 or negative, avoiding a division by
                    // zero.
                    if (total_size > 0) {
                        result.setPercent(100 * (float)result.getCurrentSize()
                                / (float)total_size);
                    }
                    saveProgressAndPublish(result);
                }
            } else {
                // content length unknown: copy until end of stream
                int ch = -1;
                // Copies byte by byte with no progress updates; the countdown stays at or below
                // zero, so the download is then treated as finished.
                while ((ch = in.read()) != -1) {
                    raf.write(ch);
                }
            }

            // Bytes still expected after the loop mean it stopped early: a pause or cancel records
            // that state, and a stop nobody requested throws DownloadSizeException so the catch
            // marks an error.
            if (download_size_this_time > 0) {
                if (cancelState != CANCEL_UNDEFINED) {
                    if (cancelState == CANCEL_TERMINATE) {
                        result.setState(DownloadResult.DOWNLOAD_STATE.STATE_CANCEL);
                    } else if (cancelState == CANCEL_PAUSE) {
                        result.setState(DownloadResult.DOWNLOAD_STATE.STATE_PAUSED);
                    }
                } else if (!isCancelled()) {
                    throw new DownloadSizeException();
                }
            } else {
                // The percent is forced to 100 because the unknown-length path never sets it.
                result.setState(DownloadResult.DOWNLOAD_STATE.STATE_FINISHED);
                result.setPercent(100);
                handleStatisEnd(result);
            }
            helper.updateDownload(result, true);
        } catch (final Exception e) {
            Log.d(TAG, e.toString());
            // Classifies the failure before the state changes, passing the remaining count so the
            // space check knows how much is still needed.
            handleSaveFileError(e, result, download_size_this_time);
            result.setState(DownloadResult.DOWNLOAD_STATE.STATE_ERROR);
            helper.updateDownload(result, true);
            // Published directly so the listener sees the error state during the run, before
            // onPostExecute delivers it again.
            publishProgress(result);
        } finally {
            // Closes the file, stream and connection on every path; close errors are only logged.
            if (null != raf) {
                try {
                    raf.close();
                } catch (IOException e) {
                    Log.e(TAG, "Error in downloadBitmap - " + e);
                }
            }
            if (null != in) {
                try {
                    in.close();
                } catch (IOException e) {
                    Log.e(TAG, "Error in downloadBitmap - " + e);
                }
            }
            if (null != urlConnection) {
                urlConnection.disconnect();
            }
        }
        return result;
    }

    /**
     * The subclass checks come first because FileNotFoundException, SocketTimeoutException and
     * DownloadSizeException are all IOExceptions. Any other IOException is split by connectivity
     * and then free space, and non-IO exceptions leave saveFileError as it was.
     */
    private void handleSaveFileError(Exception e, DownloadResult result,
            long downloadLeftSize) {
        if (e != null) {
            if (e instanceof FileNotFoundException) {
                saveFileError = DOWNLOAD_ERROR_SERVER_FILE_NOT_FOUND;
            } else if (e instanceof SocketTimeoutException) {
                saveFileError = DOWNLOAD_ERROR_SERVER_TIMEOUT;
            } else if (e instanceof DownloadSizeException) {
                saveFileError = DOWNLOAD_ERROR_DOWNLOAD_SIZE;
            } else if (e instanceof IOException) {
                if (!Util.hasInternet()) {
                    saveFileError = DOWNLOAD_ERROR_NETWORK_ERROR;
                } else if (checkSpaceNotEnough(result, downloadLeftSize)) {
                    saveFileError = DOWNLOAD_ERROR_NOT_ENOUGH_SPACE;
                } else {
                    saveFileError = DOWNLOAD_ERROR_UNKNOWN;
                }
            }
        }
    }

    /**
     * Returns true when free space plus the bytes already cached is less than the total; for
     * example, a total of 1000 with 600 left means 400 are cached, so less than 600 bytes free
     * counts as not enough.
     */
    private boolean checkSpaceNotEnough(DownloadResult result, long downloadLeftSize) {
        long totalSize = result.getTotalSize();
        long cachedSize = totalSize - downloadLeftSize;
        if (FileUtils.getFreeSpace(this.context) + (cachedSize) < result
                .getTotalSize()) {
            return true;
        }
        return false;
    }

    @Override
    protected DownloadResult doInBackground(DownloadResult... params) {
        // download
        return execDownload(params[0]);
    }

    /**
     * AsyncTask calls this instead of onPostExecute after cancel; the state set by execDownload is
     * saved again and forwarded, and no error toast is shown on this path.
     */
    @Override
    protected void onCancelled(DownloadResult result) {
        if (result != null) {
            helper.updateDownload(result, true);
            if (this.mChangeListener != null) {
                this.mChangeListener.onContentChanged(result);
            }
        }
    }

    /**
     * Finished results are not forwarded here, so the listener learns of completion only once,
     * through onPostExecute.
     */
    @Override
    protected void onProgressUpdate(DownloadResult... values) {
        if (this.mChangeListener != null && values != null) {
            if (values[0].getState() != DownloadResult.DOWNLOAD_STATE.STATE_FINISHED) {
                this.mChangeListener.onContentChanged(values[0]);
            }
        }
    }

    @Override
    protected void onPostExecute(DownloadResult result) {
        if (result != null && this.mChangeListener != null) {
            this.mChangeListener.onContentChanged(result);
        }

        // Shows a short toast for the stored error code, then resets the code to 0.
        if (saveFileError != 0) {
            switch (saveFileError) {
            case DOWNLOAD_ERROR_NETWORK_ERROR:
                // Toast ... There is no network connection, please try it
                // later.
                if (context != null)
                    Toast.makeText(context, R.string.download_network_error,
                            Toast.LENGTH_SHORT).show();
                break;
            case DOWNLOAD_ERROR_NOT_ENOUGH_SPACE:
                // Toast ...No enough space, please clear something and try
                // again later.
                if (context != null)
                    Toast.makeText(context, R.string.not_enough_space,
                            Toast.LENGTH_SHORT).show();
                break;
            case DOWNLOAD_ERROR_SERVER_FILE_NOT_FOUND:
                // TOAST could not find matched file on server
                if (context != null)
                    Toast.makeText(context, R.string.download_file_error,
                            Toast.LENGTH_SHORT).show();
                break;
            case DOWNLOAD_ERROR_SERVER_TIMEOUT:
                // TOAST server timed out
                if (context != null)
                    Toast.makeText(context, R.string.server_timeout,
                            Toast.LENGTH_SHORT).show();
                break;
            case DOWNLOAD_ERROR_DOWNLOAD_SIZE:
                if (context != null)
                    Toast.makeText(context, R.string.download_size_error,
                            Toast.LENGTH_SHORT).show();
                break;
            }

            saveFileError = 0;

        }
    }

    /**
     * Signals that the stream ended with bytes still expected and no pause or cancel requested; it
     * is mapped to DOWNLOAD_ERROR_DOWNLOAD_SIZE.
     */
    private class DownloadSizeException extends IOException {
    }

    /**
     * Reports the finished download to the statistics service, filling package values from the
     * database and using "store" as the source when NativeAppsManager has none. The GET is sent
     * once, without retry or ETag caching and with no callback, and any exception is only printed.
     */
    private void handleStatisEnd(DownloadResult result) {
        if (result != null) {
            String downloadId = result.getDownloadId();
            helper.fillStatisParams(statis_params, downloadId);
            String from = NativeAppsManager.getInstance().getFromValue();
            try {
                String url = UrlContainerForMarket.market_statis_download(
                        "end",
                        from == null ? "store" : from,
                        statis_params.get("_data1"),
                        result.getName(),
                        statis_params.get("_data4"),
                        statis_params.get("_data2"),
                        null,
                        result.getCurrentSize(),
                        result.getTotalSize());

                HttpRequestManager<Void> httpRequestTask = new HttpRequestManager<Void>();
                HttpIntent httprequest = new HttpIntent(url, "GET");
                httpRequestTask.setRetryTimes(0);
                httpRequestTask.setUseEtagCache(false);
                httpRequestTask.request(httprequest, null);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    }

    /**
     * Builds a statistics download URL from its arguments; only the title is URL-encoded, and the
     * other values are appended as given.
     */
    public static String market_statis_download(String type, String from,
            String pkgname, String title, String version, String versioncode,
            String source, long download_size, long total_size) {
        Logger.i(TAG, "statis_download type:"
                + type + " pkgname:" + pkgname);
        return UrlContainerForMarket.YOUKUTV_MARKET_STATIS
                + "tv/v1/app/statis/download?type=" + type + "&from=" + from
                + "&" + UrlContainerForMarket.statistic + "&package_name="
                + pkgname + "&title=" + YoukuUtil.URLEncoder(title)
                + "&version=" + version + "&version_code=" + versioncode
                + "&source=" + source
                + "&download_size="
                + download_size + "&total_size=" + total_size;
    }

}
