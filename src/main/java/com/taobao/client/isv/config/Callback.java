package com.taobao.client.isv.config;

/**
 * Gets a module's configuration when it arrives, as JSON text.
 */
public interface Callback {
    void invoke(String data);
}
