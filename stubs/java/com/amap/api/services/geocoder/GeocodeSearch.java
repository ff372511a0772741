// Stand-in for AMap search SDK's com.amap.api.services.geocoder.GeocodeSearch (the real one asks AMap's servers):
// reverse-geocodes to the nearest place of the stand-in place list and answers on the main thread.
package com.amap.api.services.geocoder;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.Places;

public class GeocodeSearch {
    private OnGeocodeSearchListener listener;

    public GeocodeSearch(Context context) {}

    public void setOnGeocodeSearchListener(OnGeocodeSearchListener listener) { this.listener = listener; }

    /**
     * Answers 1000 with the address of the nearest place within the query's radius; when none is that near, the
     * address's fields are null. A query without a point answers 1901 (invalid parameters) and a null result.
     */
    public void getFromLocationAsyn(RegeocodeQuery query) {
        LatLonPoint pt = query.getPoint();
        final RegeocodeResult result = pt == null ? null : new RegeocodeResult(query,
                new RegeocodeAddress(Places.nearest(pt.getLatitude(), pt.getLongitude(), query.radius)));
        final int code = pt == null ? 1901 : 1000;
        final OnGeocodeSearchListener l = listener;
        if (l != null) new Handler(Looper.getMainLooper()).post(() -> l.onRegeocodeSearched(result, code));
    }

    public interface OnGeocodeSearchListener {
        void onRegeocodeSearched(RegeocodeResult result, int rCode);

        void onGeocodeSearched(GeocodeResult result, int rCode);
    }
}
