/*
 * A single start-up task that InitWizardCenter runs on its own thread.
 */
package cn.gardario.common.wizard;

/** One step run by InitWizardCenter. */
public interface IInitWizardOperate {
    void initialization();
}
