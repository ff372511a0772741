// Stand-in for AMap 3D map SDK's com.amap.api.maps.MapView (the real one draws with Android-only native libraries):
// an empty FrameLayout that owns an AMap and tells it when it has been laid out. No tiles are drawn.
package com.amap.api.maps;

import android.content.Context;
import android.os.Bundle;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class MapView extends FrameLayout {
    private final AMap map = new AMap(this);

    public MapView(Context context, AttributeSet attrs) { super(context, attrs); }

    public AMap getMap() { return map; }

    public void onCreate(Bundle savedInstanceState) {}

    public void onResume() {}

    public void onPause() {}

    public void onSaveInstanceState(Bundle outState) {}

    public void onDestroy() { map.destroy(); }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        map.checkLoaded(true); // isLaidOut() turns true only after onLayout returns
    }
}
