package com.taobao.orange.aidl;

/**
 * Told when the config of a namespace it registered for was replaced.
 */
public interface ParcelableConfigListener {

    void onConfigUpdate(String namespace);
}
