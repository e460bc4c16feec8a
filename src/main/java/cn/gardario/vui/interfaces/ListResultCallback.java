/*
 * Callback delivering an untyped result List together with an ErrorUtil error value.
 */
package cn.gardario.vui.interfaces;

import cn.gardario.common.util.ErrorUtil;

import java.util.List;

public interface ListResultCallback {
    public void onListResult(List results, ErrorUtil error);
}
