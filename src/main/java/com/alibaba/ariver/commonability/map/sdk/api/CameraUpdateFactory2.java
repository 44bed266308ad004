package com.alibaba.ariver.commonability.map.sdk.api;

/**
 * A map SDK's camera update factory, given by its factory's staticCameraUpdateFactory.
 */
public interface CameraUpdateFactory2 {
}
