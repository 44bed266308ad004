/*
 * Adapts the AMap SDK TextureMapView to the TextureMapView2 interface by holding it in the wrapper
 * base. Lifecycle calls and child view operations go straight to the SDK view, and the AMap handle
 * is wrapped lazily on first request. It mirrors MapViewImpl, but uses a texture-based view.
 */
package com.alibaba.ariver.commonability.map.sdk.impl.amap3d;

import android.content.Context;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import com.alibaba.ariver.commonability.map.api.sdk.mapbox.IMapBoxSDKFactory;
import com.alibaba.ariver.commonability.map.sdk.api.AMap2;
import com.alibaba.ariver.commonability.map.sdk.api.AMapOptions2;
import com.alibaba.ariver.commonability.map.sdk.api.TextureMapView2;
import com.amap.api.maps.AMapOptions;
import com.amap.api.maps.TextureMapView;

import tb.ComponentRegistry;

public class TextureMapViewImpl extends MapViewWrapper<TextureMapView> implements TextureMapView2<TextureMapView> {
    /**
     * Null until getAMap is first called, after which the same wrapper is returned for the whole
     * life of this view.
     */
    protected AMap2 aMap;

    static {
        ComponentRegistry.register(-642290891);
        ComponentRegistry.register(-367178401);
    }

    /**
     * The options wrapper must hold an SDK AMapOptions node, since only that node reaches the
     * TextureMapView constructor.
     */
    public TextureMapViewImpl(Context context, AMapOptions2<AMapOptions> aMapOptions) {
        super(new TextureMapView(context, aMapOptions.getSDKNode()));
    }

    public TextureMapViewImpl(Context context) {
        super(new TextureMapView(context));
    }

    public TextureMapViewImpl(Context context, AttributeSet attrs) {
        super(new TextureMapView(context, attrs));
    }

    public TextureMapViewImpl(Context context, AttributeSet attrs, int defStyle) {
        super(new TextureMapView(context, attrs, defStyle));
    }

    @Override
    public AMap2 getAMap() {
        // The SDK map is wrapped once and reused, so repeated calls do not create separate
        // wrappers around the same map.
        if (aMap == null) {
            aMap = new AMapImpl(mapView.getMap());
        }
        return aMap;
    }

    /**
     * Each lifecycle method only forwards to the SDK view, so the owner must call them in activity
     * order, with onDestroy last.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        mapView.onCreate(savedInstanceState);
    }

    @Override
    public void onResume() {
        mapView.onResume();
    }

    @Override
    public void onPause() {
        mapView.onPause();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        mapView.onSaveInstanceState(outState);
    }

    @Override
    public void onDestroy() {
        mapView.onDestroy();
    }

    @Override
    public int getChildCount() {
        return mapView.getChildCount();
    }

    @Override
    public View getChildAt(int index) {
        return mapView.getChildAt(index);
    }

    @Override
    public void addView(View view, ViewGroup.LayoutParams params) {
        // Children are added to the SDK view itself, and getChildCount and getChildAt report that
        // view's children too.
        mapView.addView(view, params);
    }

    @Override
    public void removeView(View view) {
        mapView.removeView(view);
    }

    @Override
    public View getView() {
        return mapView;
    }

    /**
     * When a MapBox factory is registered, this asks it for its texture map view invoker;
     * otherwise the call does nothing.
     */
    @Override
    public void setVectorMapEnabled(boolean enabled) {
        IMapBoxSDKFactory factory = com.alibaba.ariver.commonability.map.MapSDKFactories.INSTANCE.mapBoxHolder.get();
        if (factory != null) {
            factory.getTextureMapViewInvoker();
        }
    }
}
