/*
 * Sends scene results back over the channel chosen by the center's messageType: a broadcast
 * through broadcastHelper for "BROADCAST", or the IFullVoiceListener for "AIDL". Any other type
 * drops the event.
 */
package cn.gardario.proguard;

final class SceneListenerAdapter implements SceneListener {

	final FullVoiceCenter center;

	SceneListenerAdapter(FullVoiceCenter center) {
		this.center = center;
	}

	@Override
	public void onReset() {
	}

	@Override
	public void onSceneDone(String service) {
		if (center.messageType.equals("BROADCAST")) {
			center.broadcastHelper
					.broadcast("cn.gardario.vui.fullvoice.scene.done", "", "");
		} else if (center.messageType.equals("AIDL")) {
			// listener is null until setFullVoiceListener runs, so AIDL mode needs it set first.
			center.listener.onSceneCommandDone(service);
		}
	}

	@Override
	public void onSceneCallback(String unknownText, String protocal) {
		if (center.messageType.equals("BROADCAST")) {
			center.broadcastHelper.broadcast(
					"cn.gardario.vui.fullvoice.scene.callback", unknownText,
					protocal);
		} else if (center.messageType.equals("AIDL")) {
			center.listener.onSceneProtocol(protocal);
		}
	}
}
