package com.alibaba.ariver.tools.utils;

/**
 * Gives the id of this device that the mini app tools report to the IDE.
 */
public interface RVToolsDeviceIdProvider {
    String getDeviceId();
}
