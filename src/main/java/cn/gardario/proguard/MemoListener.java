/*
 * Forwards the memo module's callbacks to the shared DataModelCenter, marking the "MEMO" part
 * updated or initialised in its bit flags.
 */
package cn.gardario.proguard;

import cn.gardario.vui.interfaces.DataModelCenterListener;

final class MemoListener implements DataModelCenterListener {
    final DataModelCenter center;

    MemoListener(DataModelCenter datamodelcenter) {
        center = datamodelcenter;
    }

    @Override
    public void onDataUpdated() {
        center.markUpdated("MEMO");
    }

    @Override
    public void onInitReady() {
        center.markInitDone("MEMO");
    }
}
