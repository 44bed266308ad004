package com.alibaba.ariver.commonability.map.api.sdk.amap3d;

import com.alibaba.ariver.commonability.map.sdk.api.MapSDKFactory;
import com.alibaba.ariver.kernel.api.annotation.DefaultImpl;
import com.alibaba.ariver.kernel.common.Proxiable;

/**
 * AutoNavi 3D map sdk factory, with AMap3DSDKFactory as default implementation.
 */
@DefaultImpl("com.alibaba.ariver.commonability.map.sdk.impl.amap3d.AMap3DSDKFactory")
public interface IAMap3DSDKFactory extends MapSDKFactory, Proxiable {
}
