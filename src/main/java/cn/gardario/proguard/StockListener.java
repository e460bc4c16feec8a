/*
 * Forwards the stock module's callbacks to the shared DataModelCenter, marking the "STOCK" part
 * updated or initialised in its bit flags.
 */
package cn.gardario.proguard;

import cn.gardario.vui.interfaces.DataModelCenterListener;

final class StockListener implements DataModelCenterListener {
    final DataModelCenter center;

    StockListener(DataModelCenter datamodelcenter) {
        center = datamodelcenter;
    }

    @Override
    public void onDataUpdated() {
        center.markUpdated("STOCK");
    }

    @Override
    public void onInitReady() {
        center.markInitDone("STOCK");
    }
}
