package com.alibaba.ariver.commonability.map.sdk.utils;

import android.content.Context;

/**
 * The map settings of the app: the SDK that its maps run on.
 */
public class MapSDKConfig implements MapSDKContext {
    private final MapSDK mMapSDK;

    public MapSDKConfig(Context context) {
        mMapSDK = MapSDKUtils.getDefaultMapSDK();
    }

    @Override
    public MapSDK getMapSDK() {
        return mMapSDK;
    }

    @Override
    public boolean isGoogleMapSdk() {
        return mMapSDK == MapSDK.Google;
    }

    public boolean is3D() {
        return mMapSDK == MapSDK.AMap3D;
    }
}
