/*
 * Exposes the server role of the RecognizerTalkManager: starting and stopping a TCP server and a
 * service announcer on the configured port, sending custom data to the current control client, and
 * registering server listeners. Connection state is read from the manager's talkEnabled flag,
 * which NewChannelOperateImpl sets as clients connect and disconnect.
 */
package cn.gardario.proguard;

import cn.gardario.common.util.LogUtil;
import cn.gardario.preference.PreferenceConfig;
import cn.gardario.vui.server.IServer3Listener;
import cn.gardario.vui.server.IServerListener;
import cn.gardario.vui.server.IServerOperate;

final class ServerOperateImpl implements IServerOperate {
	private final RecognizerTalkManager recognizer;

	ServerOperateImpl(RecognizerTalkManager recognizer) {
		this.recognizer = recognizer;
	}

	@Override
	public String getServerIpAddress() {
		return NetworkUtil.getIpAddress(recognizer.context);
	}

	@Override
	public boolean hasControlConnected() {
		return recognizer.talkEnabled;
	}

	@Override
	public void sendCustomDataToControl(String data) {
		recognizer.sendServerMessage(recognizer.currentClientConn,
				"PROTOCAL_CUSTOMER_DATA", data);
	}

	@Override
	public void setName(String userName) {
		recognizer.setUserName(userName);
	}

	@Override
	public void setServerListener(Object serverListener) {
		LogUtil.d("RecognizerTalk", "setServerListener");
		if (serverListener != null) {
			// Only the field for the matching interface is set; the other keeps its old value, and
			// null or other objects are ignored.
			if (serverListener instanceof IServerListener) {
				recognizer.serverListener = (IServerListener) serverListener;
			} else if (serverListener instanceof IServer3Listener) {
				recognizer.server3Listener = (IServer3Listener) serverListener;
			}
		}
	}

	@Override
	public void startServer() {
		LogUtil.d("RecognizerTalk", "startServer");
		// Both objects are created lazily and reused; both receive controlClientListener for
		// incoming control clients.
		if (recognizer.serverSocket == null) {
			recognizer.serverSocket = new TcpServer(
					PreferenceConfig.projectVendor);
		}
		recognizer.serverSocket.start(PreferenceConfig.vuiSocketPort,
				recognizer.controlClientListener);
		if (recognizer.serverManager == null) {
			recognizer.serverManager = new ServiceAnnouncer(
					recognizer.context, PreferenceConfig.projectVendor);
		}
		recognizer.serverManager.start(recognizer.controlClientListener);
	}

	@Override
	public void stopServer() {
		LogUtil.d("RecognizerTalk", "stopServer");
		if (recognizer.serverSocket != null) {
			recognizer.serverSocket.stop();
			// Fields are nulled after stopping so the next startServer builds fresh instances.
			recognizer.serverSocket = null;
		}
		if (recognizer.serverManager != null) {
			recognizer.serverManager.stop();
			recognizer.serverManager = null;
		}
	}

}
