// Stand-in for AMap location SDK's com.amap.api.location.AMapLocation: a fix with AMap's error code and address.
package com.amap.api.location;

import android.location.Location;

public class AMapLocation extends Location {
    /**
     * Unlike the SDK's class, this stub has no public setters, so only code in this package sets
     * these fields.
     */
    int errorCode;
    String errorInfo = "success", address = "", aoiName = "", poiName = "", adCode = "";

    public AMapLocation(String provider) { super(provider); }

    public AMapLocation(Location location) { super(location); }

    /** 0 = success; 12 = no location permission; 13 = no fix available. */
    public int getErrorCode() { return errorCode; }

    public String getErrorInfo() { return errorInfo; }

    public String getAddress() { return address; }

    public String getAoiName() { return aoiName; }

    public String getPoiName() { return poiName; }

    public String getAdCode() { return adCode; }

    @Override
    public String toString() {
        return "latitude=" + getLatitude() + "#longitude=" + getLongitude() + "#provider=" + getProvider()
                + "#address=" + address + "#poiName=" + poiName + "#adCode=" + adCode
                + "#errorCode=" + errorCode + "#errorInfo=" + errorInfo;
    }
}
