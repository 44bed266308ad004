package com.taobao.wireless.trade.mcart.sdk.utils;

import java.util.Observer;

/**
 * 通知中心，订阅发布模式的一套实现，和ios中的notification相似
 *
 */
public interface NotificationCenter {
    /**
     * 添加订阅
     * @param topic 订阅主题
     * @param observer 订阅者
     */
    void addObserver(String topic, Observer observer);

    /**
     * 取消订阅
     * @param topic 订阅主题
     * @param observer 订阅者
     */
    void removeObserver(String topic, Observer observer);

    /**
     * 发布消息
     * @param topic 消息主题
     * @param object 消息
     */
    void postNotification(String topic, Object object);
}
