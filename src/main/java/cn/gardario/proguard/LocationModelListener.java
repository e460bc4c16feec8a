/*
 * Forwards the location module's callbacks to the shared DataModelCenter, marking the "LOCATION"
 * part updated or initialised in its bit flags.
 */
package cn.gardario.proguard;

import cn.gardario.vui.interfaces.DataModelCenterListener;

final class LocationModelListener implements DataModelCenterListener {
    final DataModelCenter center;

    LocationModelListener(DataModelCenter datamodelcenter) {
        center = datamodelcenter;
    }

    @Override
    public void onDataUpdated() {
        center.markUpdated("LOCATION");
    }

    @Override
    public void onInitReady() {
        center.markInitDone("LOCATION");
    }
}
