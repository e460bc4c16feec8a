/*
 * Both callbacks come from the UpdateCenter thread, and neither comes after cancel.
 */
package cn.gardario.common.update;

import cn.gardario.common.util.ErrorUtil;

/** Result of an UpdateCenter check: the URL of a newer package ("" when up to date), or an error. */
public interface IUpdateListener {
    void onUpdateResult(String updateUrl);

    void onError(ErrorUtil error);
}
