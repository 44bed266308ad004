/*
 * Declares a proxiable factory that supplies invokers for a map view, a texture map view and maps
 * initialization, with @DefaultImpl naming MapBoxSDKFactory as default.
 */
package com.alibaba.ariver.commonability.map.api.sdk.mapbox;

import com.alibaba.ariver.kernel.api.annotation.DefaultImpl;
import com.alibaba.ariver.kernel.common.Proxiable;

@DefaultImpl("com.alibaba.ariver.commonability.map.sdk.impl.mapbox.MapBoxSDKFactory")
public interface IMapBoxSDKFactory extends Proxiable {
    MapViewInvoker getMapViewInvoker();

    TextureMapViewInvoker getTextureMapViewInvoker();

    MapsInitializerInvoker getMapsInitializerInvoker();
}
