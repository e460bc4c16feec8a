/*
 * Fills only the shared base fields and reads no keys of its own.
 */
package cn.gardario.proguard;

import org.json.JSONObject;

public class DefaultResult extends BaseResult {

	@Override
	public void parse(JSONObject result) {
		super.parse(result);
	}

}
