package com.alibaba.ariver.commonability.map.sdk.impl.amap3d;

import com.alibaba.ariver.commonability.map.sdk.api.AMapUtils;

/**
 * The AMap 3D SDK's geometry helpers; the SDK's own are static, so the factory's shared one wraps none.
 */
public class AMapUtilsImpl implements AMapUtils {
    protected final com.amap.api.maps.AMapUtils sdkNode;

    public AMapUtilsImpl(com.amap.api.maps.AMapUtils sdkNode) {
        this.sdkNode = sdkNode;
    }
}
