/*
 * Bridges an alternative data channel into the manager: incoming text and connection-state codes
 * are routed by PreferenceConfig.vuiType, either to the control-side handling or to the
 * server-side handling. Any other vuiType value makes parseReceiveData and stateChanged do
 * nothing. State 1 means connected, 2 disconnected and 3 an error that is only logged; other codes
 * are ignored.
 */
package cn.gardario.proguard;

import cn.gardario.common.util.LogUtil;
import cn.gardario.preference.PreferenceConfig;
import cn.gardario.vui.newchannel.INewChannelListener;
import cn.gardario.vui.newchannel.INewChannelOperate;

final class NewChannelOperateImpl implements INewChannelOperate {
	private final RecognizerTalkManager recognizer;

	NewChannelOperateImpl(RecognizerTalkManager recognizer) {
		this.recognizer = recognizer;
	}

	@Override
	public void parseReceiveData(String str) {
		if ("VUI_TYPE_CONTROL".equals(PreferenceConfig.vuiType)) {
			LogUtil.i("RecognizerTalk", "--parseReceiveData--Client" + str);
			recognizer.parseClientMessage(str);
		} else if ("VUI_TYPE_SERVER".equals(PreferenceConfig.vuiType)) {
			LogUtil.i("RecognizerTalk", "--parseReceiveData--Server" + str);
			// Server parsing gets no connection object here, only the text.
			recognizer.parseServerMessage(null, str);
		}
	}

	@Override
	public void setListener(Object listener) {
		// The cast throws ClassCastException for an object that is not an INewChannelListener;
		// null clears the listener.
		recognizer.channelDataListener = (INewChannelListener) listener;
	}

	@Override
	public void stateChanged(int state) {
		if ("VUI_TYPE_CONTROL".equals(PreferenceConfig.vuiType)) {
			LogUtil.i("RecognizerTalk", "--stateChanged--Client" + state);
			if (state == 1) {
				LogUtil.d("RecognizerTalk", "New Channel Client connect : " + state);
				if (recognizer.controlListener != null) {
					// On connect the client reports result 0 first, then sends
					// PROTOCAL_GRAMMAR_MG_ZIP to the other side.
					recognizer.controlListener.onConnectResult(0);
				} else if (recognizer.control3Listener != null) {
					recognizer.control3Listener.onConnectResult(0);
				}
				recognizer.sendControlMessage(recognizer.controlClient,
						"PROTOCAL_GRAMMAR_MG_ZIP");
			} else if (state == 2) {
				LogUtil.d("RecognizerTalk", "New Channel Client disconnect :" + state);
				if (recognizer.controlListener != null) {
					// The two listener kinds get the disconnect differently: the plain code 2, or
					// an ErrorUtil built from 2.
					recognizer.controlListener
							.onDisconnect(2);
				} else if (recognizer.control3Listener != null) {
					recognizer.control3Listener.onDisconnect(recognizer
							.buildErrorUtil(2));
				}
			} else if (state == 3) {
				LogUtil.d("RecognizerTalk", "New Channel receiver state error:" + state);
			}
		} else if ("VUI_TYPE_SERVER".equals(PreferenceConfig.vuiType)) {
			LogUtil.i("RecognizerTalk", "--stateChanged--Server" + state);
			if (state == 1) {
				LogUtil.d("RecognizerTalk", "New Channel Server connect : " + state);
				// talkEnabled follows the channel state and is what
				// ServerOperateImpl.hasControlConnected reports.
				recognizer.talkEnabled = true;
				if (recognizer.serverListener != null) {
					// No client address exists on this channel, so IServerListener gets an empty
					// string and IServer3Listener gets null.
					recognizer.serverListener.onConnectClient("");
				} else if (recognizer.server3Listener != null) {
					recognizer.server3Listener.onConnectClient(null);
				}
			} else if (state == 2) {
				LogUtil.d("RecognizerTalk", "New Channel Server disconnect : " + state);
				recognizer.talkEnabled = false;
				if (recognizer.serverListener != null) {
					recognizer.serverListener.onDisconnectClient("");
				} else if (recognizer.server3Listener != null) {
					recognizer.server3Listener.onDisconnectClient(null);
				}
			} else if (state == 3) {
				LogUtil.d("RecognizerTalk", "New Channel receiver state error:" + state);
			}
		}
	}
}
