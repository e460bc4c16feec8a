package com.amap.api.services.poisearch;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.PoiItem;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

import cn.gardario.standin.PlaceBook;

/**
 * Stand-in for the AMap (Gaode) SDK class of this name (old 2.x API, not served): searches the stand-in place book locally (rCode 0, on the main thread) for the query words
 * in the city, within the bound's circle when one is set, nearest first, one page of the page size.
 */
public class PoiSearch {
    private final Query query;
    private SearchBound bound;
    private OnPoiSearchListener listener;
    private final Handler handler = new Handler(Looper.getMainLooper());

    public interface OnPoiSearchListener {
        void onPoiSearched(PoiResult result, int rCode);

        void onPoiItemDetailSearched(PoiItemDetail detail, int rCode);
    }

    public static class Query {
        final String query, category, city;
        int pageNum = 0, pageSize = 20;

        public Query(String query, String category, String city) {
            this.query = query; this.category = category; this.city = city;
        }
        public void setPageNum(int page) { pageNum = page; }
        public void setPageSize(int size) { pageSize = size; }
    }

    public static class SearchBound {
        final LatLonPoint center;
        final int radius;

        public SearchBound(LatLonPoint center, int radius) { this.center = center; this.radius = radius; }
    }

    public PoiSearch(Context context, Query query) { this.query = query; }

    public void setBound(SearchBound bound) { this.bound = bound; }

    public void setOnPoiSearchListener(OnPoiSearchListener listener) { this.listener = listener; }

    public void searchPOIAsyn() {
        // The category serves as the search words only when the query is empty, whereas AMap's
        // search applies both query and category.
        String words = query.query != null && query.query.length() > 0 ? query.query : query.category;
        List<JSONObject> found = bound == null
                ? PlaceBook.search(query.city, words, null, null, 0, "")
                : PlaceBook.search(query.city, words, bound.center.getLatitude(), bound.center.getLongitude(), bound.radius, "distance");
        final ArrayList<PoiItem> page = new ArrayList<PoiItem>();
        // pageNum is never read, so this stub always returns the first page, while AMap returns
        // the page that setPageNum chose.
        for (int i = 0; i < found.size() && page.size() < query.pageSize; i++) {
            JSONObject p = found.get(i);
            page.add(new PoiItem(p.optString("uid"), new LatLonPoint(p.optDouble("lat"), p.optDouble("lng")),
                    p.optString("name"), p.optString("address"), p.optString("tel"), p.optString("url"), p.optInt("distance")));
        }
        handler.post(() -> { if (listener != null) listener.onPoiSearched(new PoiResult(query, page), 0); });
    }
}
