/*
 * Adapts a StockDataModel to CancellableService by forwarding each cancel call to the model's
 * cancelTask.
 */
package cn.gardario.proguard;

import cn.gardario.vui.interfaces.CancellableService;

final class CallbackForwarder implements CancellableService
{
    final StockDataModel model;

    CallbackForwarder(StockDataModel stockDataModel)
    {
        this.model = stockDataModel;
    }

    @Override
    public void cancel()
    {
        this.model.cancelTask();
    }
}
