/*
 * Declares a proxiable factory that supplies a MapInvoker and new CustomMapStyleOptions objects,
 * with @DefaultImpl naming AMap3DSDKFactoryV7 as its default implementation.
 */
package com.alibaba.ariver.commonability.map.api.sdk.amap3d;

import com.alibaba.ariver.kernel.api.annotation.DefaultImpl;
import com.alibaba.ariver.kernel.common.Proxiable;

import tb.CustomMapStyleOptions;

@DefaultImpl("com.alibaba.ariver.commonability.map.sdk.impl.amap3d.AMap3DSDKFactoryV7")
public interface IAMap3DSDKFactoryV7 extends Proxiable {
    MapInvoker getMapInvoker();

    CustomMapStyleOptions newCustomMapStyleOptions();
}
