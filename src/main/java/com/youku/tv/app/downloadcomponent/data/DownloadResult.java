/*
 * Tracks one download's progress and app metadata, and maps it to and from rows of a download
 * table through Cursor and ContentValues. A result starts either from a DownloadRequest, pending
 * with nothing received, or from a Cursor row. toFirstDownloadContentValues writes the full row
 * for insertion, while toUpdateDownloadContentValues writes only the state and the received size.
 * The state is stored as the enum ordinal and read back through DOWNLOAD_STATE.getState, so both
 * sides depend on the order of the constants. Equality goes by download id alone.
 */
package com.youku.tv.app.downloadcomponent.data;

import android.content.ContentValues;
import android.database.Cursor;
import android.text.TextUtils;

public class DownloadResult implements Cloneable{

    /**
     * Values for mDownloadFinishStrategy, which the Cursor constructor reads from column _data5.
     */
    public static final int FINISH_UNDEFINED = 0;   //未定义
    public static final int FINISH_NO_INSTALL = 1;  //完成，无需安装
    public static final int FINISH_INSTALL = 2;     //完成，需安装

    protected String mName;
    protected String mFilePath;
    protected long mTotalSize;
    protected long mCurrentSize;
    protected long mStartTime;
    protected float mPercent;
    protected String mUrl;                       // 下载链接
    protected DOWNLOAD_STATE mState;
    protected String mDownloadId;

    protected String mPackageName = "";
    protected int mVersionCode = -1;
    protected String mVersionName = "";
    protected String mIconUrl = "";
    protected int mDownloadFinishStrategy;    //完成的结果字段
    protected int mFromOtherApp = 0;



    /**
     * Declaration order fixes each ordinal, which toUpdateDownloadContentValues stores and
     * getState decodes. Reordering or inserting constants would change what rows already written
     * mean.
     */
    public static enum DOWNLOAD_STATE {
        STATE_DOWNLOADING, STATE_PENDING, STATE_PAUSED, STATE_ERROR,STATE_FINISHED,STATE_CANCEL;

        public static DOWNLOAD_STATE getState(int state) {
            switch (state) {
            case 0:
                return STATE_DOWNLOADING;
            case 1:
                return STATE_PENDING;
            case 2:
                return STATE_PAUSED;
            case 3:
                return STATE_ERROR;
            case 4:
                return STATE_FINISHED;
            case 5:
                return STATE_CANCEL;
            // Any other stored number, such as -1 or 6, reads back as STATE_ERROR.
            default:
                return STATE_ERROR;
            }
        }

    };


    @Override
    public String toString() {
        return "DownloadResult [mDownloadId=" + mDownloadId + ", mName=" + mName + ", mUrl=" + mUrl + ", mFilePath="
                + mFilePath + ", mTotalSize=" + mTotalSize + ", mCurrentSize=" + mCurrentSize + ", mStartTime="
                + mStartTime + ", mPercent=" + mPercent + ", mPackageName=" + mPackageName + ", mVersionCode="
                + mVersionCode + ", mVersionName=" + mVersionName + ", mIconUrl=" + mIconUrl
                + ", mDownloadFinishStrategy=" + mDownloadFinishStrategy + ", mFromOtherApp=" + mFromOtherApp
                + ", mState=" + mState + "]";
    }

