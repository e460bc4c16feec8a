/*
 * Adds one no-argument cancel method to the ModuleState contract.
 */
package cn.gardario.vui.interfaces;

public interface CancellableService extends ModuleState {
    public void cancel();
}
