/*
 * Looks up one stock quote off the main thread. fetchStock builds the quote page address from the
 * code, downloads the page and parses its HTML into a StockInfo, and deliverResult hands that
 * object, or null, to a StockCallback with a success or failure error. Parsing is plain substring
 * search between fixed text markers, so it works only while the page keeps those markers and their
 * layout. Any exception along the way is caught and becomes a null result.
 */
package cn.gardario.proguard;

import android.os.AsyncTask;

import cn.gardario.common.net.DefaultHttpRequest;
import cn.gardario.vui.interfaces.StockCallback;
import cn.gardario.vui.modes.StockInfo;

/**
 * @ClassName: StockQueryTask
 * @Description: 根据输入的股票编号查询股票信息
 */
public class StockQueryTask extends AsyncTask<String, Integer, StockInfo> {

    /**
     * @Title: parseStockInfo
     * @Description: 将查询返回的html格式字符串转化成StockInfo对象
     */
    private StockInfo parseStockInfo(String code, String html) {
        // Each field is cut from the text after a marker up to the next delimiter. When a
        // delimiter is missing, indexOf gives -1 and substring throws, which fetchStock catches.
        StockInfo info = new StockInfo();
        // Extract chart image url
        String chartImgUrl = null;
        // The chart URL is the src value of the first img after the msg div; for <div
        // class="msg"><img src="a.png"> it yields a.png.
        int index0 = html.indexOf("<div class=\"msg\">");
        int index1 = html.indexOf("<img", index0);
        final String MARKER = "src=\"";
        index0 = html.indexOf(MARKER, index1) + MARKER.length();
        index1 = html.indexOf("\"", index0);
        chartImgUrl = html.substring(index0, index1);
        info.setChartImgUrl(chartImgUrl);

        info.setCode(code);

        // Extract stock name
        final String TITLE_MARKER = "<title>";
        // The name runs from just after <title> to the first hyphen, so a title of ABC-quote gives
        // ABC.
        int titleIndex0 = html.indexOf(TITLE_MARKER) + TITLE_MARKER.length();
        int titleIndex1 = html.indexOf("-", titleIndex0);
        info.setName(html.substring(titleIndex0, titleIndex1));

        // Extract current price
        final String CURRENT_PRICE_MARKER = "当前价:";
        final String PRICE_MARKER = "\">";
        // Price, change and rate values sit inside a tag: the search jumps to the first "> after
        // the label and reads up to the next <.
        final int currentPriceMarkerIndex = html.indexOf(CURRENT_PRICE_MARKER);
        int currentPriceIndex1 = html.indexOf(PRICE_MARKER, currentPriceMarkerIndex)
                + PRICE_MARKER.length();
        int currentPriceIndex2 = html.indexOf("<", currentPriceIndex1);
        info.setCurrentPrice(html.substring(currentPriceIndex1, currentPriceIndex2));

        // Extract price change
        final String PRICE_CHANGE_MARKER = "涨跌额:";
        final int priceChangeMarkerIndex = html.indexOf(PRICE_CHANGE_MARKER);
        int priceChangeIndex0 = html.indexOf(PRICE_MARKER, priceChangeMarkerIndex)
                + PRICE_MARKER.length();
        int priceChangeIndex1 = html.indexOf("<", priceChangeIndex0);
        // Only the change amount is parsed as a number, so a non-numeric value here throws
        // NumberFormatException and the whole lookup yields null.
        info.setChangeAmount(Double.parseDouble(html.substring(priceChangeIndex0, priceChangeIndex1)));

        // Extract percentage change
        final String PERCENT_CHANGE_MARKER = "涨跌幅:";
        final int percentChangeMarkerIndex = html.indexOf(PERCENT_CHANGE_MARKER);
        int percentChangeIndex0 = html.indexOf(PRICE_MARKER, percentChangeMarkerIndex)
                + PRICE_MARKER.length();
        int percentChangeIndex1 = html.indexOf("<", percentChangeIndex0);
        info.setChangeRate(html.substring(percentChangeIndex0, percentChangeIndex1));

        // Extract turnover ratio
        final String TURNOVER_RATIO_MARKER = "换手率:";
        // The remaining values follow their label directly and end at a <br/> or, for the highest
        // price and yesterday's closing price, at the next space.
        int turnoverRatioIndex0 = html.indexOf(TURNOVER_RATIO_MARKER) + TURNOVER_RATIO_MARKER.length();
        int turnoverRatioIndex1 = html.indexOf("<br/>", turnoverRatioIndex0);
        info.setTurnover(html.substring(turnoverRatioIndex0, turnoverRatioIndex1));

        // Extract highest price
        final String HIGHEST_PRICE_MARKER = "最高价:";
        // Skipping by the turnover label's length lands right after this label because both labels
        // are four characters long.
        int highestPriceIndex0 = html.indexOf(HIGHEST_PRICE_MARKER) + TURNOVER_RATIO_MARKER.length();
        int highestPriceIndex1 = html.indexOf(" ", highestPriceIndex0);
        info.setHighestPrice(html.substring(highestPriceIndex0, highestPriceIndex1));


        final String LOWEST_PRICE_MARKER = "最低价:";
        final int lowestPriceMarkerIndex = html.indexOf(LOWEST_PRICE_MARKER);
        int lowestPriceIndex0 = lowestPriceMarkerIndex + LOWEST_PRICE_MARKER.length();
        int lowestPriceIndex1 = html.indexOf("<br/>", lowestPriceIndex0);
        info.setLowestPrice(html.substring(lowestPriceIndex0, lowestPriceIndex1));

        final String YESTERDAY_PRICE_MARKER = "昨收盘:";
        final int yesterdayPriceMarkerIndex = html.indexOf(YESTERDAY_PRICE_MARKER);
        int yesterdayPriceIndex0 = yesterdayPriceMarkerIndex + YESTERDAY_PRICE_MARKER.length();
        int yesterdayPriceIndex1 = html.indexOf(" ", yesterdayPriceIndex0);
        info.setYesterdayClosingPrice(html.substring(yesterdayPriceIndex0, yesterdayPriceIndex1));

        // Extract opening price today
        final String OPENING_PRICE_TODAY_MARKER = "今开盘:";
        final int openingPriceTodayMarkerIndex = html.indexOf(OPENING_PRICE_TODAY_MARKER);
        int openingPriceTodayIndex0 = openingPriceTodayMarkerIndex
                + OPENING_PRICE_TODAY_MARKER.length();
        int openingPriceTodayIndex1 = html.indexOf("<br/>", openingPriceTodayIndex0);
        info.setTodayOpeningPrice(html.substring(openingPriceTodayIndex0, openingPriceTodayIndex1));

        // Extract update time
        final String UPDATE_TIME_MARKER = "更新时间:";
        final int updateTimeMarkerIndex = html.indexOf(UPDATE_TIME_MARKER);
        int updateTimeIndex0 = updateTimeMarkerIndex + UPDATE_TIME_MARKER.length();
        int updateTimeIndex1 = html.indexOf("<br/>", updateTimeIndex0);
        info.setUpdateTime(html.substring(updateTimeIndex0, updateTimeIndex1));

        return info;
    }

