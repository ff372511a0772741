// Stand-in for AMap 3D map SDK's com.amap.api.maps.UiSettings: the settings the app sets (no controls are drawn).
package com.amap.api.maps;

public final class UiSettings {
    private boolean zoomControlsEnabled = true, myLocationButtonEnabled, gestureScaleByMapCenter;

    public boolean isZoomControlsEnabled() { return zoomControlsEnabled; }

    public void setZoomControlsEnabled(boolean enabled) { zoomControlsEnabled = enabled; }

    public boolean isMyLocationButtonEnabled() { return myLocationButtonEnabled; }

    public void setMyLocationButtonEnabled(boolean enabled) { myLocationButtonEnabled = enabled; }

    public boolean isGestureScaleByMapCenter() { return gestureScaleByMapCenter; }

    public void setGestureScaleByMapCenter(boolean byCenter) { gestureScaleByMapCenter = byCenter; }
}
