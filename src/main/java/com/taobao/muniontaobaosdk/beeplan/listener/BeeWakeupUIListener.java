package com.taobao.muniontaobaosdk.beeplan.listener;

/**
 * BeeLogic keeps only a weak reference to this listener, so the caller must hold its own reference
 * or the callback is skipped.
 */
public interface BeeWakeupUIListener {
    /**
     * 唤起 H5，加载相应的 url
     *
     * @param wakeupUrl url
     */
    void wakeupUI(String wakeupUrl);
}
