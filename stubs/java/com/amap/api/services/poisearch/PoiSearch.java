package com.amap.api.services.poisearch;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.amap.api.services.core.LatLonPoint;

/** Stand-in for the AMap (Gaode) SDK class of this name (old 2.x API, not served): it answers locally with no result (rCode 1); issue 13 may give it data. */
public class PoiSearch {
    private final Query query;
    private OnPoiSearchListener listener;

    public interface OnPoiSearchListener {
        void onPoiSearched(PoiResult result, int rCode);

        void onPoiItemDetailSearched(PoiItemDetail detail, int rCode);
    }

    public static class Query {
        public Query(String type, String keyword, String city) { }
        public void setPageNum(int page) { }
        public void setPageSize(int size) { }
    }

    public static class SearchBound {
        public SearchBound(LatLonPoint center, int radius) { }
    }

    public PoiSearch(Context context, Query query) { this.query = query; }

    public void setBound(SearchBound bound) { }

    public void setOnPoiSearchListener(OnPoiSearchListener listener) { this.listener = listener; }

    public void searchPOIAsyn() {
        new Handler(Looper.getMainLooper()).post(() -> { if (listener != null) listener.onPoiSearched(new PoiResult(query), 1); });
    }
}
