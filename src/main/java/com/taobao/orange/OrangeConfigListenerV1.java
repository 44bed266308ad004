package com.taobao.orange;

/**
 * Told when the config of a registered namespace is replaced; fromCache is true when the new
 * values come from the local cache rather than from an update.
 */
public interface OrangeConfigListenerV1 {

    void onConfigUpdate(String namespace, boolean fromCache);
}
