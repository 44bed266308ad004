/*
 * Process-wide publish/subscribe hub keyed by topic string. Each topic gets its own Observable,
 * created on the first subscription and dropped when its last observer leaves, and posting reaches
 * only that topic's observers. The singleton is built lazily, and every method is synchronized, so
 * the plain HashMap is only touched while holding the instance lock.
 */
package com.taobao.wireless.trade.mcart.sdk.utils;

import java.util.HashMap;
import java.util.Map;
import java.util.Observer;

public class NotificationCenterImpl implements NotificationCenter {
    /**
     * Holds only topics that have observers: removeObserver deletes an entry once its count
     * reaches zero, and addObserver recreates it.
     */
    private Map<String, Observable> subscription;
    /**
     * volatile lets the double-checked creation in getInstance hand other threads a fully built
     * object.
     */
    private static volatile NotificationCenter instance = null;

    private NotificationCenterImpl() {
        subscription = new HashMap<String, Observable>();
    }

    public static NotificationCenter getInstance() {
        // The outer check skips locking after creation; the inner one stops two threads that both
        // saw null from each building an instance.
        if (instance == null) {
            synchronized (NotificationCenterImpl.class) {
                if (instance == null) {
                    instance = new NotificationCenterImpl();
                }
            }
        }
        return instance;
    }


    @Override
    synchronized public void addObserver(String topic, Observer observer) {
        Observable topicObservable = subscription.get(topic);
        if (topicObservable == null) {
            topicObservable = new Observable();
            subscription.put(topic, topicObservable);
        }
        topicObservable.addObserver(observer);
    }

    @Override
    public synchronized void removeObserver(String topic, Observer observer) {
        Observable topicObservable = subscription.get(topic);
        if (topicObservable != null) {
            topicObservable.deleteObserver(observer);
            if (topicObservable.countObservers() == 0) {
                subscription.remove(topic);
            }
        }
    }

    @Override
    public synchronized void postNotification(String topic, Object object) {
        Observable topicObservable = subscription.get(topic);
        // Posting to a topic nobody subscribes to does nothing.
        if (topicObservable != null) {
            //这两个方法必须成对出现才能通知订阅了该主题的订阅者
            topicObservable.setChanged();
            topicObservable.notifyObservers(object);
        }
    }
}
