package com.alibaba.ariver.commonability.map.sdk.api;

/**
 * A map SDK's set-up, given by its factory's staticMapsInitializer.
 */
public interface MapsInitializer2 {
}
