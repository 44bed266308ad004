/*
 * Stand-in for the Alipay beehive event bus (com.alipay.mobile.beehive.eventbus.EventBusManager):
 * subscribers by event name; posting calls them on the posting thread.
 */
package com.alipay.mobile.beehive.eventbus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * In this stub, register ignores its ThreadMode. Post calls subscribers on the posting thread, in
 * the order they registered, over a copied list, so a subscriber may unregister during a post.
 */
public class EventBusManager {
    private static final EventBusManager INSTANCE = new EventBusManager();
    private final Map<String, List<IEventSubscriber>> mSubscribers = new HashMap<>();

    public static EventBusManager getInstance() {
        return INSTANCE;
    }

    public synchronized void register(IEventSubscriber subscriber, ThreadMode mode, String... names) {
        for (String name : names) {
            List<IEventSubscriber> list = mSubscribers.get(name);
            if (list == null) {
                list = new ArrayList<>();
                mSubscribers.put(name, list);
            }
            if (!list.contains(subscriber)) {
                list.add(subscriber);
            }
        }
    }

    public synchronized void unregister(IEventSubscriber subscriber, String... names) {
        for (String name : names) {
            List<IEventSubscriber> list = mSubscribers.get(name);
            if (list != null) {
                list.remove(subscriber);
            }
        }
    }

    public void post(Object data, String name) {
        List<IEventSubscriber> list;
        synchronized (this) {
            List<IEventSubscriber> current = mSubscribers.get(name);
            list = current == null ? new ArrayList<IEventSubscriber>() : new ArrayList<>(current);
        }
        for (IEventSubscriber subscriber : list) {
            subscriber.onEvent(name, data);
        }
    }
}
