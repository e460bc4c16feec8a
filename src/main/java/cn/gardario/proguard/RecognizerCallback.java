/*
 * Receives the outcome of one request; VoiceLogUploader calls either onError or onResult per run,
 * never both.
 */
package cn.gardario.proguard;

import cn.gardario.common.util.ErrorUtil;

public interface RecognizerCallback {
    void onError(ErrorUtil error);

    void onResult(String result);
}
