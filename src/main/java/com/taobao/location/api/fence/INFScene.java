package com.taobao.location.api.fence;

/**
 * A near-field scene (a beacon, a hotspot) that a fence is made of.
 */
public interface INFScene {
    String getName();
}
