/*
 * Wraps the AMap location client for one-shot, high-accuracy positioning and computes great-circle
 * distances. getClient builds a client with getOption's settings and a listener that reports each
 * result to a LocationCallBack and then stops the client; the returned client is not started here.
 * getDistance turns two coordinate pairs into whole metres, and its String overload formats a
 * distance as "m" or "km" text.
 */
package com.belrofen.module_core.util;

import android.content.Context;
import android.util.Log;

import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;

import java.util.Locale;

public class LocationUtil {

    /**
     * Earth radius in kilometres, so the central angle times this value is a distance in km.
     */
    private static final double EARTH_RADIUS = 6378.137;

    public static AMapLocationClient getClient(Context context, LocationCallBack back) {
        AMapLocationClient client = new AMapLocationClient(context.getApplicationContext());
        client.setLocationOption(getOption());
        client.setLocationListener(aMapLocation -> {
            if (back != null) {
                Log.d("LocationResult", "ErrorCode:" + aMapLocation.getErrorCode());
                if (aMapLocation.getErrorCode() == 0) {
                    Log.d("LocationResult", aMapLocation.toString());
                    String address = aMapLocation.getAddress();
                    // The display text is the first non-empty value among the AOI name, the POI
                    // name and the full address.
                    String addressInfo = StringUtil.getFirstString(aMapLocation.getAoiName(), aMapLocation.getPoiName(),  address);
                    if (NullUtil.isEmpty(addressInfo)) {
                        // Fallback when all three are empty: longitude then latitude. Locale.CHINA
                        // fixes "." as the decimal separator.
                        addressInfo = String.format(Locale.CHINA, "坐标:%f,%f", aMapLocation.getLongitude(),aMapLocation.getLatitude());
                    }
                    // The varargs carry the display text first and the raw address second.
                    back.locationChanged(0, aMapLocation.getAdCode(), aMapLocation.getLatitude(), aMapLocation.getLongitude(),addressInfo, address);
                } else {
                    // On failure only the AMap error code is meaningful; the adcode and both
                    // coordinates are null.
                    back.locationChanged(aMapLocation.getErrorCode(), null, null,null);
                }
            }
            // The client is stopped after each result, failures included.
            client.stopLocation();
        });
        return client;
    }

    private static AMapLocationClientOption getOption() {
        AMapLocationClientOption mOption = new AMapLocationClientOption();
        mOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
        // Single-fix mode that asks for the latest fix, with the cache disabled so a stale cached
        // position is not returned.
        mOption.setOnceLocation(true);
        mOption.setOnceLocationLatest(true);
        mOption.setLocationCacheEnable(false);
        mOption.setHttpTimeOut(15000);
        return mOption;
    }

    public static double getDistance(double sourceLatitude, double sourceLongitude, double latitude, double longitude) {
        // A zero target latitude or longitude returns -1 instead of a distance; the source
        // coordinates are not checked.
        if (latitude == 0 || longitude == 0) {
            return -1;
        }
        double radLat1 = rad(latitude);
        double radLat2 = rad(sourceLatitude);
        double a = radLat1 - radLat2;
        double b = rad(longitude) - rad(sourceLongitude);
        // Haversine formula: the central angle in radians from the latitude difference a and the
        // longitude difference b.
        double result = 2 * Math.asin(Math.sqrt(Math.pow(Math.sin(a / 2), 2)
                + Math.cos(radLat1) * Math.cos(radLat2) * Math.pow(Math.sin(b / 2), 2)));
        // Rounds kilometres to four decimals, so 1.23456 becomes 1.2346; the ceiling of ×1000 then
        // gives 1235 metres.
        result = Math.round(result * EARTH_RADIUS * 10000d) / 10000d;
        return Math.ceil(result * 1000);
    }

    public static String getDistance(Double range) {
        String str = "";
        if (range != null) {
            // intValue truncates, and integer division drops the remainder, so 1999.7 gives "1km"
            // while exactly 1000 stays "1000m".
            int distance = range.intValue();
            String unit = "m";
            if (range > 1000) {
                distance /= 1000;
                unit = "km";
            }
            str = String.format(Locale.CHINA, "%d" + unit, distance);
        }
        return str;
    }


    private static double rad(double d) {
        return d * Math.PI / 180.0;
    }


    public interface LocationCallBack {
        /**
         * 回调结果
         */
        void locationChanged(int code, String positionCode, Double latitude, Double longitude, String... addressInfo);
    }


}
