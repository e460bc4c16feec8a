/*
 * Turns remote-control requests into protocol messages sent over the shared controlClient of a
 * RecognizerTalkManager, then echoes each action to whichever control listener is registered. All
 * connection, scanner and checker objects live on that manager, so every method reads its fields
 * at call time and does nothing when the object it needs is null. Outgoing actions go through
 * sendControlMessageWithData with a protocol name and an optional payload; channel and volume
 * payloads join two fields with "###". Stopping the scanner is handed to a ControlStopTask on a
 * fresh thread.
 */
package cn.gardario.proguard;

import cn.gardario.common.util.LogUtil;
import cn.gardario.preference.PreferenceConfig;
import cn.gardario.vui.control.IControl3Listener;
import cn.gardario.vui.control.IControlListener;
import cn.gardario.vui.control.IControlOperate;
import cn.gardario.vui.util.ControlKey;

import java.util.ArrayList;

final class ControlOperateImpl implements IControlOperate {
	/**
	 * Shared manager; package-visible so ControlStopTask can reach its scanner and UPnP server.
	 */
	final RecognizerTalkManager recognizer;

	ControlOperateImpl(RecognizerTalkManager recognizer) {
		this.recognizer = recognizer;
	}

	@Override
	public void connect(String targetIp) {
		LogUtil.d("RecognizerTalk", "connect ip:" + targetIp + ";port:"
				+ PreferenceConfig.vuiSocketPort);
		if (recognizer.controlClient != null) {
			recognizer.controlClient.connect(targetIp,
					PreferenceConfig.vuiSocketPort,
					recognizer.controlSocketListener);
			// A new connection starts with fix data and readiness cleared; these flags are only
			// reset when a client exists to connect.
			recognizer.fixDataCompiled = false;
			recognizer.dataReady = false;
		}
	}

	@Override
	public void disconnect() {
		LogUtil.d("RecognizerTalk", "disconnect");
		if (recognizer.controlClient != null) {
			recognizer.controlClient.disconnect();
		}
	}

	@Override
	public void doChannel(String type, String name) {
		LogUtil.d("RecognizerTalk", "doChannel action:" + type + "; param:" + name);
		// Null parts become empty strings so the payload never contains the text "null"; a null
		// type with name "5" is sent as "###5".
		if (type == null) {
			type = "";
		}
		if (name == null) {
			name = "";
		}
		String data = type + "###" + name;
		recognizer.sendControlMessageWithData(recognizer.controlClient,
				"PROTOCAL_CHANNEL_OP", data);
		// The listener is called right after the send call returns; if both listener kinds are
		// set, only the IControlListener is notified.
		if (recognizer.controlListener != null) {
			recognizer.controlListener.onChannelDone(type, name);
		} else if (recognizer.control3Listener != null) {
			recognizer.control3Listener.onChannelDone(type, name);
		}
	}

	@Override
	public void doControl(ControlKey key) {
		LogUtil.d("RecognizerTalk", "doControl key" + key);
		String protocalAction = null;
		// Each supported ControlKey maps to one protocol action name, compared with equals, so key
		// must not be null.
		if (key.equals(ControlKey.Back)) {
			protocalAction = "PROTOCAL_BACK_ACTION";
		} else if (key.equals(ControlKey.Up)) {
			protocalAction = "PROTOCAL_UP_ACTION";
		} else if (key.equals(ControlKey.Down)) {
			protocalAction = "PROTOCAL_DOWN_ACTION";
		} else if (key.equals(ControlKey.Left)) {
			protocalAction = "PROTOCAL_LETF_ACTION";
		} else if (key.equals(ControlKey.Right)) {
			protocalAction = "PROTOCAL_RIGHT_ACTION";
		} else if (key.equals(ControlKey.Center)) {
			protocalAction = "PROTOCAL_CENTER_ACTION";
		} else if (key.equals(ControlKey.Home)) {
			protocalAction = "PROTOCAL_HOME_ACTION";
		} else if (key.equals(ControlKey.Menu)) {
			protocalAction = "PROTOCAL_MENU_ACTION";
		}
		recognizer.sendControlMessageWithData(recognizer.controlClient,
				protocalAction, null);
		if (recognizer.controlListener != null) {
			recognizer.controlListener.onControlDone(key);
		} else if (recognizer.control3Listener != null) {
			recognizer.control3Listener.onControlDone(key);
		}
	}

