/*
 * Builds a list of contact entries from semantic.intent.contacts; each array element yields a
 * ContactEntry with its name and its comma-split numbers string. The list is replaced with a new
 * empty one on every parse, so a result without contacts gives an empty list rather than null. The
 * final log prints each entry through its toString.
 */
package cn.gardario.proguard;

import cn.gardario.common.JsonTool;
import cn.gardario.common.util.LogUtil;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class YellowpageMode extends BaseResult {

	public class ContactEntry {
		public String name;
		public ArrayList numbers;

		@Override
		public String toString() {
			// Example: name "Shop" with two numbers gives "Shop number size2".
			return name + " number size" + numbers.size();
		}
	}

	private ArrayList contacts;
	
	public ArrayList getContacts()
	{
		return contacts;
	}

	@Override
	public void parse(JSONObject json) {

		super.parse(json);

		contacts = new ArrayList();

		JSONObject semantic = JsonTool.getJSONObject(this.json, "semantic");
		if (semantic != null) {
			JSONObject intent = JsonTool.getJSONObject(semantic, "intent");
			if (intent != null) {
				ContactEntry ce;
				JSONArray ja = JsonTool.getJsonArray(intent, "contacts");
				for (int i = 0; ja != null && i < ja.length(); i++) {
					ce = new ContactEntry();
					ArrayList numbers = new ArrayList();

					// If ja.get throws JSONException, that element is skipped and the loop goes on
					// to the next one.
					try {
						JSONObject jo = (JSONObject) ja.get(i);

						String numberStr = JsonTool.getJsonValue(jo, "numbers");
						// A comma-joined string such as "1,2" becomes two numbers. A missing
						// numbers key yields an empty numbers list.
						String[] numberArr = numberStr == null ? new String[0] : numberStr.split(",");

						String name = JsonTool.getJsonValue(jo, "name");

						for (int j = 0; j < numberArr.length; j++) {
							numbers.add(numberArr[j]);
						}

						ce.name = name;
						ce.numbers = numbers;
						contacts.add(ce);
					} catch (JSONException e) {
						e.printStackTrace();
					}

				}
			}
		}
		
		LogUtil.i("YellowpageMode",contacts.toString());
	}
}
