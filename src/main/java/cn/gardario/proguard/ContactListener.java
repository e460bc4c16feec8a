/*
 * Forwards the contact module's callbacks to the shared DataModelCenter, marking the "CONTACT"
 * part updated or initialised in its flags.
 */
package cn.gardario.proguard;

import cn.gardario.vui.interfaces.DataModelCenterListener;

final class ContactListener implements DataModelCenterListener {
    final DataModelCenter center;

    ContactListener(DataModelCenter datamodelcenter) {
        center = datamodelcenter;
    }

    @Override
    public void onDataUpdated() {
        center.markUpdated("CONTACT");
    }

    @Override
    public void onInitReady() {
        center.markInitDone("CONTACT");
    }
}
