/*
 * Marks an observer of download changes, re-declaring onDownloadChanged with the same
 * DownloadResult signature.
 */
package com.youku.tv.app.downloadcomponent;

import com.youku.tv.app.downloadcomponent.data.DownloadResult;

public interface IThreadDownloadObserver extends IDownloadObserver {
    @Override
    public void onDownloadChanged(DownloadResult result);
}
