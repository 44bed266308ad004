package com.alibaba.ariver.commonability.map.sdk.impl.amap3d;

import com.alibaba.ariver.commonability.map.sdk.api.AMapOptions2;
import com.amap.api.maps.AMapOptions;

/**
 * The AMap 3D SDK's map view options; the factory's shared one wraps none.
 */
public class AMapOptionsImpl implements AMapOptions2<AMapOptions> {
    protected final AMapOptions sdkNode;

    public AMapOptionsImpl() {
        this(new AMapOptions());
    }

    public AMapOptionsImpl(AMapOptions sdkNode) {
        this.sdkNode = sdkNode;
    }

    @Override
    public AMapOptions getSDKNode() {
        return sdkNode;
    }
}
