// Stand-in for AMap search SDK's com.amap.api.services.poisearch.PoiResult: one page of a PoiSearch.
package com.amap.api.services.poisearch;

import com.amap.api.services.core.PoiItem;

import java.util.ArrayList;

public class PoiResult {
    private final ArrayList<PoiItem> pois;

    PoiResult(PoiSearch.Query query, ArrayList<PoiItem> pois) {
        this.pois = pois;
    }

    public ArrayList<PoiItem> getPois() { return pois; }

    @Override
    public String toString() { return pois.toString(); }
}