    /**
     * @param code 股票编号
     * @return 访问地址
     * @Title: buildStockUrl
     * @Description: 通过股票编号拼接后面的访问地址
     */
    private String buildStockUrl(String code) {
        // The code is substituted verbatim as the code query parameter.
        String url = String.format("http://stock1.sina.cn/prog/wapsite/stock/v2/daily.php?code=%1$s&vt=4", code);
        return url;
    }

    /**
     * 根据股票编号查询股票信息
     *
     * @param params 可变参数，第一个为股票编号
     * @return 股票查询结果，失败时为null
     * @see android.os.AsyncTask#doInBackground(Object[])
     */
    protected StockInfo fetchStock(String... params) {
        // Without a code no request is made and null is returned.
        if (params != null && params.length > 0) {
            String code = params[0];
            String stockUrl = buildStockUrl(code);
            try {
                String result = DefaultHttpRequest.getHttpResponse(stockUrl, "GET", 30 * 1000);
                // A null response makes the first indexOf in parseStockInfo throw, and that case
                // also ends as null.
                StockInfo stockInfo = parseStockInfo(code, result);
                return stockInfo;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return null;
    }

    private StockCallback listener;

    public void setListener(StockCallback listener) {
        this.listener = listener;
    }

    protected void deliverResult(StockInfo result) {
        super.onPostExecute(result);
        if (listener != null && !isCancelled()) {
            // A null result, from a failed request or parse, is reported with -102000;
            // cancellation or a missing listener suppresses the callback.
            if (result != null) {
                listener.onStockResult(result, ErrorFactory.getError(0));
            } else {
                listener.onStockResult(result, ErrorFactory.getError(-102000));
            }
        }
    }

    @Override
    protected StockInfo doInBackground(String... params) {
        return fetchStock(params);
    }

    @Override
    protected void onPostExecute(StockInfo result) {
        deliverResult(result);
    }
}
