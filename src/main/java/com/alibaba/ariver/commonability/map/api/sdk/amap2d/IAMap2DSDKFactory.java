package com.alibaba.ariver.commonability.map.api.sdk.amap2d;

import com.alibaba.ariver.commonability.map.sdk.api.MapSDKFactory;
import com.alibaba.ariver.kernel.api.annotation.DefaultImpl;
import com.alibaba.ariver.kernel.common.Proxiable;

/**
 * AutoNavi 2D map sdk factory, with AMap2DSDKFactory as default implementation.
 */
@DefaultImpl("com.alibaba.ariver.commonability.map.sdk.impl.amap2d.AMap2DSDKFactory")
public interface IAMap2DSDKFactory extends MapSDKFactory, Proxiable {
}
