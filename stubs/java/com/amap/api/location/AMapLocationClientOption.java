// Stand-in for AMap location SDK's com.amap.api.location.AMapLocationClientOption: the options the app sets.
package com.amap.api.location;

public class AMapLocationClientOption {
    public enum AMapLocationMode { Battery_Saving, Device_Sensors, Hight_Accuracy }

    private AMapLocationMode locationMode = AMapLocationMode.Hight_Accuracy;
    private long httpTimeOut = 30000;
    /**
     * This stub's client reads only the mode and needAddress; the timeout, cache and once-location
     * flags change nothing here, unlike in the real SDK.
     */
    private boolean needAddress = true, locationCacheEnable = true, onceLocation, onceLocationLatest;

    public AMapLocationMode getLocationMode() { return locationMode; }

    public void setLocationMode(AMapLocationMode locationMode) { this.locationMode = locationMode; }

    public long getHttpTimeOut() { return httpTimeOut; }

    public void setHttpTimeOut(long httpTimeOut) { this.httpTimeOut = httpTimeOut; }

    public boolean isNeedAddress() { return needAddress; }

    public void setNeedAddress(boolean needAddress) { this.needAddress = needAddress; }

    public boolean isLocationCacheEnable() { return locationCacheEnable; }

    public void setLocationCacheEnable(boolean locationCacheEnable) { this.locationCacheEnable = locationCacheEnable; }

    public boolean isOnceLocation() { return onceLocation; }

    public void setOnceLocation(boolean onceLocation) { this.onceLocation = onceLocation; }

    public void setOnceLocationLatest(boolean onceLocationLatest) { this.onceLocationLatest = onceLocationLatest; }
}
