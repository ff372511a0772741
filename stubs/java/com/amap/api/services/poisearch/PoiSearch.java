// Stand-in for AMap search SDK's com.amap.api.services.poisearch.PoiSearch (the real one asks AMap's servers):
// searches the stand-in place list (com.amap.api.services.core.Places) and answers on the main thread.
package com.amap.api.services.poisearch;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.PoiItem;
import com.amap.api.services.core.Places;

import java.util.ArrayList;
import java.util.List;

public class PoiSearch {
    /** AMap's result codes: success, and invalid parameters. */
    static final int CODE_SUCCESS = 1000, CODE_INVALID_PARAMETER = 1901;

    private final Query query;
    private SearchBound bound;
    private OnPoiSearchListener listener;

    public PoiSearch(Context context, Query query) {
        this.query = query;
    }

    public void setBound(SearchBound bound) { this.bound = bound; }

    public void setOnPoiSearchListener(OnPoiSearchListener listener) { this.listener = listener; }

    /** Searches now and delivers the page asked by the query (pageNum from 1) on the main thread. */
    public void searchPOIAsyn() {
        ArrayList<PoiItem> page = new ArrayList<>();
        int code = CODE_SUCCESS;
        boolean noKeyword = query.keyword == null || query.keyword.isEmpty();
        if (bound != null ? bound.center == null : noKeyword) {
            code = CODE_INVALID_PARAMETER;
        } else {
            List<PoiItem> all = Places.search(query.keyword, query.city,
                    bound == null ? null : bound.center, bound == null ? 0 : bound.radius);
            int from = (Math.max(query.pageNum, 1) - 1) * query.pageSize;
            for (int i = from; i < all.size() && i < from + query.pageSize; i++) page.add(all.get(i));
        }
        final PoiResult result = new PoiResult(query, page);
        final int rCode = code;
        final OnPoiSearchListener l = listener;
        if (l != null) new Handler(Looper.getMainLooper()).post(() -> l.onPoiSearched(result, rCode));
    }

    public interface OnPoiSearchListener {
        void onPoiSearched(PoiResult result, int rCode);

        void onPoiItemSearched(PoiItem item, int rCode);
    }

    public static class Query {
        private final String keyword, city;
        private int pageNum = 1, pageSize = 20;

        /** The category is not filtered on: the stand-in's places carry none. */
        public Query(String keyword, String category, String city) {
            this.keyword = keyword;
            this.city = city;
        }

        public int getPageNum() { return pageNum; }

        public void setPageNum(int pageNum) { this.pageNum = pageNum; }

        public void setPageSize(int pageSize) { this.pageSize = pageSize; }
    }

    public static class SearchBound {
        private final LatLonPoint center;
        private final int radius;

        /** Results are always sorted by distance from the centre. */
        public SearchBound(LatLonPoint center, int radiusInMeters, boolean isDistanceSort) {
            this.center = center;
            this.radius = radiusInMeters;
        }
    }
}
