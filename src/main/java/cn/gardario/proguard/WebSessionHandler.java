/*
 * Builds replies for web-style results: sites, web search, news, novels, recipes, video and movie.
 * handleInput copies fields from the incoming result into this handler's fields and works out a
 * URL where one is needed. It then submits one web-show JSON message and ends the session. In
 * partial mode, video and movie results go out instead as a UI-handle message. A local confirm
 * result reuses the origin domain and session id stored by the previous call and either ends the
 * session or shows a local answer.
 */
package cn.gardario.proguard;

import cn.gardario.common.util.LogUtil;
import cn.gardario.preference.PromptStrings;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import org.json.JSONObject;

public class WebSessionHandler extends BaseSession {
	
	/**
	 * canHandle matches these by exact string equality on the list entry, so a null or unlisted
	 * service is rejected.
	 */
	private static final String[] supportedDomains = new String[] { 
		"cn.gardario.website",
		"cn.gardario.video",
		"cn.gardario.websearch",
		"cn.gardario.news",
		"cn.gardario.novel",
		"cn.gardario.cookbook",
		"DOMAIN_LOCAL",
		"UNKNOWN",
		"cn.gardario.movie"
	};
	
	private String pendingText = null;
	
	/**
	 * These fields are per-session state filled by handleInput and read back when the final JSON
	 * is built. A field set by an earlier result keeps its value unless the current branch
	 * overwrites it.
	 */
	public String url, keyword, name, actor, director, season, episode, answer, defaultAnswer, engine;
	/**
	 * These two fields tag every outgoing message. The DOMAIN_LOCAL branch relies on the values
	 * left here by a previous call.
	 */
	public String originDomain, sessionId;
	
	/**
	 * Returns null when response is null. Otherwise response is only logged, and the address is
	 * built from name alone.
	 */
	private String buildShenmaUrl(String response, String name) {
	    LogUtil.i("WebSession", "getShenmaUrl .." + response + " " + name);
		if (response != null) {
            return String.format("http://m.yisou.com/search/s?q=%s", name);
		}
		return null;
	}
	
	/**
	 * Sends a UI-handle message, then ends the session. The root answer comes from the field
	 * this.answer, and each result key is filled from the parameter in that position through
	 * putNonEmpty.
	 */
	private void sendVideoResult(String response, String actor, String answer, String actor1, 
	        String name, String director, String season, String episode) {
		BaseOutMode baseOutMode = new BaseOutMode();
		baseOutMode.mainText = "SESSION_END";
		baseOutMode.subText = "UI_HANDLE_SHOW";
		baseOutMode.tag = originDomain;
		baseOutMode.optionalText = sessionId;
		JSONObject root = new JSONObject();
		putNonEmpty(root, "answer", this.answer);
		JSONObject result = new JSONObject();
		putNonEmpty(result, "service", response);
		putNonEmpty(result, "keyword", actor);
		putNonEmpty(result, "url", answer);
		putNonEmpty(result, "name", actor1);
		putNonEmpty(result, "actor", name);
		putNonEmpty(result, "director", director);
		putNonEmpty(result, "season", season);
		putNonEmpty(result, "episode", episode);
		putJson(root, "result", result);
		baseOutMode.extraData = root;
		submit(baseOutMode.toString(), originDomain, sessionId);
		endSession();
	}
	
