/*
 * Callback that receives a DownloadInfo when a download changes.
 */
package com.youku.tv.app.download;

public interface IDownloadObserver {
    public void onDownloadChanged(DownloadInfo info);
}
