package com.alibaba.ariver.commonability.map.sdk.api;

/**
 * A view of the map component that holds a map SDK's view, its SDK node.
 */
public interface MapContainer<T> {
    T getSDKNode();
}
