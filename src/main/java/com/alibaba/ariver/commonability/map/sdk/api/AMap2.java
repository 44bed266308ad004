package com.alibaba.ariver.commonability.map.sdk.api;

/**
 * A map SDK's map object behind the map component; T is the SDK's own map type.
 */
public interface AMap2<T> {
    T getSDKNode();
}
