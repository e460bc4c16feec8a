/*
 * Gives the host engine readiness, start and stop, the recognized word on success, and errors.
 */
package cn.gardario.vui.wakeup;

import cn.gardario.common.util.ErrorUtil;

/** Host-facing wake-up events. */
public interface IWakeupListener {
    void onInitDone();

    void onStart();

    void onStop();

    void onSuccess(String word);

    void onError(ErrorUtil error);
}
