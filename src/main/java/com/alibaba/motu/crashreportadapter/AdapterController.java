package com.alibaba.motu.crashreportadapter;

/**
 * Gives the sampling config that the server sets for the adapter's reports (null when it has none).
 */
public interface AdapterController {
    String controllerConfig();
}
