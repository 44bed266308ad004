package com.taobao.monitor.performance;

/**
 * Makes the performance adapter of a page, of any kind or of the given one.
 */
public interface IApmAdapterFactory {
    IWXApmAdapter createApmAdapter();

    IWXApmAdapter createApmAdapterByType(String type);
}
