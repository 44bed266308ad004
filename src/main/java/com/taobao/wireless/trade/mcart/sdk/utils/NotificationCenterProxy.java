/*
 * Subscription-only view of the shared hub: adding and removing observers pass straight to the
 * singleton, while publishing is refused.
 */
package com.taobao.wireless.trade.mcart.sdk.utils;

import java.util.Observer;

public class NotificationCenterProxy implements NotificationCenter {
    private NotificationCenter notificationCenter;
    {
        // Every proxy wraps the same singleton, so observers added through any proxy land in one
        // shared map.
        notificationCenter = NotificationCenterImpl.getInstance();
    }

    @Override
    public void addObserver(String topic, Observer observer) {
        this.notificationCenter.addObserver(topic, observer);
    }

    @Override
    public void removeObserver(String topic, Observer observer) {
        this.notificationCenter.removeObserver(topic, observer);
    }

    /**
     * 不支持消息发布
     * @param topic
     * @param object
     */
    @Override
    public void postNotification(final String topic, final Object object) {
        throw new UnsupportedOperationException();
    }
}
