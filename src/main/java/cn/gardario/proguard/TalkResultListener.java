/*
 * Passes a result listener's output to the talk manager: errors go to onTalkError and results to
 * onTalkProtocal.
 */
package cn.gardario.proguard;

import cn.gardario.common.util.ErrorUtil;
import cn.gardario.preference.PreferenceConfig;

final class TalkResultListener implements ResultListener {
    final RecognizerTalkManager talk;

    TalkResultListener(RecognizerTalkManager manager) {
        this.talk = manager;
    }

    @Override
    public final void onError(int i, ErrorUtil error) {
        // The integer argument is not used.
        this.talk.onTalkError(error);
    }

    @Override
    public final void onResult(String result) {
        // Null or empty results are replaced by the online no-result protocol.
        if (result == null || result.equals("")) {
            result = PreferenceConfig.onlineNoResultProtocol;
        }
        this.talk.onTalkProtocal(result);
    }
}
