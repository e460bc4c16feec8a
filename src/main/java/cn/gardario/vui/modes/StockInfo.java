/*
 * Holds one stock quote as a plain bean that other code fills through the setters and reads back
 * through the getters. Nothing here parses, checks or converts a value. Every field starts as null
 * except changeAmount, which starts at 0.0, so code reading a partly filled quote must expect
 * nulls.
 */
package cn.gardario.vui.modes;

/** One stock quote. */
public class StockInfo {
    private String name;
    private String code;
    private String currentPrice;
    /**
     * The only numeric field. The prices, change rate, turnover and update time around it are kept
     * as text exactly as they were set, so comparing or summing them needs parsing first.
     */
    private double changeAmount;
    private String changeRate;
    private String todayOpeningPrice;
    private String yesterdayClosingPrice;
    private String highestPrice;
    private String lowestPrice;
    private String turnover;
    private String updateTime;
    /**
     * Kept as text only; nothing here loads or checks the link.
     */
    private String chartImgUrl;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getCurrentPrice() {
        return currentPrice;
    }

    public void setCurrentPrice(String currentPrice) {
        this.currentPrice = currentPrice;
    }

    public double getChangeAmount() {
        return changeAmount;
    }

    /**
     * Any double is stored, including a negative change, NaN or an infinity, and no rounding is
     * done.
     */
    public void setChangeAmount(double changeAmount) {
        this.changeAmount = changeAmount;
    }

    public String getChangeRate() {
        return changeRate;
    }

    public void setChangeRate(String changeRate) {
        this.changeRate = changeRate;
    }

    public String getTodayOpeningPrice() {
        return todayOpeningPrice;
    }

    public void setTodayOpeningPrice(String todayOpeningPrice) {
        this.todayOpeningPrice = todayOpeningPrice;
    }

    public String getYesterdayClosingPrice() {
        return yesterdayClosingPrice;
    }

    public void setYesterdayClosingPrice(String yesterdayClosingPrice) {
        this.yesterdayClosingPrice = yesterdayClosingPrice;
    }

    public String getHighestPrice() {
        return highestPrice;
    }

    public void setHighestPrice(String highestPrice) {
        this.highestPrice = highestPrice;
    }

    public String getLowestPrice() {
        return lowestPrice;
    }

    public void setLowestPrice(String lowestPrice) {
        this.lowestPrice = lowestPrice;
    }

    public String getTurnover() {
        return turnover;
    }

    public void setTurnover(String turnover) {
        this.turnover = turnover;
    }

    public String getUpdateTime() {
        return updateTime;
    }

    public void setUpdateTime(String updateTime) {
        this.updateTime = updateTime;
    }

    public String getChartImgUrl() {
        return chartImgUrl;
    }

    public void setChartImgUrl(String chartImgUrl) {
        this.chartImgUrl = chartImgUrl;
    }
}
