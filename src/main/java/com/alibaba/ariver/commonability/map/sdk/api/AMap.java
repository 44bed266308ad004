package com.alibaba.ariver.commonability.map.sdk.api;

/**
 * The map of a map view of the component, over the map SDK's map (BaseMapView.getMap).
 */
public class AMap {
    protected final AMap2 mSDKNode;

    public AMap(AMap2 sdkNode) {
        mSDKNode = sdkNode;
    }
}
