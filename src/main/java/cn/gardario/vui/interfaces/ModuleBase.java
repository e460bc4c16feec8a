/*
 * Common lifecycle contract for modules, plus a status query returning ModuleState and a
 * DataModelCenterListener hook.
 */
package cn.gardario.vui.interfaces;

public interface ModuleBase {
	void init();

	void reset();

	void release();

	void start();

	void stop();

	ModuleState getStatus();

	void setListener(DataModelCenterListener dataModelCenterListener);
}
