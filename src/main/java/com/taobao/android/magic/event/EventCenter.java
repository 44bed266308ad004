/*
 * Process-wide event bus. A lazily created single instance keeps one Subscription per tag in a
 * ConcurrentHashMap, and the static methods forward to it. publish delivers an event only to the
 * subscription registered under the event's tag, after its optional filter. bindEventSource hands
 * the annotated public fields of an object to a binder.
 */
package com.taobao.android.magic.event;

import java.lang.reflect.Field;
import java.util.concurrent.ConcurrentHashMap;

public class EventCenter {
    private ConcurrentHashMap<String, Subscription> subscriptions;

    private EventCenter() {
        subscriptions = new ConcurrentHashMap<String, Subscription>();
    }

    private static EventCenter getInstance() {
        return EventCenterHolder.instance;
    }

    public static void bindEventSource(Object source, EventBinder binder) {
        getInstance().iBindEventSource(source, binder);
    }

    public static void publish(Event e) {
        getInstance().iPublish(e);
    }

    public static void subscribe(String tag, Filter filter, Subscriber subscriber) {
        getInstance().iSubscribe(tag, filter, subscriber);
    }

    public static void unsubscribe(String tag) {
        getInstance().iUnsubscribe(tag);
    }

    public static void clear() {
        getInstance().subscriptions.clear();
    }

    /*
     * 绑定视图元素和事件类型
     */
    private void iBindEventSource(Object rootViewHolder, EventBinder binder) {
        // Only classes marked ScanEvent are scanned, and getFields returns public fields,
        // inherited ones included, so non-public fields are never bound; a field that cannot be
        // read is silently skipped.
        Class<?> cls = rootViewHolder.getClass();
        if (cls.isAnnotationPresent(ScanEvent.class)) {
            Field[] fields = cls.getFields();
            for (Field field : fields) {
                BindEvent bind = field.getAnnotation(BindEvent.class);
                if (bind != null && !bind.skip() && binder != null) {
                    try {
                        binder.bind(bind.value(), field.get(rootViewHolder));
                    } catch (IllegalAccessException e) {
                    }
                }
            }
        }
    }

    /*
     * 发布事件
     */
    private void iPublish(Event event) {
        Subscription subscription = subscriptions.get(event.getTag());
        if (subscription != null) {
            // A null filter accepts every event.
            if (subscription.filter == null || subscription.filter.apply(event)) {
                try {
                    subscription.subscriber.inform(event);
                } catch (Throwable e) {
                    // 忽略订阅者抛出的异常
                }
            }
        }
    }

    /*
     * 注册订阅器
     */
    private void iSubscribe(String tag, Filter filter, Subscriber subscriber) {
        // The first subscriber for a tag wins and later calls with the same tag are ignored;
        // putIfAbsent keeps that true when two threads both pass the containsKey check.
        if (!subscriptions.containsKey(tag)) {
            final Subscription s = new Subscription(tag, filter, subscriber);
            subscriptions.putIfAbsent(tag, s);
        }
    }

    /*
     * 取消订阅
     */
    private void iUnsubscribe(String tag) {
        subscriptions.remove(tag);
    }

    /**
     * Holder idiom: the JVM creates the instance on first use of this class, and class
     * initialization makes that creation thread-safe.
     */
    private static class EventCenterHolder {
        private final static EventCenter instance = new EventCenter();
    }
}
