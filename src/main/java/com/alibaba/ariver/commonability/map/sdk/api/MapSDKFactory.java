package com.alibaba.ariver.commonability.map.sdk.api;

/**
 * A map SDK (2D, 3D, Google, web) behind the map component: each SDK's factory interface extends this one and is
 * handed out by RVProxy.
 */
public interface MapSDKFactory {
}
