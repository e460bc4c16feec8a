/*
 * Thread base with volatile flags that other threads set to end run() early.
 */
package cn.gardario.proguard;

abstract class StoppableThread extends Thread {
	private boolean started = false;
	protected volatile boolean aborted = false;
	protected volatile boolean stopRequested = false;

	public void requestStop() {
		this.stopRequested = true;
	}
}
