/*
 * Declares the start, stop, far-field, benchmark, listener and command-list operations of a wakeup
 * component, with untyped listener and list parameters.
 */
package cn.gardario.vui.wakeup;

import java.util.List;

public interface IWakeupOperate {
	void startWakeup();

	void stopWakeup();

	void setFarFeild(boolean farFeild);

	List getCommandData();

	void setBenchmark(double benchmark);

	void setWakeupListener(Object l);

	void setCommandData(List wakeupCommand);
	
	void startWakeupByCommand();
}
