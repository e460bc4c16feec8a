/*
 * Lifecycle shell for the stock module. start reloads the timeouts and then tells the center
 * listener it is ready and updated. getStatus hands out a CallbackForwarder built around this
 * model. cancelTask, reached from reset and release, detaches the listener of any tracked
 * StockQueryTask before cancelling it.
 */
package cn.gardario.proguard;

import cn.gardario.common.util.LogUtil;
import cn.gardario.preference.TimeoutConfig;
import cn.gardario.vui.interfaces.CancellableService;
import cn.gardario.vui.interfaces.DataModelCenterListener;
import cn.gardario.vui.interfaces.ExtendedModule;
import cn.gardario.vui.interfaces.ModuleState;
import cn.gardario.vui.interfaces.StockCallback;
import cn.gardario.vui.util.MathUtil;

public class StockDataModel implements ExtendedModule {

    private DataModelCenterListener callback = null;
    private StockQueryTask task = null;
    private CancellableService requestListener = new CallbackForwarder(this);

    public StockDataModel() {
    }

    @Override
    public void init() {

    }

    final void cancelTask() {
        if (task != null) {
            // Clearing the listener first means a result that finishes after cancellation is
            // delivered to no one.
            task.setListener((StockCallback) null);
            task.cancel(true);
        }
    }

    @Override
    public void reset() {
        cancelTask();
    }

    @Override
    public void setListener(DataModelCenterListener listener) {
        this.callback = listener;
    }

    @Override
    public void start() {
        LogUtil.d("StockDataModel", "stock startTime:" + MathUtil.getNowTime());
        // Loads the timeouts before the ready signal, so later requests read the current values.
        TimeoutConfig.loadTimeouts();
        if (this.callback != null) {
            this.callback.onInitReady();
        }

        if (this.callback != null) {
            this.callback.onDataUpdated();
        }
        LogUtil.d("StockDataModel", "stock startTime:" + MathUtil.getNowTime());
    }

    @Override
    public void stop() {

    }

    @Override
    public ModuleState getStatus() {
        return this.requestListener;
    }

    @Override
    public void release() {
        cancelTask();
        if (task != null) {
            this.task = null;
        }
    }
}
