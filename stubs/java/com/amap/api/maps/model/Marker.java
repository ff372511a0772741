// Stand-in for AMap 3D map SDK's com.amap.api.maps.model.Marker: a marker kept by the stand-in AMap (not drawn).
package com.amap.api.maps.model;

public final class Marker {
    private final MarkerOptions options;
    private int pixelX = -1, pixelY = -1;

    public Marker(MarkerOptions options) { this.options = options; }

    /** Pins the marker to a screen pixel of the map view, so it stays there while the camera moves. */
    public void setPositionByPixels(int x, int y) {
        pixelX = x;
        pixelY = y;
    }
}
