/*
 * Status plus a list of Result entries, each carrying id, type and title strings.
 */
package com.youku.tv.app.market.data;

import java.util.List;

public class HomeTabs {

    public String status;

    public List<Result> results;

    public class Result {
        public String id;
        public String type;
        public String title;
    }

}
