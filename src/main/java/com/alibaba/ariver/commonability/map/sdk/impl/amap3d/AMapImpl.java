package com.alibaba.ariver.commonability.map.sdk.impl.amap3d;

import com.alibaba.ariver.commonability.map.sdk.api.AMap2;
import com.amap.api.maps.AMap;

/**
 * The AMap 3D SDK's map; the factory's shared one wraps no map.
 */
public class AMapImpl implements AMap2<AMap> {
    protected final AMap sdkNode;

    public AMapImpl(AMap sdkNode) {
        this.sdkNode = sdkNode;
    }

    @Override
    public AMap getSDKNode() {
        return sdkNode;
    }
}
