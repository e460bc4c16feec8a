/*
 * Holds the parameters of one download: source URL, display name, target file and expected size,
 * plus app metadata (package name, version code and name, icon URL), a download id and a
 * from-other-app flag. Three constructors chain into the ten-argument one, with the shorter forms
 * supplying a generated id and a flag of 0. Another constructor builds a request back out of a
 * DownloadResult. URL, name, file and size are fixed once built, while the metadata, id and flag
 * have setters.
 */
package com.youku.tv.app.downloadcomponent.data;

import com.youku.tv.app.packagedownloadcomponent.utils.DownloadIDGenerator;

import java.io.File;

public class DownloadRequest {

    private String mUrl;
    private String mName;
    private File mFilePath;
    private long mRequestSize;  //请求大小

    /**
     * Every constructor assigns this field and the ones below, so these initial values are
     * replaced during construction, possibly by null.
     */
    protected String mPackageName = "";
    protected int mVersionCode = -1;
    protected String mVersionName = "";
    protected String mIconUrl = "";
    protected String mDownloadId;
    protected int mFromOtherApp = 0;


    public DownloadRequest(String mUrl, String mName, File mFilePath, String mPackageName,
     String mVersionName, int mVersionCode, String mIconUrl, long mRequestSize,String downloadId, int fromOtherApp) {
        this.mUrl = mUrl;
        this.mName = mName;
        this.mFilePath = mFilePath;
        this.mRequestSize = mRequestSize;
        this.mPackageName = mPackageName;
        this.mVersionCode = mVersionCode;
        this.mIconUrl = mIconUrl;
        this.mVersionName = mVersionName;
        mDownloadId = downloadId;
        this.mFromOtherApp = fromOtherApp;
    }

    /**
     * Copies only identity and metadata from the result, and the result's total size becomes the
     * request size. Received size, percent, state, start time and finish strategy are not carried
     * over.
     */
    public DownloadRequest(DownloadResult result) {
        this.mUrl = result.getUrl();
        this.mName = result.getName();
        // new File throws NullPointerException when the result holds no file path.
        this.mFilePath = new File(result.getFilePath());
        this.mPackageName = result.getPackageName();
        this.mVersionName = result.getVersionName();
        this.mVersionCode = result.getVersionCode();
        this.mIconUrl = result.getIconUrl();
        this.mRequestSize = result.getTotalSize();
        this.mDownloadId = result.getDownloadId();
        this.mFromOtherApp = result.getFromOtherApp();
    }

    /**
     * Same as the full constructor, with the from-other-app flag set to 0.
     */
    public DownloadRequest(String mUrl, String mName, File mFilePath, String mPackageName,
    		String mVersionName, int mVersionCode, String mIconUrl, long mRequestSize, String downloadID){
    	this(mUrl, mName, mFilePath, mPackageName, mVersionName, mVersionCode, mIconUrl, mRequestSize, downloadID, 0);
    }

    public DownloadRequest(String mUrl, String mName, File mFilePath, String mPackageName,
            String mVersionName, int mVersionCode, String mIconUrl, long mRequestSize) {
    	// The id comes from DownloadIDGenerator, given this request's package name and version
    	// code, and the from-other-app flag is 0.
    	this(mUrl, mName, mFilePath, mPackageName, mVersionName, mVersionCode, mIconUrl, mRequestSize, DownloadIDGenerator.genDownloadID(mPackageName, mVersionCode), 0);
    }

    public String getUrl() {
        return mUrl;
    }

    public String getName() {
        return mName;
    }

    public File getFilePath() {
        return mFilePath;
    }

    public long getRequestSize() {
        return mRequestSize;
    }

    public String getPackageName() {
        return mPackageName;
    }

    public void setPackageName(String mPackageName) {
        this.mPackageName = mPackageName;
    }

    public int getVersionCode() {
        return mVersionCode;
    }

    public void setVersionCode(int mVersionCode) {
        this.mVersionCode = mVersionCode;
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

    public void setIconUrl(String mIconUrl) {
        this.mIconUrl = mIconUrl;
    }

	public int getFromOtherApp() {
		return mFromOtherApp;
	}

	public void setFromOtherApp(int mFromOtherApp) {
		this.mFromOtherApp = mFromOtherApp;
	}

	public String getDownloadId() {
		return mDownloadId;
	}

	public void setDownloadId(String mDownloadId) {
		this.mDownloadId = mDownloadId;
	}
}
