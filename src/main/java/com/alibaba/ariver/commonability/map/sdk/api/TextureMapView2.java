package com.alibaba.ariver.commonability.map.sdk.api;

/**
 * A map SDK's map view drawn on a texture.
 */
public interface TextureMapView2<T> extends MapView2<T> {
}
