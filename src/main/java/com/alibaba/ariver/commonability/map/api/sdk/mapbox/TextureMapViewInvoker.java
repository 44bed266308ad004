package com.alibaba.ariver.commonability.map.api.sdk.mapbox;

/**
 * Reaches the Mapbox SDK's texture map view for IMapBoxSDKFactory. Nothing in the app calls a member of it, so it names none.
 */
public interface TextureMapViewInvoker {
}
