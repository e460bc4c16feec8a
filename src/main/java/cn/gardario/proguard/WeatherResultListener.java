/*
 * Turns the weather query's JSON reply into one session-end output and submits it under the
 * session's domain and code. Only the first element of the parsed array is read. If that element
 * carries forecast data, it becomes a weather card. If the reply is null, the array is empty, or
 * the parsed result holds no data, the output is a talk answer instead, and a null reply also
 * passes the error through the session's error builder.
 */
package cn.gardario.proguard;

import cn.gardario.common.JsonTool;
import cn.gardario.common.util.ErrorUtil;
import cn.gardario.common.util.LogUtil;
import cn.gardario.preference.PromptStrings;
import cn.gardario.vui.interfaces.StringResultCallback;

import org.json.JSONArray;
import org.json.JSONObject;

final class WeatherResultListener implements StringResultCallback {
	
	final WeatherSession session;
	
	WeatherResultListener(WeatherSession weatherSession) {
		session = weatherSession;
	}
	
	@Override
	public void onStringResult(final String jsonString, ErrorUtil err) {
		LogUtil.e("WeatherSession", ".onWeatherResult...");
		BaseOutMode baseOutMode = new BaseOutMode();
		baseOutMode.mainText = "SESSION_END";
		baseOutMode.tag = session.domain;
		baseOutMode.optionalText = session.sessionCode;
		// All three outcomes fill the same output object, which reaches the single submit at the
		// end.
		if (jsonString != null) {
			JSONArray jsonArray = JsonTool.parseToJSONOArray(jsonString);
			LogUtil.e("WeatherSession", ".onWeatherResult..." + jsonArray.toString());
			if (jsonArray.length() > 0) {
				baseOutMode.subText = "WEATHER_SHOW";
				JSONObject jsonObject = JsonTool.getJSONObject(jsonArray, 0);
				WeatherMode mode = new WeatherMode();
				mode.parse(jsonObject);
				System.out.println(".onWeatherResult..." + mode.getCity() + " " + mode.extraInfo +
						" answer:" + mode.header);
				// A parsed mode whose result is null or the literal "[]" has no forecast rows, so
				// a text answer replaces the card.
				if (mode.resultJson == null || "[]".equals(mode.resultJson)) {
					baseOutMode.subText = "TALK_SHOW";
					// An answer the session already holds is kept; only a null or empty one is
					// replaced by a default here.
					if (session.weatherAnswer == null || "".equals(session.weatherAnswer)) {
						session.weatherAnswer = mode.getCity() + "\u5929\u6c14\u4fe1\u606f\u5f02\u5e38";
					}
					baseOutMode.extraData = session.buildAnswerResult(session.weatherAnswer, session.weatherResult);
				} else {
					baseOutMode.extraData = session.buildWeatherAnswer(mode.getCity(), mode.extraInfo, 
					        session.city, mode.header, mode.resultJson);
				}
			} else {
				baseOutMode.subText = "TALK_SHOW";
				if (session.weatherAnswer == null || "".equals(session.weatherAnswer)) {
					session.weatherAnswer = PromptStrings.responseText43;
				}
				baseOutMode.extraData = session.buildAnswerResult(session.weatherAnswer, session.weatherResult);
			}
		} else {
			baseOutMode.subText = "TALK_SHOW";
			if (session.weatherAnswer == null || "".equals(session.weatherAnswer)) {
				session.weatherAnswer = PromptStrings.responseText43;
			}
			baseOutMode.extraData = session.buildWeatherErrorResult(session.weatherAnswer, 
			        err, session.weatherResult);
		}
		// This runs on every path, so each callback produces exactly one submission.
		session.submit(baseOutMode.toString(), session.domain, session.sessionCode);
		
	}

}
