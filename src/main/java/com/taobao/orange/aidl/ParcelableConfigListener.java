package com.taobao.orange.aidl;

/** Told when a namespace's config was replaced. */
public interface ParcelableConfigListener {

    void onConfigUpdate(String namespace) throws Exception;
}
