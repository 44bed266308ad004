package com.alibaba.ariver.commonability.map.sdk.impl.amap3d;

import com.alibaba.ariver.commonability.map.sdk.api.MapsInitializer2;

/**
 * The AMap 3D SDK's set-up (its MapsInitializer, all static).
 */
public class MapsInitializerImpl implements MapsInitializer2 {
}
