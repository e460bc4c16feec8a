/*
 * Callbacks run on the DownloadCenter thread, not the caller's thread.
 */
package cn.gardario.common.download;

import cn.gardario.common.util.ErrorUtil;

/** Events of a DownloadCenter download. */
public interface IDownloadListener {
    void onDownloadStart();

    void onProgress(long done, long total);

    void onDownloadComplete(String filePath);

    void onError(ErrorUtil error);
}
