/*
 * Answers a stock query in one step and then cancels an injected CancellableService when the
 * session ends. For a cn.gardario.stock result, handleInput sends one of three replies. When no
 * stock is found, it sends a plain answer built by TalkResultFactory. Otherwise it sends a
 * STOCK_SHOW reply filled by buildStockResult, or by buildErrorResult when the stock info is
 * absent. setCallback must be called before the session ends, because the endSession override
 * calls cancel on it.
 */
package cn.gardario.proguard;

import cn.gardario.common.util.ErrorUtil;
import cn.gardario.preference.PromptStrings;
import cn.gardario.vui.interfaces.CancellableService;
import cn.gardario.vui.modes.StockInfo;

import org.json.JSONObject;

public class StockSession extends BaseSession {

    private static final String[] handledDomains = new String[]{
            "cn.gardario.stock"
    };
    private String serviceName;

    private String sessionId;

    private CancellableService callback;

    /**
     * The answer is the fixed responseText37 prompt. The error code is added under
     * PromptStrings.errorCodeKey only when an ErrorUtil is given, and handleInput passes null.
     */
    private JSONObject buildErrorResult(ErrorUtil error) {
        JSONObject data = new JSONObject();
        putNonEmpty(data, "answer", PromptStrings.responseText37);
        if (error != null) {
            putNonEmpty(data, PromptStrings.errorCodeKey, String.valueOf(error.code));
        }
        return data;
    }

    /**
     * Copies each StockInfo field into a nested result object and builds a spoken summary as the
     * answer. changeAmount is a double and is turned into text with String.valueOf.
     */
    private JSONObject buildStockResult(StockInfo stockInfo) {
        String imageUrl = stockInfo.getChartImgUrl();
        String name = stockInfo.getName();
        String code = stockInfo.getCode();
        String currentPrice = stockInfo.getCurrentPrice();
        double changeAmount = stockInfo.getChangeAmount();
        String changeRate = stockInfo.getChangeRate();
        String turnOver = stockInfo.getTurnover();
        String highestPrice = stockInfo.getHighestPrice();
        String lowestPrice = stockInfo.getLowestPrice();
        String updateTime = stockInfo.getUpdateTime();
        String yesterdayClosePrice = stockInfo.getYesterdayClosingPrice();
        String todayOpenPrice = stockInfo.getTodayOpeningPrice();

        JSONObject data = new JSONObject();
        putNonEmpty(data, "imageUrl", imageUrl);
        putNonEmpty(data, "name", name);
        putNonEmpty(data, "code", code);
        putNonEmpty(data, "currentPrice", currentPrice);
        putNonEmpty(data, "changeAmount", String.valueOf(changeAmount));
        putNonEmpty(data, "changeRate", changeRate);
        putNonEmpty(data, "turnOver", turnOver);
        putNonEmpty(data, "highestPrice", highestPrice);
        putNonEmpty(data, "lowestPrice", lowestPrice);
        putNonEmpty(data, "updateTime", updateTime);
        putNonEmpty(data, "yesterdayClosePrice", yesterdayClosePrice);
        putNonEmpty(data, "todayOpenPrice", todayOpenPrice);

        // Example: name A, price 10.5, changeAmount 0.3 and changeRate 2.9% give
        // A当前的股价是10.5元，上涨0.3元， 涨幅为2.9%. For a fall, the negative amount is printed with its minus
        // sign after 下跌. A zero change adds nothing after the price.
        String stockMsg = name + "当前的股价是" + currentPrice + "元，";
        if (changeAmount > 0) {
            stockMsg += "上涨" + changeAmount + "元";
            stockMsg += "， 涨幅为" + changeRate;
        } else if (changeAmount < 0) {
            stockMsg += "下跌" + changeAmount + "元";
            stockMsg += "， 跌幅为" + changeRate;
        }

        JSONObject out = new JSONObject();
        putNonEmpty(out, "answer", stockMsg);
        putJson(out, "result", data);
        return out;
    }

    @Override
    public void handleInput(BaseResult result) {
        serviceName = "cn.gardario.stock";
        // requestId is inherited and is set before the service check, so results that are
        // otherwise ignored still overwrite it.
        this.requestId = String.valueOf(result.returnCode);
        if (serviceName.equals(result.service)) {
            captureContext(result);
            StockMode mode = (StockMode) result;
            this.sessionId = mode.code;
            if (!mode.hasStock) {
                // The factory receives the error text and the session code as its two strings.
                String errorMessage = mode.errorMessage == null ? PromptStrings.responseText37 : mode.errorMessage;
                submit(TalkResultFactory.createAnswerResult(serviceName, requestId, new String[]{errorMessage, sessionId}).toString(),
                        serviceName, sessionId);
                endSession();
            } else {
                BaseOutMode out = new BaseOutMode();
                out.mainText = "SESSION_END";
                out.subText = "STOCK_SHOW";
                out.tag = serviceName;
                out.optionalText = sessionId;
                if (mode.stockInfo == null) {
                    out.extraData = buildErrorResult(null);
                } else {
                    out.extraData = buildStockResult(mode.stockInfo);
                }
                submit(out.toString(), serviceName, sessionId);
                endSession();
            }
        }
    }

    public void setCallback(CancellableService callback) {
        this.callback = callback;
    }

    @Override
    public boolean canHandle(BaseResult result) {
        boolean canHandle = false;
        for (String service : handledDomains) {
            if (result.service.equals(service)) {
                canHandle = true;
                break;
            }
        }
        return canHandle;
    }

    @Override
    public String getDomain() {
        // Returns a fixed identifier, not the service name.
        return "StockSession";
    }

    @Override
    public void endSession() {
        // Base cleanup runs first, then the callback is cancelled.
        super.endSession();
        callback.cancel();
    }
}
