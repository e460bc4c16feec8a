/*
 * Relays download events from the download component to the talk manager's update listener,
 * logging each one under the RecognizerTalk tag. Every callback checks the listener for null
 * first, so events with no listener registered are only logged. Completion also resets shared
 * manager state: the download center's URL is emptied and the recognize status string is cleared.
 */
package cn.gardario.proguard;

import cn.gardario.common.download.IDownloadListener;
import cn.gardario.common.util.ErrorUtil;
import cn.gardario.common.util.LogUtil;

final class DownloadCallback implements IDownloadListener {
    final RecognizerTalkManager talk;

    DownloadCallback(RecognizerTalkManager manager) {
        this.talk = manager;
    }

    @Override
    public final void onDownloadComplete(String filePath) {
        LogUtil.d("RecognizerTalk", "onDownloadComplete:" + filePath);
        // Empties the URL held by the download center once the download completes; skipped when no
        // download center exists.
        if (this.talk.downloadCenter != null) {
            this.talk.downloadCenter.setUrl("");
        }
        if (this.talk.updateListener != null) {
            this.talk.updateListener.onDownloadComplete(filePath);
        }
        // Cleared whether or not a listener is registered, so every completed download resets it.
        this.talk.recognizeStatus = "";
    }

    @Override
    public final void onDownloadStart() {
        LogUtil.d("RecognizerTalk", "onDownloadStart");
        if (this.talk.updateListener != null) {
            this.talk.updateListener.onDownloadStart();
        }
    }

    @Override
    public final void onError(ErrorUtil error) {
        LogUtil.d("RecognizerTalk", "onError:" + error.code + ";" + error.message);
        if (this.talk.updateListener != null) {
            this.talk.updateListener.onError(error);
        }
    }

    @Override
    public final void onProgress(long current, long total) {
        LogUtil.d("RecognizerTalk", "onProgress:" + current + ";" + total);
        if (this.talk.updateListener != null) {
            this.talk.updateListener.onDownloadProgress(current, total);
        }
    }
}
