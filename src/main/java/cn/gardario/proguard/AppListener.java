/*
 * Forwards the app module's callbacks to the shared DataModelCenter, marking the "APP" part
 * updated or initialised in its bit flags.
 */
package cn.gardario.proguard;

import cn.gardario.vui.interfaces.DataModelCenterListener;

final class AppListener implements DataModelCenterListener {
    final DataModelCenter center;

    AppListener(DataModelCenter datamodelcenter) {
        center = datamodelcenter;
    }

    @Override
    public void onDataUpdated() {
        center.markUpdated("APP");
    }

    @Override
    public void onInitReady() {
        center.markInitDone("APP");
    }
}
