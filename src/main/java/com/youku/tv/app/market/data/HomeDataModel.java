/*
 * Status, a list of AppDetail results, plus total, keyword and background strings.
 */
package com.youku.tv.app.market.data;

import java.util.List;

public class HomeDataModel {
    public String status;
    public List<AppDetail> results;
    public String total;
    public String keyword;
    public String subject_background;
}
