/*
 * Builds a stock quote from a parsed result. Identifiers come from semantic.intent, and when
 * data.result exists its fields are copied into a new StockInfo and hasStock is set. Without data,
 * the top-level error's message is kept instead. Nothing happens, not even the data and error
 * lookups, unless both semantic and intent are present.
 */
package cn.gardario.proguard;

import cn.gardario.common.JsonTool;
import cn.gardario.vui.modes.StockInfo;

import org.json.JSONObject;

public class StockMode extends BaseResult {
	public String id2;

	public String name;

	public String exchange;

	/**
	 * Becomes true only when data.result is found; a data object that lacks result leaves it false
	 * and sets no errorMessage.
	 */
	public boolean hasStock = false;

	public StockInfo stockInfo;

	public String errorMessage;

	@Override
	public void parse(JSONObject json) {
		super.parse(json);

		JSONObject semantic = JsonTool.getJSONObject(this.json, "semantic");
		if (semantic != null) {
			JSONObject intent = JsonTool.getJSONObject(semantic, "intent");
			if (intent != null) {
				id2 = JsonTool.getJsonValue(intent, "id");
				name = JsonTool.getJsonValue(intent, "name");
				exchange = JsonTool.getJsonValue(intent, "exchange");

				// data is taken from the top level of the result, not from inside the intent.
				JSONObject data = JsonTool.getJSONObject(this.json, "data");
				if (data != null) {
					JSONObject result = JsonTool.getJSONObject(data, "result");
					if (result != null) {
						hasStock = true;
						stockInfo = new StockInfo();
						stockInfo.setChartImgUrl(JsonTool.getJsonValue(result,
								"mChartImgUrl"));
						stockInfo.setName(JsonTool.getJsonValue(result, "mName"));
						stockInfo.setCode(JsonTool.getJsonValue(result, "mCode"));
						stockInfo.setCurrentPrice(JsonTool.getJsonValue(result,
								"mCurrentPrice"));
						// mChangeAmount is the only value converted to a number; the others are
						// handed to StockInfo as strings.
						stockInfo.setChangeAmount(Double.parseDouble(JsonTool
								.getJsonValue(result, "mChangeAmount")));
						stockInfo.setChangeRate(JsonTool.getJsonValue(result,
								"mChangeRate"));
						stockInfo.setTurnover(JsonTool.getJsonValue(result,
								"mTurnover"));

						stockInfo.setHighestPrice(JsonTool.getJsonValue(
								result, "mHighestPrice"));
						stockInfo.setLowestPrice(JsonTool.getJsonValue(result,
								"mLowestPrice"));

						stockInfo.setUpdateTime(JsonTool.getJsonValue(result,
								"mUpdateTime"));

						stockInfo.setYesterdayClosingPrice(JsonTool
								.getJsonValue(result, "mYesterdayClosingPrice"));
						stockInfo.setTodayOpeningPrice(JsonTool.getJsonValue(
								result, "mTodayOpeningPrice"));
					}
				} else {
					// error is consulted only when the data object is absent entirely.
					JSONObject error = JsonTool.getJSONObject(this.json,
							"error");
					if (error != null) {
						errorMessage = JsonTool.getJsonValue(error, "message");
					}
				}

				System.out.println("stockId : " + id2 + " stockName: " + name
						+ " stockExchange :" + exchange);
			}
		}

	}
}
