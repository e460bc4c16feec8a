/*
 * Callback delivering one string result together with an ErrorUtil error value.
 */
package cn.gardario.vui.interfaces;

import cn.gardario.common.util.ErrorUtil;

public interface StringResultCallback {
    public void onStringResult(String stringResult, ErrorUtil error);
}
