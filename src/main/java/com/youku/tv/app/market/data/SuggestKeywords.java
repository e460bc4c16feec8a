/*
 * Holds the query keyword, a status and Suggest entries; toString prints the list with each entry
 * as its keyword, so results must be non-null.
 */
package com.youku.tv.app.market.data;

import java.util.ArrayList;

public class SuggestKeywords{
    public String keyword;
    public String status;
    public ArrayList<Suggest> results;

    public class Suggest{
        public String keyword;
        public String toString(){
            return keyword;
        }
    }

    @Override
    public String toString() {
        return results.toString();
    }
}
