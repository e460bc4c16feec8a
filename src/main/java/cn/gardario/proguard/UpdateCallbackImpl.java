/*
 * Listener handed to the update check: a result is stored on the RecognizerTalkManager, and an
 * error is forwarded to its updateListener.
 */
package cn.gardario.proguard;

import cn.gardario.common.update.IUpdateListener;
import cn.gardario.common.util.ErrorUtil;
import cn.gardario.common.util.LogUtil;

/** Keeps the update URL found by UpdateCenter (for download) and passes errors to the host. */
final class UpdateCallbackImpl implements IUpdateListener {
    final RecognizerTalkManager talk;

    UpdateCallbackImpl(RecognizerTalkManager manager) {
        this.talk = manager;
    }

    @Override
    public void onUpdateResult(String updateUrl) {
        LogUtil.d("RecognizerTalk", "update url:" + updateUrl);
        // null is stored as the empty string, so this method never sets recognizeStatus to null.
        this.talk.recognizeStatus = updateUrl == null ? "" : updateUrl;
    }

    @Override
    public void onError(ErrorUtil error) {
        // Without a host listener the error is dropped.
        if (this.talk.updateListener != null) {
            this.talk.updateListener.onError(error);
        }
    }
}
