/*
 * Shared integer codes for download states and network checks, plus I/O tuning values.
 */
package com.youku.tv.app.download.utils;

public final class Constants {
    public final static String TAG = "DownloadManager";
    /**
     * Values stored in DownloadInfo.mDownloadState. Only STATUS_PENDING is used to allow a start.
     */
    public static final int STATUS_RUNNING = 0;
    public static final int STATUS_PENDING = 1;
    public static final int STATUS_PAUSED = 2;
    public static final int STATUS_ERROR = 3;
    public static final int STATUS_FINISHED = 4;
    public static final int STATUS_CANCEL = 5;
    public static final int STATUS_WAITING_FOR_NETWORK = 6;
    public static final int STATUS_WAITING_TO_RETRY = 7;
    public static final int STATUS_DEVICE_NOT_FOUND_ERROR = 8;
    public static final int STATUS_INSUFFICIENT_SPACE_ERROR = 9;
    public static final int STATUS_OTHER_ERROR = 10;

    public static final int NETWORK_OK = 0;
    public static final int NETWORK_NO_CONNECTION = 1;


    /**
     * MIN_PROGRESS_STEP below equals this value, 8192.
     */
    public static final int BUFFER_SIZE = 8192;
    public static final long MIN_PROGRESS_TIME = 2000;
    public static final int MIN_PROGRESS_STEP = BUFFER_SIZE;

    public static final int MAX_RETRIES = 5;

}
