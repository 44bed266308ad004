package com.alibaba.ariver.commonability.map.sdk.api;

/**
 * A map SDK's geometry helpers, given by its factory's staticAMapUtils.
 */
public interface AMapUtils {
}
