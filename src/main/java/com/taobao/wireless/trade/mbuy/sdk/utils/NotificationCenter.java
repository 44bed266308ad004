package com.taobao.wireless.trade.mbuy.sdk.utils;

import java.util.Observer;

/**
 * 通知中心，订阅发布模式：按主题添加、移除订阅者并发布消息
 */
public interface NotificationCenter {

    void addObserver(String topic, Observer observer);

    void removeObserver(String topic, Observer observer);

    void postNotification(String topic, Object object);

    /** True while the topic has at least one observer. */
    boolean containsTopic(String topic);
}
