/*
 * Base class for sessions. It provides JSON helpers that skip empty values or swallow JSON errors,
 * and a submit path that adds the captured user text to a message's data object before passing it
 * to the listener. captureContext records that text and the domain from the incoming result.
 * endSession clears per-session state and tells the listener the session is done.
 */
package cn.gardario.proguard;

import cn.gardario.common.JsonTool;
import cn.gardario.common.util.LogUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class BaseSession {
	protected String serviceName;
	protected boolean directMode;
	protected String requestId;
	protected boolean directModeFlag;
	protected boolean flag;
	protected boolean partialMode;
	protected ResultListener2 listener = null;
	/**
	 * The last submitted message, kept so that dispatch can send it to the listener.
	 */
	private String payloadJson;
	private boolean busy;
	private String service;
	private String domain;
	private String sessionId;
	private String inputText;

	public BaseSession() {
		directMode = false;
	}

	public void setDirectMode(boolean mode) {
		directMode = mode;
		directModeFlag = mode;
	}

	public boolean canHandle(BaseResult commandmode) {
		return false;
	}

	protected void sendMapRequest(int type, String text, String service, String domain) {
		submit(TalkResultFactory.createCodedResult("cn.gardario.map", domain, text, type).toString(), service, domain);
	}

	/**
	 * Logs and ignores JSONException, so a failed put leaves the object without that key.
	 */
	protected void putJson(JSONObject json, String key, Object value) {
		try {
			json.put(key, value);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Null and "" are skipped, so the key is absent instead of blank.
	 */
	protected void putNonEmpty(JSONObject json, String key, String value) {
		try {
			if ((value != null) && !"".equals(value)) {
				json.put(key, value);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	public String getDomain() {
		return domain;
	}

	public void setListener(ResultListener2 listener) {
		this.listener = listener;
	}

	public void handleInput(BaseResult result) {
	}

	public void setInputText(String inputText) {
		this.inputText = inputText;
	}

	/**
	 * The third argument is stored as the session id given to the listener; subclasses pass their
	 * session code there.
	 */
	public void submit(String json, String service, String domain) {
		payloadJson = json;
		JSONObject jsonObject = JsonTool.parseToJSONObject(payloadJson);
		// The data object is taken out, given a "text" field holding the captured input, and put
		// back. Messages without data go through unchanged apart from being re-serialised.
		if (jsonObject != null && jsonObject.has("data")) {
			JSONObject dataObject = JsonTool.getJSONObject(jsonObject, "data");
			jsonObject.remove("data");
			if (dataObject != null) {
				try {
					LogUtil.i("BaseSession", "------------" + inputText);
					dataObject.put("text", inputText);
					jsonObject.put("data", dataObject);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}
		payloadJson = jsonObject.toString();
		this.service = service;
		this.sessionId = domain;
		// A null id becomes "" before it reaches the listener.
		if (this.sessionId == null) {
			this.sessionId = "";
		}
		// Sending is skipped while busy is true.
		if (!busy) {
			dispatch();
		}
	}

	public void dispatch() {
		if (listener != null) {
			listener.onResult(payloadJson, service, sessionId);
		}
	}

	public void setPartialMode(boolean flag) {
		partialMode = flag;
	}

	/**
	 * The listener's onDone callback is what lets the owner drop this session.
	 */
	public void endSession() {
		busy = false;
		serviceName = null;
		if (listener != null)
			listener.onDone();
	}

	/**
	 * Must run before submit so that the data object receives this request's text rather than an
	 * older or null value.
	 */
	public void captureContext(BaseResult commandmode) {
		inputText = commandmode.text;
		domain = commandmode.service;
	}

	public void setServiceName(String service) {
		serviceName = service;
	}
}
