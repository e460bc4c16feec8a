/*
 * Forwards the music module's callbacks to the shared DataModelCenter, marking the "MUSIC" part
 * updated or initialised in its bit flags.
 */
package cn.gardario.proguard;

import cn.gardario.vui.interfaces.DataModelCenterListener;

final class MusicListener implements DataModelCenterListener {
    final DataModelCenter center;

    MusicListener(DataModelCenter datamodelcenter) {
        center = datamodelcenter;
    }

    @Override
    public void onDataUpdated() {
        center.markUpdated("MUSIC");
    }

    @Override
    public void onInitReady() {
        center.markInitDone("MUSIC");
    }
}
