/*
 * Receives one event per call to handle.
 */
package com.alibaba.android.ultron.event.base;

/**
 * 事件订阅者：处理{@link UltronEventHandler}按类型分发的事件
 */
public interface ISubscriber {

    void handleEvent(UltronEvent event);
}
