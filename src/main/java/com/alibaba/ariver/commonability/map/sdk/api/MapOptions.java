package com.alibaba.ariver.commonability.map.sdk.api;

import com.alibaba.ariver.commonability.map.sdk.utils.MapSDKContext;

import tb.MapSDKFactoryProvider;

/**
 * The options of a new map view: the SDK that it runs on and that SDK's own options (its SDK node), made by the
 * SDK's factory; none when the app has no factory of that SDK.
 */
public class MapOptions implements MapSDKContext {
    private final MapSDK mMapSDK;
    private final AMapOptions2 mSDKNode;

    public MapOptions(MapSDK mapSDK) {
        mMapSDK = mapSDK;
        MapSDKFactory factory = MapSDKFactoryProvider.INSTANCE.getFactory(this);
        mSDKNode = factory != null ? factory.newAMapOptions() : null;
    }

    @Override
    public MapSDK getMapSDK() {
        return mMapSDK;
    }

    @Override
    public boolean isGoogleMapSdk() {
        return mMapSDK == MapSDK.Google;
    }

    public AMapOptions2 getSDKNode() {
        return mSDKNode;
    }
}
