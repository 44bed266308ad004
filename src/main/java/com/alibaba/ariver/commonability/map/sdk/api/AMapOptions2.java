package com.alibaba.ariver.commonability.map.sdk.api;

/**
 * A map SDK's map view options; T is the SDK's own options type, which a new map view of that SDK takes.
 */
public interface AMapOptions2<T> {
    T getSDKNode();
}
