/*
 * Reads a protocol request. The top-level code becomes operation, the semantic intent supplies
 * name, url and function, and protocolType records which of url and function was given, so callers
 * can pick how to carry out the request.
 */
package cn.gardario.proguard;

import cn.gardario.common.JsonTool;

import org.json.JSONObject;

public class ProtocolMode extends BaseResult {

	private String name;
	private String operation;
	private String url;
	private String function;
	/**
	 * Stays 0 when semantic or intent is missing, which is the same value a request with a url
	 * gets.
	 */
	private int protocolType;

	public String getName() {
		return name;
	}

	@Override
	public void parse(JSONObject pJSONObject) {
		super.parse(pJSONObject);
		if (json != null) {
			JSONObject se = JsonTool.getJSONObject(json, "semantic");
			// Read from the top level before the semantic check, so operation is set even when
			// semantic is absent.
			operation = JsonTool.getJsonValue(json, "code");
			if (se != null) {
				JSONObject intent = JsonTool.getJSONObject(se, "intent");
				if (intent != null) {
					name = JsonTool.getJsonValue(intent, "name");
					url = JsonTool.getJsonValue(intent, "url");
                    function = JsonTool.getJsonValue(intent, "function");
					// protocolType is 0 when url is non-empty, whatever function holds; 1 when
					// only function is non-empty; 2 when both are null or empty. Example: url ""
					// and function "open" give 1.
					if (url == null || "".equals(url)) {
						if (function == null || function.equals("") ) {
							protocolType = 2;
						} else {
							protocolType = 1;
						}
					} else{
						protocolType = 0;
					}
					System.out.println("name: " + name + " operation: " + operation +" pProtocalType: " + protocolType);
				}
			}
		}
	}

	public String getOperation() {
		return operation;
	}
	public int getProtocolType() {
		return protocolType;
	}

	public String getUrl() {
		return url;
	}

    public String getFunction() {
        return function;
    }
}
