/*
 * Forwards the weather module's callbacks to the shared DataModelCenter, marking the "WEATHER"
 * part updated or initialised in its bit flags.
 */
package cn.gardario.proguard;

import cn.gardario.vui.interfaces.DataModelCenterListener;

final class WeatherListener implements DataModelCenterListener {
    final DataModelCenter center;

    WeatherListener(DataModelCenter datamodelcenter) {
        center = datamodelcenter;
    }

    @Override
    public void onDataUpdated() {
        center.markUpdated("WEATHER");
    }

    @Override
    public void onInitReady() {
        center.markInitDone("WEATHER");
    }
}
