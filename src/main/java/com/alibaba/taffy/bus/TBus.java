/*
 * Keeps a list of subscriber objects and hands each fired event to their single-parameter
 * @Subscribe methods whose parameter type accepts it. Methods are found by reflection once per
 * class and cached; before each call the subscriber must still be bound and the method's group
 * must not be paused. fire runs delivery on the main thread, posting it there when called from
 * another thread, so binding and status are read at delivery time, not at fire time.
 */
package com.alibaba.taffy.bus;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.alibaba.taffy.bus.annotation.Subscribe;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * 事件总线：按事件类型把 fire 的对象分发给 bind 过的订阅者的 @Subscribe 方法。
 * <p/>
 * 订阅方法总在主线程执行：主线程 fire 时同步调用，其它线程 fire 时投递到主线程。
 */
public class TBus {

    private static final String TAG = "TBus";

    /** 订阅状态：0 接收事件，1 暂停 */
    public static final int STATUS_ACTIVE = 0;
    /**
     * Only STATUS_ACTIVE is tested: any other value set for a group pauses it.
     */
    public static final int STATUS_PAUSED = 1;

    private final Handler handler = new Handler(Looper.getMainLooper());

    /**
     * Copy-on-write lets dispatch iterate while a subscriber method binds or unbinds others.
     */
    private final CopyOnWriteArrayList<Object> subscribers = new CopyOnWriteArrayList<Object>();

    /** subscriber -> (group -> status)，使用对象标识 */
    private final Map<Object, Map<String, Integer>> statusMap = new ConcurrentHashMap<Object, Map<String, Integer>>();

    /**
     * Concrete class to its subscriber methods, subclass methods first; filled on first dispatch
     * to a class and never cleared.
     */
    private final Map<Class<?>, List<Method>> methodCache = new ConcurrentHashMap<Class<?>, List<Method>>();

    /**
     * 绑定订阅者，重复绑定无效
     */
    public void bind(Object subscriber) {
        // Binding is checked by identity, so two distinct but equal subscribers can both be bound.
        if (subscriber != null && !containsSubscriber(subscriber)) {
            subscribers.add(subscriber);
        }
    }

    public void unbind(Object subscriber) {
        if (subscriber == null) {
            return;
        }
        for (Object item : subscribers) {
            if (item == subscriber) {
                subscribers.remove(item);
            }
        }
        // Dropping the status map means a subscriber bound again starts with every group active.
        statusMap.remove(new IdentityKey(subscriber));
    }

    /**
     * 设置订阅者某分组的状态
     *
     * @param status 0 接收，1 暂停
     * @param group  分组，"" 为默认分组
     */
    public void setSubscriberStatus(Object subscriber, int status, String group) {
        if (subscriber == null) {
            return;
        }
        IdentityKey key = new IdentityKey(subscriber);
        Map<String, Integer> groups = statusMap.get(key);
        if (groups == null) {
            groups = new ConcurrentHashMap<String, Integer>();
            statusMap.put(key, groups);
        }
        // A null group is stored as "", the default group of @Subscribe.
        groups.put(group == null ? "" : group, status);
    }

    /**
     * 分发事件，null 忽略
     */
    public void fire(final Object event) {
        if (event == null) {
            return;
        }
        // On the main thread delivery happens before fire returns; otherwise it runs in a later
        // main-looper turn.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            dispatch(event);
        } else {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    dispatch(event);
                }
            });
        }
    }

    private void dispatch(Object event) {
        Class<?> eventType = event.getClass();
        for (Object subscriber : subscribers) {
            for (Method method : findMethods(subscriber.getClass())) {
                // A method accepting a supertype also receives subtypes: a method taking Object
                // gets every event.
                if (!method.getParameterTypes()[0].isAssignableFrom(eventType)) {
                    continue;
                }
                String group = method.getAnnotation(Subscribe.class).group();
                // 已解绑或该分组暂停时不投递
                if (!containsSubscriber(subscriber) || !isActive(subscriber, group)) {
                    continue;
                }
                try {
                    // An exception thrown by one subscriber is logged and delivery goes on to the
                    // remaining methods and subscribers.
                    method.invoke(subscriber, event);
                } catch (InvocationTargetException e) {
                    Log.e(TAG, "subscriber " + method + " failed", e.getCause());
                } catch (IllegalAccessException e) {
                    Log.e(TAG, "subscriber " + method + " not accessible", e);
                }
            }
        }
    }

    private boolean isActive(Object subscriber, String group) {
        Map<String, Integer> groups = statusMap.get(new IdentityKey(subscriber));
        if (groups == null) {
            // A subscriber never given a status, and any group never set, counts as active.
            return true;
        }
        Integer status = groups.get(group);
        return status == null || status == STATUS_ACTIVE;
    }

    private boolean containsSubscriber(Object subscriber) {
        for (Object item : subscribers) {
            if (item == subscriber) {
                return true;
            }
        }
        return false;
    }

    private List<Method> findMethods(Class<?> clazz) {
        List<Method> methods = methodCache.get(clazz);
        if (methods == null) {
            methods = new ArrayList<Method>();
            // Walks from the class up to but excluding Object, so subclass methods are collected
            // before their superclass ones.
            for (Class<?> c = clazz; c != null && c != Object.class; c = c.getSuperclass()) {
                for (Method method : c.getDeclaredMethods()) {
                    // Bridge methods are skipped so a generic override is not called twice for one
                    // event.
                    if (method.isAnnotationPresent(Subscribe.class) && method.getParameterTypes().length == 1
                            && !method.isBridge() && !isOverridden(methods, method)) {
                        // setAccessible lets non-public subscriber methods be invoked as well.
                        method.setAccessible(true);
                        methods.add(method);
                    }
                }
            }
            // Two threads may build the list for the same class at once; both build the same list
            // and the last put wins.
            methodCache.put(clazz, methods);
        }
        return methods;
    }

    /**
     * A superclass method with the same name and parameter type as one already found is taken as
     * overridden, so only the subclass version is called.
     */
    private static boolean isOverridden(List<Method> found, Method method) {
        for (Method item : found) {
            if (item.getName().equals(method.getName())
                    && item.getParameterTypes()[0] == method.getParameterTypes()[0]) {
                return true;
            }
        }
        return false;
    }

    /**
     * 以对象标识作为键，不依赖订阅者的 equals/hashCode
     */
    private static final class IdentityKey {
        private final Object target;

        IdentityKey(Object target) {
            this.target = target;
        }

        @Override
        public boolean equals(Object o) {
            return o instanceof IdentityKey && ((IdentityKey) o).target == target;
        }

        @Override
        public int hashCode() {
            return System.identityHashCode(target);
        }
    }
}
