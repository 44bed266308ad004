/*
 * Stand-in for the AMap map SDK's map view on a surface (com.amap.api.maps.MapView): the same plain-coloured
 * area holding its AMap as the stand-in's TextureMapView. No map tiles are drawn.
 */
package com.amap.api.maps;

import android.content.Context;
import android.util.AttributeSet;

public class MapView extends TextureMapView {
    public MapView(Context context) {
        super(context);
    }

    public MapView(Context context, AMapOptions options) {
        super(context, options);
    }

    public MapView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MapView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
}