    /**
     * Reads the row at the cursor's current position, so the caller must have moved the cursor
     * onto a row first.
     */
    public DownloadResult(Cursor cursor) {
        super();
        mName = cursor.getString(cursor.getColumnIndex("_name"));
        mFilePath = cursor.getString(cursor.getColumnIndex("_filePath"));
        mStartTime = cursor.getLong(cursor.getColumnIndex("_downloadTime"));
        mCurrentSize = cursor.getInt(cursor.getColumnIndex("_receivedSize"));
        mTotalSize = cursor.getInt(cursor.getColumnIndex("_totalSize"));
        // _percent, _data5 and _fromOtherApp are checked first because getColumnIndex returns -1
        // for an absent column, and then the defaults 0.0, FINISH_UNDEFINED and 0 apply. The other
        // columns are read without that check.
        int percentIndex = cursor.getColumnIndex("_percent");
        mPercent = percentIndex >= 0 ? cursor.getFloat(percentIndex) : 0.0f;
        mState = DOWNLOAD_STATE.getState(cursor.getInt(cursor.getColumnIndex("_downloadState")));
        mUrl = cursor.getString(cursor.getColumnIndex("_url"));
        mDownloadId = cursor.getString(cursor.getColumnIndex("_downloadid"));
        mPackageName = cursor.getString(cursor.getColumnIndex("_data1"));
        mIconUrl = cursor.getString(cursor.getColumnIndex("_data3"));
        // A non-numeric or null _data2 makes parseInt throw NumberFormatException, which is
        // caught, so mVersionCode keeps its initial -1.
        try {
            mVersionCode = Integer.parseInt(cursor.getString(cursor.getColumnIndex("_data2")));
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
        mVersionName = cursor.getString(cursor.getColumnIndex("_data4"));
        int finishStrategyIndex = cursor.getColumnIndex("_data5");
        mDownloadFinishStrategy = finishStrategyIndex >= 0 ? cursor.getInt(finishStrategyIndex) : FINISH_UNDEFINED;
        int fromOtherAppIndex = cursor.getColumnIndex("_fromOtherApp");
        mFromOtherApp = fromOtherAppIndex >= 0 ? cursor.getInt(fromOtherAppIndex) : 0;

    }

    /**
     * Starts a fresh record for a request: nothing received, percent 0, STATE_PENDING, and the
     * current wall-clock time as the start time. The request's size becomes the total size. The
     * request's file must be non-null, since getAbsolutePath is called on it.
     */
    public DownloadResult(DownloadRequest request) {
        super();
        this.mUrl = request.getUrl();
        this.mName = request.getName();
        this.mCurrentSize = 0;
        this.mTotalSize = request.getRequestSize();
        mPercent = 0.0f;
        this.mFilePath = request.getFilePath().getAbsolutePath();
        this.mState = DOWNLOAD_STATE.STATE_PENDING;
        mStartTime = System.currentTimeMillis();
        this.mPackageName = request.getPackageName();
        this.mVersionCode = request.getVersionCode();
        this.mIconUrl = request.getIconUrl();
        this.mDownloadId = request.getDownloadId();
        this.mVersionName = request.getVersionName();
        this.mFromOtherApp = request.getFromOtherApp();
    }



    public long getTotalSize() {
        return mTotalSize;
    }

    public void setTotalSize(long mTotalSize) {
        this.mTotalSize = mTotalSize;
    }

    public long getCurrentSize() {
        return mCurrentSize;
    }

    public void setCurrentSize(long mCurrentSize) {
        this.mCurrentSize = mCurrentSize;
    }

    public long getStartTime() {
        return mStartTime;
    }

    public void setStartTime(long mStartTime) {
        this.mStartTime = mStartTime;
    }

    public String getName() {
        return mName;
    }

    public void setName(String name) {
        this.mName = name;
    }

    public String getUrl() {
        return mUrl;
    }

    public void setUrl(String url) {
        this.mUrl = url;
    }

    public String getFilePath() {
        return mFilePath;
    }

    public void setFilePath(String filePath) {
        this.mFilePath = filePath;
    }

    public DOWNLOAD_STATE getState() {
        return mState;
    }

    public void setState(DOWNLOAD_STATE state) {
        this.mState = state;
    }

    public String getDownloadId() {
        return mDownloadId;
    }

    public void setDownloadId(String mDownloadId) {
        this.mDownloadId = mDownloadId;
    }

    public float getPercent() {
        return mPercent;
    }

    public void setPercent(float percent) {
        mPercent = percent;
    }

    public String getVersionName() {
        return mVersionName;
    }

    public void setVersionName(String mVersionName) {
        this.mVersionName = mVersionName;
    }

    public String getIconUrl() {
        return mIconUrl;
    }

    public void setIconUrl(String url) {
        this.mIconUrl = url;
    }

    public int getVersionCode() {
        return mVersionCode;
    }

    public String getPackageName() {
        return mPackageName;
    }

    /**
     * Two results are equal when both download ids are non-empty and match, or when both are empty
     * or null. One empty and one set gives false, as does a null or non-DownloadResult argument.
     */
    @Override
    public boolean equals(Object o) {
        boolean state = false;
        if (o != null && o instanceof DownloadResult) {
            DownloadResult pr = (DownloadResult) o;
            if (TextUtils.isEmpty(mDownloadId) && TextUtils.isEmpty(pr.mDownloadId)) {
                state = true;
            } else if (!TextUtils.isEmpty(mDownloadId) && !TextUtils.isEmpty(pr.mDownloadId)) {
            	state = mDownloadId.equals(pr.mDownloadId);
            }
        }
        return state;
    }

    /**
     * Sums the package name's hash, skipped when it is empty or null, and the version code, so an
     * empty package with version -1 hashes to -1. The download id plays no part here.
     */
    @Override
    public int hashCode() {
        int hashcode = 0;
        if (!TextUtils.isEmpty(mPackageName)) {
            hashcode += mPackageName.hashCode();
        }
        hashcode += mVersionCode;
        return hashcode;
    }

    /**
     * The first row of a download in AppsDatabaseHelper's table, with the app's metadata in
     * _data1.._data4 as DownloadResult(Cursor) reads them back.
     */
    public ContentValues toFirstDownloadContentValues() {
        // Starts from the update values with the received size included, so the row also gets
        // _downloadState and _receivedSize. The percent, the finish strategy and the
        // from-other-app flag are not put here.
        ContentValues values = toUpdateDownloadContentValues(true);
        values.put("_downloadid", mDownloadId);
        values.put("_url", mUrl);
        values.put("_name", mName);
        values.put("_filePath", mFilePath);
        values.put("_totalSize", mTotalSize);
        values.put("_downloadTime", mStartTime);
        values.put("_data1", mPackageName);
        // Stored as an integer, while the Cursor constructor reads _data2 back as a string and
        // parses it.
        values.put("_data2", mVersionCode);
        values.put("_data3", mIconUrl);
        values.put("_data4", mVersionName);
        return values;
    }

    /**
     * The state, and the received size when isUpdateCurrentSize is set.
     */
    public ContentValues toUpdateDownloadContentValues(boolean isUpdateCurrentSize) {
        ContentValues values = new ContentValues();
        // mState must be non-null here. Its ordinal, for example 2 for STATE_PAUSED, is the number
        // getState maps back.
        values.put("_downloadState", mState.ordinal());
        if (isUpdateCurrentSize) {
            values.put("_receivedSize", mCurrentSize);
        }
        return values;
    }

    /**
     * Zero, which is FINISH_UNDEFINED, unless it was read from a row that has _data5 or set
     * through the setter.
     */
    public int getDownloadFinishStrategy() {
        return mDownloadFinishStrategy;
    }

    public void setDownloadFinishStrategy(int mDownloadFinishStrategy) {
        this.mDownloadFinishStrategy = mDownloadFinishStrategy;
    }

	/**
	 * 0 unless it was taken from a request, from a row with a _fromOtherApp column, or set through
	 * the setter.
	 */
	public int getFromOtherApp() {
		return mFromOtherApp;
	}

	public void setFromOtherApp(int mFromOtherApp) {
		this.mFromOtherApp = mFromOtherApp;
	}
}
