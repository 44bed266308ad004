/*
 * Publish/subscribe by string topic, with one Observable per topic kept in a map. Adding an
 * observer creates the topic's Observable on demand. Removing the last observer drops the map
 * entry, and containsTopic reports exactly that entry.
 */
package com.taobao.wireless.trade.mbuy.sdk.utils;

import java.util.HashMap;
import java.util.Map;
import java.util.Observable;
import java.util.Observer;

/**
 * One Observable per topic; a topic is dropped when its last observer leaves. Every method
 * synchronizes on the instance.
 */
public class NotificationCenterImpl implements NotificationCenter {

    private final Map<String, TopicObservable> subscription = new HashMap<String, TopicObservable>();

    @Override
    public synchronized void addObserver(String topic, Observer observer) {
        TopicObservable observable = subscription.get(topic);
        if (observable == null) {
            observable = new TopicObservable();
            subscription.put(topic, observable);
        }
        // Observable ignores an observer already registered on this topic, so adding it twice
        // still gives one call per post.
        observable.addObserver(observer);
    }

    @Override
    public synchronized void removeObserver(String topic, Observer observer) {
        TopicObservable observable = subscription.get(topic);
        if (observable != null) {
            observable.deleteObserver(observer);
            if (observable.countObservers() == 0) {
                subscription.remove(topic);
            }
        }
    }

    @Override
    public void postNotification(String topic, Object object) {
        TopicObservable observable;
        // Only the map lookup holds the lock, and observers run outside it. An observer removed
        // during a post may still receive that post.
        synchronized (this) {
            observable = subscription.get(topic);
        }
        if (observable != null) {
            observable.setChanged();
            observable.notifyObservers(object);
        }
    }

    @Override
    public synchronized boolean containsTopic(String topic) {
        return subscription.containsKey(topic);
    }

    /**
     * Observable.setChanged is protected, and this override makes it public. That lets
     * postNotification mark the topic changed, without which notifyObservers does nothing.
     */
    private static class TopicObservable extends Observable {
        @Override
        public synchronized void setChanged() {
            super.setChanged();
        }
    }
}
