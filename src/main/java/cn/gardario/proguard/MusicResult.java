/*
 * Reads playback request slots from semantic.intent and normalHeader from semantic, then takes the
 * musicinfo array and dataSourceName from data.result. The two parts are independent, so a reply
 * with data but no semantic still fills musicInfo.
 */
package cn.gardario.proguard;

import cn.gardario.common.JsonTool;

import org.json.JSONArray;
import org.json.JSONObject;

	/**
	 * 功能:音乐内容的解析
	 * 
	 */
public class MusicResult extends BaseResult {
	public JSONArray musicInfo;

	public String normalHeader;
	public String song;
	public String artist;
	public String keyword;
	public String vendor;

	public String searchKeyword;
	public String url;

	public String dataSourceName;

	@Override
	public void parse(JSONObject result) {

		super.parse(result);

		JSONObject semantic = JsonTool.getJSONObject(json, "semantic");
		if (semantic != null) {
			JSONObject intent = JsonTool.getJSONObject(semantic, "intent");
			normalHeader = JsonTool.getJsonValue(semantic, "normalHeader");

			if (intent != null) {

				song = JsonTool.getJsonValue(intent, "song");
				artist = JsonTool.getJsonValue(intent, "artist");
				keyword = JsonTool.getJsonValue(intent, "keyword");
				vendor  = JsonTool.getJsonValue(intent, "vendor");

				// searchKeyword reads the same intent key as keyword, so both hold the same value
				// after this block runs.
				searchKeyword = JsonTool.getJsonValue(intent, "keyword");
				url = JsonTool.getJsonValue(intent, "url");
			}
			
			System.out.println("mArtist: " + artist + " mKeyWord: "
					+ keyword + " mSong: " + song);

		}

		JSONObject data = JsonTool.getJSONObject(result, "data");
		// musicInfo is set only when both the result and musicinfo keys exist, while
		// dataSourceName is read whenever data has a result key.
		if (data != null && data.has("result")) {
			JSONObject jsonResult = JsonTool.getJSONObject(data, "result");
			if (jsonResult != null && jsonResult.has("musicinfo")) {
				musicInfo = JsonTool.getJsonArray(jsonResult,
						"musicinfo");						
			}
			
			dataSourceName = JsonTool.getJsonValue(jsonResult,
					"dataSourceName");
		} 
	}
}