	private String buildSearchUrl(String response, String actor) {
		String encodeName = actor.replaceAll("\uff0c|\u3002|\uff1f", "");
	    String name = null;
		try {
			name = URLEncoder.encode(encodeName, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		String searchUrl = null;
		if ("BAIDU".equals(response)) {
			searchUrl = String.format("http://%1$s/s?word=%2$s", "m.baidu.com", name);
		} else if ("BING".equals(response)) {
			searchUrl = String.format("http://%1$s/search/search.aspx?Q=%2$s", "wap.bing.com", name);
		} else if ("GOOGLE".equals(response)) {
			searchUrl = String.format("http://%1$s/search?q=%2$s", "www.google.com.hk", name);
		} else if ("YAHOO".equals(response)) {
			searchUrl = String.format("http://%1$s/mobile/s?p=%2$s", "search.yahoo.com", name);
		} else if ("SOGOU".equals(response)) {
			searchUrl = String.format("http://%1$s/web/searchList.jsp?keyword=%2$s", "wap.sogou.com", name);
		} else if ("SOSO".equals(response)) {
			searchUrl = String.format("http://%1$s/sweb/search.jsp?key=%2$s", "wap.soso.com", name);
		} else {
			searchUrl = String.format("http://%1$s/s?word=%2$s", "m.baidu.com", name);
		}
		return searchUrl;
	}
	
	/**
	 * Uses the same message shape as sendVideoResult, but the result object holds only service and
	 * keyword.
	 */
	private void sendMovieResult(String movie, String movie1, 
	        String answer) {
		BaseOutMode baseOutMode = new BaseOutMode();
		baseOutMode.mainText = "SESSION_END";
		baseOutMode.subText = "UI_HANDLE_SHOW";
		baseOutMode.tag = originDomain;
		baseOutMode.optionalText = sessionId;
		JSONObject root = new JSONObject();
		putNonEmpty(root, "answer", this.answer);
		JSONObject result = new JSONObject();
		putNonEmpty(result, "service", movie);
		putNonEmpty(result, "keyword", movie1);
		putJson(root, "result", result);
		baseOutMode.extraData = root;
		submit(baseOutMode.toString(), originDomain, sessionId);
		endSession();
	}
	
	/**
	 * result is cast to NameUrlMode without a check. The answer is a fixed prefix plus the site
	 * name, and defaultAnswer keeps a copy of it.
	 */
	private void handleWebsiteSession(BaseResult result) {
		originDomain = result.service;
		sessionId = result.code;
		NameUrlMode urlMode = (NameUrlMode)result;
		keyword = urlMode.name;
		url = urlMode.url;
		answer = "\u6b63\u5728\u4e3a\u60a8\u6253\u5f00" + keyword;
		defaultAnswer = answer;
	}

	@Override
	public void handleInput(BaseResult result) {
		System.out.println("Put WebSession...");
		// A local confirm reply does not replace the captured context, so the context of the
		// result that opened the session stays.
		if(!"DOMAIN_LOCAL".equals(result.service)) {
			captureContext(result);
		}
		JSONObject jsonResult = new JSONObject();
		// Each service branch casts result to its own type, so a result whose class does not match
		// its service throws ClassCastException.
		if ("cn.gardario.cookbook".equals(result.service)) {
			originDomain = "cn.gardario.cookbook";
			sessionId = result.code;
			DishResult dishResult = (DishResult)result;
			keyword = dishResult.dish;
			url = dishResult.url;
			answer = "\u6b63\u5728\u4e3a\u60a8\u67e5\u627e" + keyword + "\u7684\u505a\u6cd5";
			defaultAnswer = answer;
		} else if ("cn.gardario.novel".equals(result.service)||
				"cn.gardario.news".equals(result.service)) {
			originDomain = result.service;
			sessionId = result.code;
			KeywordUrlResult urlResult = (KeywordUrlResult)result;
			keyword = urlResult.keyword;
			// HEADLINE is replaced by a fixed display keyword before it is put into the answer
			// text.
			if ("HEADLINE".equals(keyword)) {
				keyword = "\u4eca\u65e5\u5934\u6761";
			}
			url = urlResult.url;
			// A header supplied by the server takes priority over the built answer.
			if (urlResult.normalHeader != null) {
			    answer = urlResult.normalHeader;
			} else {
			    answer = "\u6b63\u5728\u4e3a\u60a8\u67e5\u627e" + keyword;
			}
			defaultAnswer = answer;
		} else if ("cn.gardario.website".equals(result.service)) {
			handleWebsiteSession(result);
		} else if ("cn.gardario.websearch".equals(result.service)) {
			originDomain = result.service;
			sessionId = result.code;
			VendorUrlMode vendorUrlMode = (VendorUrlMode)result;
			keyword = vendorUrlMode.keyword;
			url = vendorUrlMode.url;
			engine = vendorUrlMode.vendor;
			answer = "\u6b63\u5728\u4e3a\u60a8\u641c\u7d22" + keyword;
			// URL order for web search is: a server URL first. In direct mode, a Shenma URL comes
			// next; the service here is always the websearch string, so buildShenmaUrl never
			// returns null on that path. Otherwise, a Shenma URL is used only for engine SHENMA,
			// and then buildSearchUrl fills url if it is still empty.
			if (url != null && !"".equals(url)) {
				LogUtil.i("WebSession", "use server url");
			} else {
				if (directModeFlag) {
					String shenmaUrl = buildShenmaUrl(vendorUrlMode.service, keyword);
					if (shenmaUrl != null) {
						url = shenmaUrl;
					}
					LogUtil.i("WebSession", "--url-" + engine + " " + shenmaUrl);
				} else {
					defaultAnswer = answer;
					String shenmaUrl;
					if ("SHENMA".equals(engine)) {
						shenmaUrl = buildShenmaUrl(vendorUrlMode.service, keyword);
						if (shenmaUrl != null) {
							url = shenmaUrl;
						}
						LogUtil.i("WebSession", "--url-" + engine + " " + shenmaUrl);
					} else {
						LogUtil.i("WebSession", "---" + engine);
					}
					if (url == null || "".equals(url)) {
						url = buildSearchUrl(engine, keyword);
					}
				}
			}
		} else if ("cn.gardario.video".equals(result.service)) {
			MovieMode movieResult = (MovieMode)result;
			originDomain = result.service;
			sessionId = result.code;
			keyword = movieResult.keyword;
			url = movieResult.url;
			actor = movieResult.actor;
			director = movieResult.director;
			name = movieResult.name;
			season = movieResult.season;
			episode = movieResult.episode;
			answer = "\u6b63\u5728\u4e3a\u60a8\u641c\u7d22" + keyword;
			LogUtil.d("WebSession", "the video session " + partialMode);
			// Partial mode returns before the shared web-show tail; sendVideoResult ends the
			// session itself.
			if (partialMode) {
				sendVideoResult(originDomain, keyword, url, name, actor, director, season, episode);
				return;
			}
		} else if ("cn.gardario.movie".equals(result.service)) {
			MovieMode movieResult = (MovieMode)result;
			originDomain = result.service;
			sessionId = result.code;
			keyword = movieResult.message;
			url = movieResult.url;
			answer = "\u6b63\u5728\u4e3a\u60a8\u641c\u7d22" + keyword;
			LogUtil.d("WebSession", "the movie session " + partialMode);
			if (partialMode) {
				sendMovieResult(originDomain, keyword, url);
				return;
			}
		} else if ("DOMAIN_LOCAL".equals(result.service)) {
			// originDomain and sessionId come from the earlier result handled by this instance. If
			// no result came first, both are null.
			ConfirmResult confirmResult = (ConfirmResult)result;
			int resultType = confirmResult.getResultType();
			BaseOutMode baseOutMode = new BaseOutMode();
			baseOutMode.optionalText = sessionId;
			baseOutMode.tag = originDomain;
			// Result type 2 just closes the session
			if (resultType == 2) {
				endSession();
				return;
			}
			// Any other result type keeps the session open and shows the local answer; endSession
			// is not called.
			baseOutMode.mainText = "SESSION_SHOW";
			JSONObject json = new JSONObject();
		    putNonEmpty(json, "answer", PromptStrings.webLocalAnswer);
		    baseOutMode.extraData = json;
		    submit(baseOutMode.toString(), originDomain, sessionId);
		    return;
		}
		// This is the shared tail for every branch that did not return: a web-show message
		// carrying url, keyword and any video fields, followed by endSession.
		putNonEmpty(jsonResult, "domain", "SESSION_END");
		putNonEmpty(jsonResult, "type", "WEB_SHOW");
		putNonEmpty(jsonResult, "origin_type", originDomain);
		JSONObject json = new JSONObject();
	    JSONObject jsonData = new JSONObject();
	    putNonEmpty(jsonData, "url", url);
	    putNonEmpty(jsonData, "keyword", keyword);
	    putNonEmpty(jsonData, "name", name);
	    putNonEmpty(jsonData, "actor", actor);
	    putNonEmpty(jsonData, "director", director);
	    putNonEmpty(jsonData, "season", season);
	    putNonEmpty(jsonData, "episode", episode);
	    putNonEmpty(json, "answer", answer);
	    putJson(json, "result", jsonData);
	    putJson(jsonResult, "data", json);
	    submit(jsonResult.toString(), originDomain, sessionId);
	    endSession();
	}

	@Override
	public boolean canHandle(BaseResult result) {
		boolean can = false;
		for(String domain : supportedDomains) {
			if(domain.equals(result.service)) {
				can = true;
				break;
			}
		}
		return can;
	}

}
