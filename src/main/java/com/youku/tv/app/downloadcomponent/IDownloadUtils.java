/*
 * Declares the download operations a caller can use. A caller starts a new download or restarts a
 * stored one by its id, and uses that id to register or remove observers that receive the
 * download's changes.
 */
package com.youku.tv.app.downloadcomponent;

import com.youku.tv.app.downloadcomponent.data.DownloadRequest;

public interface IDownloadUtils {

    /**
     * requests a download
     *
     * @param request the request to download
     * @return the downloadId of this request
     */

    public String request(DownloadRequest request);

    /**
     * restart the download of an existing downloadId
     *
     * @return the downloadId of this request
     * it will get download result from database, and the notify the related observers if exist.
     * **/
    public String request(String downloadId);

    /**
     * registers the observer to be updated
     *
     * @param downloadId the download id
     * @param observer   the observer to be updated
     */

    public void registerObserver(String downloadId, IDownloadObserver observer);

    /**
     * remove the registered observer from the donwload tasks
     * @param downloadId
     * @param o
     */
    public void removeObserver(String downloadId, IDownloadObserver o);
}
