package com.alibaba.ariver.commonability.map.sdk.utils;

/**
 * Something that runs on one map SDK: a map view, or the map settings of the app.
 */
public interface MapSDKContext {

    enum MapSDK {
        AMap2D, AMap3D, Google, WebMap
    }

    MapSDK getMapSDK();

    boolean isGoogleMapSdk();
}
