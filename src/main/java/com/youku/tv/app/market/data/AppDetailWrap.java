/*
 * Pairs a status string with a single AppDetail result.
 */
package com.youku.tv.app.market.data;

public class AppDetailWrap {
    public String status = "";
    public AppDetail results;
}
