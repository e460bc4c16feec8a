/*
 * Extracts travel-query fields from a parsed result. Origin, destination, departure time and date,
 * the intent's code as ticketType, and sort all come from semantic.intent, while general supplies
 * text and a URL. The type given to the constructor decides how much is read: only "FLIGHT" also
 * reads taskName, returnDate and the semantic's normalHeader.
 */
package cn.gardario.proguard;

import cn.gardario.common.JsonTool;

import org.json.JSONObject;

public class FlightMode extends BaseResult {

	public String origin;

	public String destination;

	public String departTime;

	public String departDate;

	public String ticketType;

	public String sort;

	private String mType;

	public String shenmaUrl;

	public String taskName;

	public String normalAnswer;

	public String returnDate;

	/**
	 * type must not be null, because parse calls equals on it whenever an intent is present.
	 */
	public FlightMode(String type) {
		mType = type;
	}

	@Override
	public void parse(JSONObject json) {
		super.parse(json);
		JSONObject semantic = JsonTool.getJSONObject(this.json, "semantic");
		JSONObject generalObj = JsonTool.getJSONObject(this.json, "general");
		if (semantic != null) {
			JSONObject intent = JsonTool.getJSONObject(semantic, "intent");
			if (intent != null) {

				origin = JsonTool.getJsonValue(intent, "origin");
				destination = JsonTool.getJsonValue(intent, "destination");
				departTime = JsonTool.getJsonValue(intent, "departTime");
				departDate = JsonTool.getJsonValue(intent, "departDate");
				// The ticket type comes from the intent's "code" key, not from a key named after
				// it.
				ticketType = JsonTool.getJsonValue(intent, "code");
				sort = JsonTool.getJsonValue(intent, "sort");
				if (mType.equals("FLIGHT")) {
					taskName = JsonTool.getJsonValue(intent, "taskName");
					returnDate = JsonTool.getJsonValue(intent, "returnDate");
					normalAnswer = JsonTool.getJsonValue(semantic,
							"normalHeader");
					System.out.println("mType : " + mType + " origin:" + origin
							+ " destination: " + destination + " departTime: "
							+ departTime + " departDate :" + departDate
							+ " ticketType :" + ticketType + " taskName :"
							+ taskName + " normalAnswer :" + normalAnswer
							+ " returnDate: " + returnDate);
				} else {
					System.out.println("mType : " + mType + " origin:" + origin
							+ " destination: " + destination + " departTime: "
							+ departTime + " departDate :" + departDate
							+ " ticketType :" + ticketType);
				}
			}
		}

		// general is read even when semantic or intent is missing, so generalText and shenmaUrl
		// can be set on their own.
		if (generalObj != null) {
			generalText = JsonTool.getJsonValue(generalObj, "text");
			shenmaUrl = JsonTool.getJsonValue(generalObj, "url");
			System.out.println("mShenmaUrl : " + shenmaUrl);
		}
	}
}
