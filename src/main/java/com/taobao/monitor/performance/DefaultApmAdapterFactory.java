/*
 * Fallback factory that hands out a fresh no-op adapter on each call; the type argument is
 * ignored.
 */
package com.taobao.monitor.performance;

public class DefaultApmAdapterFactory implements IApmAdapterFactory {

    @Override
    public IWXApmAdapter createApmAdapter() {
        return new DefaultWXApmAdapter();
    }

    @Override
    public IWXApmAdapter createApmAdapterByType(String type) {
        return createApmAdapter();
    }
}
