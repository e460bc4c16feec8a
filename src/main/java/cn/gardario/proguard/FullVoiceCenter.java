/*
 * Decides whether a recognized utterance belongs to the current full-voice scene, and routes scene
 * traffic either over broadcasts or to an AIDL listener, chosen once by messageType. Scene
 * protocols are JSON; parseScene fills the shared lists of map names, custom commands and scene
 * types, and checkFullVoiceScene matches the utterance against them. The companion classes hold a
 * reference to this center and change its package-visible fields and stack directly, so the lists
 * must be cleared before each parse. When a scene has map names, they are also uploaded on a
 * background thread.
 */
package cn.gardario.proguard;

import android.content.Context;
import android.text.TextUtils;

import cn.gardario.common.DataTool;
import cn.gardario.common.JsonTool;
import cn.gardario.common.util.LogUtil;
import cn.gardario.preference.PreferenceConfig;
import cn.gardario.preference.PrivatePreference;
import cn.gardario.vui.fullvoice.IFullVoiceListener;
import cn.gardario.vui.fullvoice.IFullVoiceOperate;

import java.util.ArrayList;
import java.util.List;
import java.util.Stack;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FullVoiceCenter {
	/**
	 * Names from the sceneMap array; checkFullVoiceScene matches them against the semantic intent
	 * name, and uploadViewValues sends them.
	 */
	private List sceneMapNames;
	/**
	 * Entries of sceneCustomCommand; in AIDL mode, only utterances equal to one of these are
	 * forwarded.
	 */
	private List customCommands;
	ArrayList sceneTypes;
	String sceneUdid;
	String messageType;
	private Context context;
	FullVoiceCallback callback;
	FullVoiceBroadcast broadcastHelper;
	IFullVoiceListener listener;
	/**
	 * Stack of single-entry maps from scene id to protocol; the top is the active scene, and each
	 * id appears at most once.
	 */
	Stack sceneStack;
	private IFullVoiceOperate operate;
	private SceneListener centerListener;
	private SceneCommandListener sceneListener;

	/**
	 * Each char is the bitwise NOT of its int minus twice its index, truncated to 16 bits; a null
	 * array yields an empty string.
	 */
	private static String decodeChars(int encodeChar[]) {
		String result = "";
		if (encodeChar == null) {
			return result;
		}
		char temp[] = new char[encodeChar.length];
		for (int index = 0; index < encodeChar.length; index++) {
			temp[index] = (char) ((~encodeChar[index]) - index - index);
		}
		return new String(temp);
	}

	public FullVoiceCenter(Context context, String messageType,
			FullVoiceCallback callback) {
		sceneMapNames = new ArrayList();
		customCommands = new ArrayList();
		sceneTypes = new ArrayList();
		sceneUdid = "";
		this.messageType = "";
		listener = null;
		sceneStack = new Stack();
		operate = new FullVoiceOperate(this);
		centerListener = new SceneListenerAdapter(this);
		sceneListener = new SceneCommandHandler(this);
		this.context = context;
		this.messageType = messageType;
		LogUtil.d("FullVoiceCenter", (new StringBuilder()).append(
				"FullVoiceCenter mMessageType : ").append(this.messageType)
				.append(";VUI_FULLVOICE_CATEGORY : ").append(
						PreferenceConfig.fullvoiceCategory).toString());
		this.callback = callback;
		if (this.callback != null) {
			// Handing centerListener to the callback lets it report scene results back through
			// this center's routing.
			this.callback.setSceneListener(centerListener);
		}
		// messageType must be non-null; only "BROADCAST" creates and registers the broadcast
		// helper.
		if (this.messageType.equals("BROADCAST")) {
			broadcastHelper = new FullVoiceBroadcast(this.context,
					sceneListener);
			broadcastHelper.register();
		}
		// Announces service start only in broadcast mode, since broadcastHelper exists only then.
		if (broadcastHelper != null) {
			broadcastHelper.broadcast(
					"cn.gardario.vui.fullvoice.scene.callback.service.start",
					"", "");
		}
	}

	// lets the scene handlers of this package reach parseScene
	static ArrayList accessParseScene(FullVoiceCenter center, String json) {
		return center.parseScene(json);
	}

	/**
	 * Returns the sceneViewCommand strings; the other arrays append to the center's lists, and
	 * sceneUdid changes only when the new value is non-empty. On malformed JSON the exception is
	 * printed, and whatever was added before it remains.
	 */
	private ArrayList parseScene(String json) {
		ArrayList list = new ArrayList();
		if (!TextUtils.isEmpty(json)) {
			try {
				JSONObject jsonData = new JSONObject(json);
				JSONArray jsonList = JsonTool.getJsonArray(jsonData,
						"sceneViewCommand");
				if (jsonList != null) {
					for (int i = 0; i < jsonList.length(); i++) {
						// Array elements must be strings; other types throw ClassCastException,
						// which is not caught here.
						list.add((String) jsonList.get(i));
					}
				}
				if (list.size() > 0)
					LogUtil.d("FullVoiceCenter", "sceneViewCommand :"
							+ list.toString());
				JSONArray jsonSceneList = JsonTool.getJsonArray(jsonData,
						"sceneMap");
				if (jsonSceneList != null) {
					LogUtil.d("FullVoiceCenter", "sceneMap :"
							+ jsonSceneList.toString());
					for (int i = 0; i < jsonSceneList.length(); i++) {
						sceneMapNames.add((String) jsonSceneList.get(i));
					}
				}
				JSONArray jsonCustomList = JsonTool.getJsonArray(jsonData,
						"sceneCustomCommand");
				if (jsonCustomList != null) {
					LogUtil.d("FullVoiceCenter", "sceneCustomCommand :"
							+ jsonCustomList.toString());
					for (int i = 0; i < jsonCustomList.length(); i++) {
						customCommands.add((String) jsonCustomList.get(i));
					}
				}
				JSONArray jsonSceneType = JsonTool.getJsonArray(jsonData,
						"sceneType");
				if (jsonSceneType != null) {
					LogUtil.d("FullVoiceCenter", "sceneType :"
							+ jsonSceneType.toString());
					for (int i = 0; i < jsonSceneType.length(); i++)
						sceneTypes.add((String) jsonSceneType.get(i));

				}
				String udid = JsonTool.getJsonValue(jsonData, "sceneUdid");
				if (!TextUtils.isEmpty(udid)) {
					LogUtil.d("FullVoiceCenter", (new StringBuilder()).append(
							"mSceneUdid :").append(udid.toString()).toString());
					sceneUdid = udid;
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return list;
	}

	/**
	 * find succeeds on a match anywhere in s; the pattern is compiled anew on each call.
	 */
	private static boolean matchesPattern(String regrex, String s) {
		Pattern p = Pattern.compile(regrex);
		Matcher m = p.matcher(s);
		return m.find();

	}

	/**
	 * Joins map names with a trailing bar, e.g. [a, b] gives "a|b|". Returns true once the upload
	 * thread starts, or false when there are no names or the start fails.
	 */
	final boolean uploadViewValues() {
		boolean result = false;
		if (sceneMapNames != null && sceneMapNames.size() > 0) {
			String value = "";
			for (int i = 0; i < sceneMapNames.size(); i++) {
				value = (new StringBuilder()).append(value).append(
						(String) sceneMapNames.get(i)).append("|").toString();
			}

			String params = (new StringBuilder())
					.append("appkey")
					.append("=")
					.append(decodeChars(PreferenceConfig.appkeyChars))
					.append("&")
					.append("udid")
					.append("=")
					.append(PrivatePreference.IMEI)
					.append("&")
					.append("viewtype")
					.append("=")
					.append("VIDEO")
					.append("&")
					.append("viewvalue")
					.append("=")
					.append(value).toString();

			LogUtil.d("FullVoiceCenter", (new StringBuilder()).append(
					"params : ").append(params).toString());
			try {
				(new Thread(new ViewUploadTask(this, params))).start();
				result = true;
			} catch (Exception e) {
				LogUtil.d("FullVoiceCenter",
						(new StringBuilder()).append("exception:").append(
								e.getMessage()).toString());
			}

		}
		return result;

	}

	/**
	 * Must run before every parse, since parseScene only appends to these lists.
	 */
	final void clearLists() {
		if (sceneMapNames != null && sceneMapNames.size() > 0)
			sceneMapNames.clear();
		if (customCommands != null && customCommands.size() > 0)
			customCommands.clear();
		if (sceneTypes != null && sceneTypes.size() > 0)
			sceneTypes.clear();
	}

	/**
	 * Only broadcast mode has a receiver to unregister; errors while unregistering are ignored.
	 */
	public void stop() {
		try {
			if (broadcastHelper != null) {
				broadcastHelper.unregister();
			}
		} catch (Exception e) {
		}
	}

	/**
	 * Returns true when the utterance is taken by the scene and forwarded through centerListener,
	 * and false when it should be handled elsewhere.
	 */
	public boolean checkFullVoiceScene(String onDiscernProtocal,
			String checkText, boolean isAutoPlayTTS) {
		String inputText;
		JSONObject json = JsonTool.parseToJSONObject(onDiscernProtocal);
		String service = JsonTool.getJsonValue(json, "service", "");
		LogUtil.d("FullVoiceCenter",
				(new StringBuilder()).append("checkIsFullVoiceScene protocal : ").append(
						onDiscernProtocal).append(";fullVoiceCheckText : ")
						.append(checkText).toString());
		if (service.equals("DOMAIN_FULLVOICE")) {
			// In AIDL mode, a non-click full-voice result is forwarded only when checkText exactly
			// equals a custom command.
			if (messageType.equals("AIDL")
					&& !JsonTool.getJsonValue(json, "code", "").equals(
							"ACT_VOICE_CLICK")) {
				if (customCommands != null && customCommands.size() > 0
						&& customCommands.contains(checkText)) {
					if (centerListener != null) {
						centerListener.onSceneCallback(checkText, onDiscernProtocal);
					}
					return true;
				} else {
					return false;
				}
			} else {
				if (centerListener != null) {
					centerListener.onSceneCallback(checkText, onDiscernProtocal);
				}
				return true;
			}
		} else if (!TextUtils.isEmpty(checkText)) {
			// Every alternative contains "输入", so any text containing it matches.
			if (matchesPattern(
					"(^.*输入.*)|(^.*帮我输入.*)|(^.*请帮我输入.*)|(^.*请输入.*)", checkText)) {
				// Takes the text after the last "输入", which is two chars long: "请帮我输入你好" gives
				// index 3 and input "你好".
				int lastIndex = checkText.lastIndexOf("输入");
				inputText = checkText.substring(lastIndex + 2);
				String onTalkProtocal = DataTool
						.formatString(
								"{\"service\":\"DOMAIN_FULLVOICE\",\"text\":\"{0}\",\"code\":\"ACT_VOICE_INPUTTEXT\",\"tag\":\"{1}\"}",
								checkText, inputText);
				if (centerListener != null) {
					LogUtil.d("FullVoiceCenter",
							(new StringBuilder()).append(
									"mFullVoiceCenterListener protocal : ")
									.append(onTalkProtocal).toString());
					centerListener.onSceneCallback(checkText, onTalkProtocal);
				}
				return true;

			} else if (sceneMapNames != null && sceneMapNames.size() > 0) {
				JSONObject jsonSemantic = JsonTool.getJSONObject(json,
						"semantic");
				inputText = "";
				if (jsonSemantic != null) {
					JSONObject jsonIntent = JsonTool.getJSONObject(
							jsonSemantic, "intent");
					if (jsonIntent != null) {
						inputText = JsonTool.getJsonValue(jsonIntent, "name");
					}
				}
				LogUtil.d("FullVoiceCenter",
						(new StringBuilder()).append(
								"onTalkProtocal mMapList size = ").append(
								sceneMapNames.size()).append(
								";fullVoiceCheckText = ").append(checkText)
								.append(";mapName = ").append(inputText)
								.toString());
				for (int i = 0; i < sceneMapNames.size(); i++) {
					if (((String) sceneMapNames.get(i)).equals(inputText)) {
						String onTalkProtocal = DataTool
								.formatString(
										"{\"service\":\"DOMAIN_FULLVOICE\",\"text\":\"{0}\",\"code\":\"ACT_VOICE_SELECT_CLICK_BY_WORD\",\"tag\":\"{1}\"}",
										inputText, inputText);
						if (centerListener != null) {
							centerListener.onSceneCallback(inputText, onTalkProtocal);
							return true;
						} else
							return true;
					}
				}

				if (centerListener != null)
					centerListener.onSceneCallback(checkText, onDiscernProtocal);
				return true;
			} else {
				LogUtil.d("FullVoiceCenter", (new StringBuilder()).append(
						"mMessageType2222 = ").append(messageType).toString());
				// With no map names, AIDL mode declines the utterance while broadcast mode still
				// forwards it.
				if (messageType.equals("AIDL")) {
					return false;
				} else {
					if (centerListener != null)
						centerListener.onSceneCallback(checkText, onDiscernProtocal);
					return true;
				}
			}

		} else {
			return false;
		}
	}

	public IFullVoiceOperate getOperate() {
		return operate;
	}
}
