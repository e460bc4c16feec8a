/*
 * Stops the manager's scan and then its UPnP server on a separate thread; stopScanner checks that
 * both exist first.
 */
package cn.gardario.proguard;

final class ControlStopTask implements Runnable {
	private final ControlOperateImpl controller;

	ControlStopTask(ControlOperateImpl controller) {
		this.controller = controller;
	}

	@Override
	public void run() {
		controller.recognizer.clientManager.stopScan();
		controller.recognizer.upnpServer.stop();
	}
}
