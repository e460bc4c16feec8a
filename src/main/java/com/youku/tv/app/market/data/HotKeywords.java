/*
 * Holds a status and HotWord titles; toString prints the list, each word as its bare title, and
 * needs results to be non-null.
 */
package com.youku.tv.app.market.data;

import java.util.ArrayList;

public class HotKeywords{
    public String status;
    public ArrayList<HotWord> results;

    public class HotWord{
        public String title;
        @Override
        public String toString() {
            return title;
        }
    }

    @Override
    public String toString() {
        return results.toString();
    }
}
