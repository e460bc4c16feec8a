/*
 * Pulls video-search fields from a parsed result: message from the top level, six strings from the
 * intent, and a URL from general. Everything except message is read only when semantic exists, and
 * the URL needs general but not intent.
 */
package cn.gardario.proguard;

import cn.gardario.common.JsonTool;

import org.json.JSONObject;

public class MovieMode extends BaseResult {
	public String keyword;

	public String url;

	public String name;

	public String actor;

	public String director;

	public String season;

	public String episode;

	@Override
	public void parse(JSONObject json) {
		super.parse(json);
		// message comes from the top-level key whether or not semantic is present.
		message = JsonTool.getJsonValue(this.json, "message");
		JSONObject semantic = JsonTool.getJSONObject(this.json, "semantic");
		if (semantic != null) {
			JSONObject intentObj = JsonTool.getJSONObject(semantic, "intent");
			// general is looked up only inside the semantic branch, so a result without semantic
			// never sets url.
			JSONObject generalObj = JsonTool.getJSONObject(this.json, "general");
			if (intentObj != null) {
				keyword = JsonTool.getJsonValue(intentObj, "keyword");
				name = JsonTool.getJsonValue(intentObj, "name");
				actor = JsonTool.getJsonValue(intentObj, "actor");
				director = JsonTool.getJsonValue(intentObj, "director");
				season = JsonTool.getJsonValue(intentObj, "season");
				episode = JsonTool.getJsonValue(intentObj, "episode");
			}
			if (generalObj != null) {
				url = JsonTool.getJsonValue(generalObj, "url");
			}

			System.out.println("keyWord :" + keyword + " url :" + url + "name :"
					+ name + "actor:" + actor + "director:" + director
					+ "season:" + season + "episode:" + episode);
		}
	}
}
