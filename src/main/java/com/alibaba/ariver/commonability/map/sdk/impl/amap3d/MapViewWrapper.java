package com.alibaba.ariver.commonability.map.sdk.impl.amap3d;

import android.view.View;

import com.alibaba.ariver.commonability.map.sdk.utils.MapSDKContext;

/**
 * Base of the AMap 3D SDK's map view adapters: holds the SDK's view, which runs on AMap 3D.
 */
public abstract class MapViewWrapper<T extends View> {
    protected final T mapView;

    protected MapViewWrapper(T mapView) {
        this.mapView = mapView;
    }

    public MapSDKContext.MapSDK getMapSDK() {
        return MapSDKContext.MapSDK.AMap3D;
    }
}
