/*
 * Forwards a session's callbacks to its SessionCenter. Each result is recorded and passed to the
 * output listener, and onDone clears the current session.
 */
package cn.gardario.proguard;

final class ForwardingListener implements ResultListener2 {

	final SessionCenter owner;


	ForwardingListener(SessionCenter center) {
		owner = center;
	}


	@Override
	public void onDone() {
		owner.currentSession = null;
	}


	@Override
	public void onResult(String resultJson, String service, String domain) {
		owner.recordResult(resultJson);
		if (owner.outputListener != null) {
			owner.outputListener.onMessage(resultJson, service, domain);
		}
	}
}
