/*
 * Forwards the POI module's callbacks to the shared DataModelCenter, marking the "POI" part
 * updated or initialised in its bit flags.
 */
package cn.gardario.proguard;

import cn.gardario.vui.interfaces.DataModelCenterListener;

final class PoiListener implements DataModelCenterListener {
    final DataModelCenter center;

    PoiListener(DataModelCenter datamodelcenter) {
        center = datamodelcenter;
    }

    @Override
    public void onDataUpdated() {
        center.markUpdated("POI");
    }

    @Override
    public void onInitReady() {
        center.markInitDone("POI");
    }
}