	@Override
	public void doVolume(String type, String num) {
		LogUtil.d("RecognizerTalk", "doVolume action:" + type + "; param:" + num);
		if (type == null) {
			type = "";
		}
		if (num == null) {
			num = "";
		}
		// Same payload shape as doChannel: type "up" with num "3" becomes "up###3".
		String data = type + "###" + num;
		recognizer.sendControlMessageWithData(recognizer.controlClient,
				"PROTOCAL_VOLUME_OP", data);
		if (recognizer.controlListener != null) {
			recognizer.controlListener.onVolumeDone(type, num);
		} else if (recognizer.control3Listener != null) {
			recognizer.control3Listener.onVolumeDone(type, num);
		}
	}

	/**
	 * Passes the caller's data unchanged as the payload of a custom-data message; no listener is
	 * notified.
	 */
	@Override
	public void sendCustomDataToServer(String data) {
		LogUtil.d("RecognizerTalk", "sendCustomDataToServer:" + data);
		recognizer.sendControlMessageWithData(recognizer.controlClient,
				"PROTOCAL_CUSTOMER_DATA", data);
	}

	@Override
	public void setControlListener(Object controlListener) {
		LogUtil.d("RecognizerTalk", "setControlListener");
		// A listener of either interface is stored in its own field and the other field is left as
		// it was, so registering an IControl3Listener after an IControlListener has no visible
		// effect, because callbacks prefer the latter. Null or other objects are ignored.
		if (controlListener != null) {
			if (controlListener instanceof IControlListener) {
				recognizer.controlListener = (IControlListener) controlListener;
			} else if (controlListener instanceof IControl3Listener) {
				recognizer.control3Listener = (IControl3Listener) controlListener;
			}
		}
	}

	@Override
	public void setName(String userName) {
		recognizer.setUserName(userName);
	}

	@Override
	public void startCheckIps(ArrayList ips) {
		LogUtil.d("RecognizerTalk", "startCheckIps");
		// Checking only runs when the manager has a controlSocket; the configured socket port is
		// given for both port arguments.
		if (recognizer.controlSocket != null) {
			recognizer.controlSocket.startCheck(PreferenceConfig.vuiSocketPort,
					PreferenceConfig.vuiSocketPort, ips,
					PreferenceConfig.vuiSocketMaxWait);
		}
	}

	@Override
	public void startMachine() {
		LogUtil.d("RecognizerTalk", "startMachine");
		recognizer.sendControlMessageWithData(recognizer.controlClient,
				"PROTOCAL_START_MACHINE", null);
		if (recognizer.controlListener != null) {
			recognizer.controlListener.onStartMachine();
		} else if (recognizer.control3Listener != null) {
			recognizer.control3Listener.onStartMachine();
		}
	}

	@Override
	public void startScanner() {
		LogUtil.d("RecognizerTalk", "startScanner mUpnpClient = " + recognizer.clientManager);
		// The UPnP server is started only when a client manager exists, with this device's IP from
		// NetworkUtil and the configured socket port.
		if (recognizer.clientManager != null) {
			recognizer.clientManager.startScan();
			if (recognizer.upnpServer != null) {
				recognizer.upnpServer.start(
						NetworkUtil.getIpAddress(recognizer.context),
						PreferenceConfig.vuiSocketPort);
			}
		}
	}

	@Override
	public void stopCheckIps() {
		LogUtil.d("RecognizerTalk", "stopCheckIps");
		if (recognizer.controlSocket != null) {
			recognizer.controlSocket.stopCheck();
		}
	}

	@Override
	public void stopMachine() {
		LogUtil.d("RecognizerTalk", "stopMachine");
		recognizer.sendControlMessageWithData(recognizer.controlClient,
				"PROTOCAL_STOP_MACHINE", null);
		if (recognizer.controlListener != null) {
			recognizer.controlListener.onStopMachine();
		} else if (recognizer.control3Listener != null) {
			recognizer.control3Listener.onStopMachine();
		}
	}

	@Override
	public void stopScanner() {
		LogUtil.d("RecognizerTalk", "stopScanner");
		// Both scanner objects must exist before the stop is handed to ControlStopTask, which
		// calls them without null checks; running it on a new thread lets this call return at
		// once.
		if ((recognizer.clientManager != null) && (recognizer.upnpServer != null)) {
			(new Thread(new ControlStopTask(this))).start();
		}
	}

}
