/*
 * Three strings, sid, oip and token, carried in MarketVideoInfo results.
 */
package com.youku.tv.app.market.data;

public class SidData {
    public String sid;
    public String oip;
    public String token;
}
