/*
 * Pairs a status string with a list of AppDetail results.
 */
package com.youku.tv.app.market.data;

import java.util.List;

public class Category {
    public String status;
    public List<AppDetail> results ;
}
