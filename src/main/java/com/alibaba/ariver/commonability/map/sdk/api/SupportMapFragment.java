package com.alibaba.ariver.commonability.map.sdk.api;

/**
 * A map SDK's map fragment, made by its factory's newSupportMapFragment.
 */
public interface SupportMapFragment {
}
