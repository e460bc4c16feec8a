/*
 * Base class for the web server's request handlers. It keeps the Android context the handlers
 * share and offers deleteFile. deleteFile looks for a named file in the apk folder under the
 * external app root, falls back to the internal one, cancels any matching download record, and
 * then removes the file.
 */
package com.youku.tv.app.webserver.handler;

import android.content.Context;
import android.os.Environment;
import android.text.TextUtils;

import com.youku.lib.util.CollectionUtil;
import com.youku.tv.app.download.DownloadInfo;
import com.youku.tv.app.download.utils.DownloadFileUtils;
import com.youku.tv.app.packagedownloadcomponent.AppManagementService;

import java.io.File;

import org.apache.http.protocol.HttpRequestHandler;

public abstract class AbsHttpHandler implements HttpRequestHandler {
    protected Context mContext;

    public AbsHttpHandler(Context context){
        this.mContext = context;
    }

    /**
     * Returns true only when the file was found and is gone afterwards. An empty name, a name
     * listed in neither apk folder, or a file that no longer exists all yield false. Names are
     * compared exactly with directory entries, so a name containing a path separator never
     * matches.
     */
    public boolean deleteFile(String fileName){
        boolean ret = false;
        if(!TextUtils.isEmpty(fileName)) {
            File file = null;
            // The external folder is searched only while storage is mounted; otherwise the lookup
            // goes straight to the internal root.
            if(Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState()) ) {
                File root = new File(DownloadFileUtils.getExternAppRoot(mContext), "apk");
                String[] names = root.list();
                if(CollectionUtil.isNotEmpty(names)){
                    for(String name : names){
                        if(name.equals(fileName)){
                            file = new File(root, fileName);
                            break;
                        }
                    }
                }
            }
            if(file == null){
                //Try inner path.
                File root = new File(DownloadFileUtils.getInternAppRoot(mContext), "apk");
                String[] names = root.list();
                if(CollectionUtil.isNotEmpty(names)){
                    for(String name : names){
                        if(name.equals(fileName)){
                            file = new File(root, fileName);
                            break;
                        }
                    }
                }
            }
            if(file != null){
                if(file.exists()) {
                    // The file name is used as the download id. When a record exists, its download
                    // is cancelled by package name before the file is removed.
                    DownloadInfo info = AppManagementService
                            .getInstance(mContext)
                            .queryDownloadInfoByDownloadId(fileName);


                    if(info != null) {
                        //Remove from download list
                        AppManagementService.getInstance(mContext)
                                .cancelDownload(info.mPackageName);
                    }
                    // A failed delete still counts as success if the file no longer exists.
                    ret = file.delete() || !file.exists();
                }
            }

        }
        return ret;

    }

}
