/*
 * Two no-argument notifications: one when ready, one after each data reload.
 */
package cn.gardario.vui.interfaces;

/** Events of a data model: its init is ready, its data was (re)loaded. */
public interface DataModelCenterListener {
    void onInitReady();

    void onDataUpdated();
}
