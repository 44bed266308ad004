package com.alibaba.ariver.commonability.map.sdk.impl.amap3d;

import com.alibaba.ariver.commonability.map.sdk.api.CameraUpdateFactory2;
import com.amap.api.maps.CameraUpdateFactory;

/**
 * The AMap 3D SDK's camera update factory; the SDK's own is static, so the factory's shared one wraps none.
 */
public class CameraUpdateFactoryImpl implements CameraUpdateFactory2 {
    protected final CameraUpdateFactory sdkNode;

    public CameraUpdateFactoryImpl(CameraUpdateFactory sdkNode) {
        this.sdkNode = sdkNode;
    }
}
