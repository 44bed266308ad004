/*
 * Stand-in for the AMap map SDK's map view (com.amap.api.maps.TextureMapView): a plain-coloured
 * area that holds its AMap; it tells the map's loaded listener once created and hands a touch to
 * the map's touch listener and a tap to its gesture listener. No map tiles are drawn.
 */
package com.amap.api.maps;

import android.content.Context;
import android.os.Bundle;
import android.view.MotionEvent;
import android.widget.FrameLayout;

public class TextureMapView extends FrameLayout {
    private final AMap map;

    public TextureMapView(Context context) {
        super(context);
        MapsInitializer.initialize(context);
        map = new AMap(this);
        setBackgroundColor(0xFFE8EEF2);
    }

    public AMap getMap() {
        return map;
    }

    public void onCreate(Bundle savedInstanceState) {
        post(new Runnable() {
            @Override
            public void run() {
                if (map.loadedListener != null) {
                    map.loadedListener.onMapLoaded();
                }
            }
        });
    }

    public void onResume() {
    }

    public void onPause() {
    }

    public void onSaveInstanceState(Bundle outState) {
    }

    public void onDestroy() {
        map.clear();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (map.touchListener != null) {
            map.touchListener.onTouch(event);
        }
        if (event.getAction() == MotionEvent.ACTION_UP && map.gestureListener != null) {
            map.gestureListener.onSingleTap(event.getX(), event.getY());
        }
        return true;
    }
}
