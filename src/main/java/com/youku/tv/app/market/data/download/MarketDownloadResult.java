/*
 * Extends the generic download record with package name, version code, version name and icon URL,
 * kept in the download table's columns _data1 to _data4. One constructor reads those columns back
 * from a cursor. The other copies them from a request and sets the download id to the same
 * package-hash-plus-version value that DownLoadDataUtils.genDownloadID produces. That match lets
 * lookups by package and version find the task.
 */
package com.youku.tv.app.market.data.download;

import android.content.ContentValues;
import android.database.Cursor;
import android.text.TextUtils;

import com.youku.tv.app.downloadcomponent.data.DownloadResult;

public class MarketDownloadResult extends DownloadResult {
    protected String packageName="";
    /**
     * -1 marks a version code that was never set or could not be parsed.
     */
    protected int versionCode=-1;
    protected String versionName="";
    protected String iconUrl="";
    
    public MarketDownloadResult(Cursor cursor) {
        super(cursor);
        packageName= cursor.getString(cursor.getColumnIndex("_data1"));
        iconUrl = cursor.getString(cursor.getColumnIndex("_data3"));
        try{
            String idStr = cursor.getString(cursor.getColumnIndex("_data2"));
            // A null or non-numeric _data2 throws NumberFormatException, which is printed and
            // leaves versionCode at -1.
            versionCode = Integer.parseInt(idStr);
        }catch(NumberFormatException e){
            e.printStackTrace();
        }
        versionName = cursor.getString(cursor.getColumnIndex("_data4"));
    }

    public MarketDownloadResult(MarketDownloadRequest downloadRequest) {
        super(downloadRequest);
        this.packageName=downloadRequest.packageName;
        this.versionCode = downloadRequest.versionCode;
        this.iconUrl = downloadRequest.iconUrl;
        // Must follow the packageName and versionCode assignments, because hashCode reads them.
        // For example, a name hash of 100 and version 5 give id "105".
        this.mDownloadId =String.valueOf( this.hashCode());
        this.versionName = downloadRequest.versionName;
    }

    public String getVersionName() {
        return versionName;
    }


    public void setVersionName(String versionName) {
        this.versionName = versionName;
    }


    @Override
    public ContentValues toFirstDownloadContentValues(){
        ContentValues cv=super.toFirstDownloadContentValues();
        // Uses the same column keys the cursor constructor reads, so a stored row reads back into
        // the same fields.
        cv.put("_data1", this.packageName);
        cv.put("_data2", this.versionCode);
        cv.put("_data3", this.iconUrl);
        cv.put("_data4", this.versionName);
        return cv;
    }

    @Override
    public boolean equals(Object o) {
        boolean isEqual=false;
        // Equality is by download id only: two empty ids match, and one empty id never matches a
        // non-empty one.
        if(o!=null&&o instanceof MarketDownloadResult){
            MarketDownloadResult mdr=(MarketDownloadResult)o;
            if(TextUtils.isEmpty(this.mDownloadId)&&TextUtils.isEmpty(mdr.mDownloadId)){
                return true;
            }
            if(!TextUtils.isEmpty(this.mDownloadId)&&!TextUtils.isEmpty(mdr.mDownloadId)){
                isEqual=this.mDownloadId.equals(mdr.mDownloadId);
            }
        }
        return isEqual;
    }
    
    @Override
    public int hashCode() {
        // Adds the package name's hash (0 when empty) to versionCode with wrapping int math, the
        // same formula as genDownloadID.
        int hashcode = 0;
        if(!TextUtils.isEmpty(packageName)){
            hashcode +=packageName.hashCode() ;
        }
        return hashcode+versionCode;
    }
    
    
    public String getIconUrl() {
        return iconUrl;
    }


    public void setIconUrl(String iconUrl) {
        this.iconUrl = iconUrl;
    }


    public int getVersionCode() {
        return versionCode;
    }


    public String getPackageName() {
        return packageName;
    }


    @Override
    public Object clone() throws CloneNotSupportedException {
        return super.clone();
    }
    
    

}
