// Stand-in for AMap location SDK's com.amap.api.location.AMapLocationClient (the real one locates through AMap's
// servers): reports the last fix Android's LocationManager has, with the address of the nearest place of the
// stand-in place list (com.amap.api.services.core.Places) within 1 km. Coordinates are passed on unconverted.
package com.amap.api.location;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Looper;

import com.amap.api.services.core.Places;

public class AMapLocationClient {
    private final Context context;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private AMapLocationClientOption option = new AMapLocationClientOption();
    private AMapLocationListener listener;

    public AMapLocationClient(Context context) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    public void setLocationOption(AMapLocationClientOption option) { this.option = option; }

    public void setLocationListener(AMapLocationListener listener) { this.listener = listener; }

    /** Delivers one result to the listener on the main thread. */
    public void startLocation() {
        // The fix comes only from the providers' last known locations, read at once on the calling
        // thread, and each call gives one result; the real client keeps locating at an interval
        // until stopped unless once-location is set.
        final AMapLocation result = locate();
        handler.post(() -> {
            if (listener != null) listener.onLocationChanged(result);
        });
    }

    public void stopLocation() { handler.removeCallbacksAndMessages(null); }

    public void onDestroy() {
        stopLocation();
        listener = null;
    }

    private AMapLocation locate() {
        AMapLocationClientOption.AMapLocationMode mode = option.getLocationMode();
        String[] providers = mode == AMapLocationClientOption.AMapLocationMode.Device_Sensors
                ? new String[]{LocationManager.GPS_PROVIDER}
                : mode == AMapLocationClientOption.AMapLocationMode.Battery_Saving
                ? new String[]{LocationManager.NETWORK_PROVIDER, LocationManager.PASSIVE_PROVIDER}
                : new String[]{LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER, LocationManager.PASSIVE_PROVIDER};
        LocationManager lm = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        Location best = null;
        boolean denied = false;
        for (String provider : providers) {
            try {
                Location l = lm == null ? null : lm.getLastKnownLocation(provider);
                if (l != null && (best == null || l.getTime() > best.getTime())) best = l;
            } catch (SecurityException e) {
                denied = true;
            } catch (IllegalArgumentException e) {
                // provider unknown on this device
            }
        }
        if (best == null) {
            AMapLocation fail = new AMapLocation("lbs");
            fail.errorCode = denied ? 12 : 13;
            fail.errorInfo = denied ? "缺少定位权限" : "定位失败，没有可用的定位结果";
            return fail;
        }
        AMapLocation loc = new AMapLocation(best);
        if (option.isNeedAddress()) {
            Places.Place p = Places.nearest(best.getLatitude(), best.getLongitude(), 1000);
            if (p != null) {
                loc.address = p.formatAddress();
                loc.poiName = p.title;
                loc.adCode = p.adCode;
            }
        }
        return loc;
    }
}
