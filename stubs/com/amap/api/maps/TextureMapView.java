/*
 * Stand-in for the AMap map SDK's map view (com.amap.api.maps.TextureMapView): a plain-coloured
 * area that holds its AMap; it tells the map's loaded listener once created and hands a touch to
 * the map's touch listener and a tap to the marker under it (its icon) or else to its gesture listener; a marker's info window is the view
 * that the map's info window adapter gives, shown at the top centre. No map tiles are drawn.
 */
package com.amap.api.maps;

import android.content.Context;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import com.amap.api.maps.model.Marker;
import android.widget.FrameLayout;

public class TextureMapView extends FrameLayout {
    private final AMap map;
    private View infoWindow;

    public TextureMapView(Context context) {
        this(context, null, 0);
    }

    public TextureMapView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TextureMapView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        MapsInitializer.initialize(context);
        map = new AMap(this);
        setBackgroundColor(0xFFE8EEF2);
    }

    public TextureMapView(Context context, AMapOptions options) {
        this(context);
        if (options.camera != null) {
            map.setCamera(options.camera);
        }
        map.getUiSettings().setZoomControlsEnabled(options.zoomControls);
    }

    void showInfoWindow(final Marker marker) {
        if (infoWindow != null) {
            removeView(infoWindow);
            infoWindow = null;
        }
        if (map.infoWindowAdapter == null) {
            return;
        }
        View window = map.infoWindowAdapter.getInfoWindow(marker);
        if (window == null) {
            window = map.infoWindowAdapter.getInfoContents(marker);
        }
        if (window == null) {
            return;
        }
        window.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (map.infoWindowClickListener != null) {
                    map.infoWindowClickListener.onInfoWindowClick(marker);
                }
            }
        });
        infoWindow = window;
        addView(window, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,
                Gravity.TOP | Gravity.CENTER_HORIZONTAL));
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
        if (event.getAction() == MotionEvent.ACTION_UP && map.markerClickListener != null) {
            Marker marker = map.markerAt(event.getX(), event.getY());
            if (marker != null && map.markerClickListener.onMarkerClick(marker)) {
                return true;
            }
        }
        if (event.getAction() == MotionEvent.ACTION_UP && map.gestureListener != null) {
            map.gestureListener.onSingleTap(event.getX(), event.getY());
        }
        return true;
    }
}
