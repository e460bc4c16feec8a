/*
 * Callback delivering one StockInfo result together with an ErrorUtil error value.
 */
package cn.gardario.vui.interfaces;

import cn.gardario.common.util.ErrorUtil;
import cn.gardario.vui.modes.StockInfo;

public interface StockCallback {
    public void onStockResult(StockInfo stockInfo, ErrorUtil error);
}
