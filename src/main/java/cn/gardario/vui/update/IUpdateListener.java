/*
 * Reports the update download from its start, through byte progress, to the saved file's path, or
 * reports its cancellation or an error.
 */
package cn.gardario.vui.update;

import cn.gardario.common.util.ErrorUtil;

/** Host-facing events of the SDK self-update. */
public interface IUpdateListener {
    void onCancel();

    void onDownloadStart();

    void onDownloadProgress(long done, long total);

    void onDownloadComplete(String filePath);

    void onError(ErrorUtil error);
}
