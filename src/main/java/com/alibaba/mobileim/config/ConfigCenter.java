/*
 * Delivers configuration-change events to subscribers by reflection, grouped first by user id and
 * then by config file name. register records the subscriber under its user (an empty id falls back
 * to "global") and file, and finds the subscriber class's onConfigChange(ConfigEvent) method once,
 * caching it by class name. post looks up the file for the given user and then for "global", and
 * invokes the cached method on each subscriber found. unregister removes a subscriber from one
 * file, or from every file of a user when no file name is given. Registration and unregistration
 * share the instance lock.
 */
package com.alibaba.mobileim.config;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.alibaba.mobileim.channel.IMChannel;
import com.alibaba.mobileim.channel.util.WxLog;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class ConfigCenter {
    private static final String TAG = "ConfigCenter";
    private static final String GLOBAL = "global";
    /**
     * Maps a user id, or "global", to that user's per-file subscriber groups. Entries are added by
     * register and are not removed by unregister.
     */
    private Map<String, UserConfigSubscriber> configSubscriberMap = new ConcurrentHashMap<>();
    private static final String CONFIG_CHANGE_METHOD = "onConfigChange";
    private static volatile ConfigCenter instance;
    /**
     * Keyed by subscriber class name. postImpl skips any subscriber whose class has no entry here,
     * so such a subscriber gets no events.
     */
    private final Map<String, Method> subscribeMethodCache = new ConcurrentHashMap<>();

    private ConfigCenter() {

    }

    public static ConfigCenter getInstance() {
        if (instance == null) {
            synchronized (ConfigCenter.class) {
                if (instance == null) {
                    instance = new ConfigCenter();
                }
            }
        }
        return instance;
    }

    public void register(IConfigSubscriber subscriber, String configFileName, String userId) {
        if (TextUtils.isEmpty(configFileName)) {
            return;
        }

        if (TextUtils.isEmpty(userId)) {
            userId = GLOBAL;
        }

        Class<? extends IConfigSubscriber> subClass = subscriber.getClass();

        // Get-or-create and put happen under one lock, so two threads registering for the same new
        // user share one UserConfigSubscriber instead of replacing each other's.
        synchronized (this) {
            UserConfigSubscriber userConfigSubscriber = configSubscriberMap.get(userId);
            if (userConfigSubscriber == null) {
                userConfigSubscriber = new UserConfigSubscriber(userId);
            }

            ConfigSubscriber configSubscriber = userConfigSubscriber.findConfigWithConfigName(configFileName);
            if (configSubscriber == null) {
                configSubscriber = new ConfigSubscriber(configFileName);
            }
            configSubscriber.register(subscriber);
            userConfigSubscriber.subscribe(configSubscriber);
            configSubscriberMap.put(userId, userConfigSubscriber);
        }
        Method onConfigChangeMethod;
        synchronized (subscribeMethodCache) {
            onConfigChangeMethod = subscribeMethodCache.get(subClass.getName());
        }
        // The method is resolved once per class; later registrations of the same class stop here.
        if (onConfigChangeMethod != null) {
            return;
        }
        try {
            Method method = null;
            // getDeclaredMethod only sees methods declared on this exact class, not inherited
            // ones, so each subscriber class must declare onConfigChange(ConfigEvent) itself. If
            // it does not, the subscriber has already been added to the registry above but
            // receives no events.
            method = subClass.getDeclaredMethod(CONFIG_CHANGE_METHOD, ConfigEvent.class);
            if (method == null) {
                if (IMChannel.DEBUG) {
                    throw new RuntimeException("必须增加一个名字为onConfigChange，参数为ConfigEvent的方法！");
                } else {
                    WxLog.e(TAG, "register:", new RuntimeException("必须增加一个名字为onConfigChange，参数为ConfigEvent的方法！"));
                }
            }
            // Allows a private onConfigChange to be invoked from postImpl.
            method.setAccessible(true);

            subscribeMethodCache.put(subClass.getName(), method);
        } catch (NoSuchMethodException e) {
            if (IMChannel.DEBUG) {
                throw new RuntimeException("必须增加一个名字为onConfigChange，参数为ConfigEvent的方法！", e);
            } else {
                WxLog.e(TAG, "register:", new RuntimeException("必须增加一个名字为onConfigChange，参数为ConfigEvent的方法！", e));
            }
        } catch (Throwable t) {
            WxLog.e(TAG, "register:", t);
        }
    }

    public void register(IConfigSubscriber subscriber, String configFileName) {
        register(subscriber, configFileName, GLOBAL);
    }

    public void unregister(@NonNull IConfigSubscriber subscriber, @Nullable String configFileName) {
        unregister(subscriber, configFileName, GLOBAL);
    }

    public synchronized void unregister(@NonNull IConfigSubscriber subscriber, @Nullable String configFileName, @Nullable String userId) {
        if (TextUtils.isEmpty(userId)) {
            userId = GLOBAL;
        }
        UserConfigSubscriber userSubscriber = configSubscriberMap.get(userId);
        if (userSubscriber == null) {
            return;
        }
        if (TextUtils.isEmpty(configFileName)) {
            // The list is copied before iterating so that unRegister calls cannot disturb the loop
            // over the user's file groups.
            List<ConfigSubscriber> subscribers = userSubscriber.getConfigSubscriber();
            if (subscribers != null) {
                ArrayList<ConfigSubscriber> cacheList = new ArrayList<>(subscribers);
                Iterator<ConfigSubscriber> iterator = cacheList.iterator();
                while (iterator.hasNext()) {
                    ConfigSubscriber sub = iterator.next();
                    sub.unRegister(subscriber);
                }
            }
        } else {
            ConfigSubscriber configSubscriber = userSubscriber.findConfigWithConfigName(configFileName);
            if (configSubscriber != null) {
                configSubscriber.unRegister(subscriber);
            }
        }
    }

    void post(ConfigEvent configEvent, String userId) {
        String fileName = configEvent.configFileName;
        if (TextUtils.isEmpty(fileName)) {
            return;
        }
        // 通知指定用户
        UserConfigSubscriber userConfigSubscriber = configSubscriberMap.get(userId);
        // The given user's subscribers are notified first, then the subscribers of the "global"
        // user, for the same file name.
        postImpl(userConfigSubscriber, configEvent, fileName);

        // 通知全局监听配置的用户
        userConfigSubscriber = configSubscriberMap.get(GLOBAL);
        postImpl(userConfigSubscriber, configEvent, fileName);

    }

    private void postImpl(UserConfigSubscriber userConfigSubscriber, ConfigEvent configEvent, String fileName) {
        if (userConfigSubscriber == null) {
            return;
        }
        ConfigSubscriber configSubscriber = userConfigSubscriber.findConfigWithConfigName(fileName);
        if (configSubscriber != null) {
            // The copy lets a subscriber unregister from inside its own onConfigChange without
            // changing the list being walked.
            List<Object> subscriberList = new ArrayList<>(configSubscriber.getSubscribers());
            for (int i = 0; i < subscriberList.size(); i++) {
                Object subscriber = subscriberList.get(i);
                Method method = subscribeMethodCache.get(subscriber.getClass().getName());
                if (method != null) {
                    try {
                        // An exception thrown by one subscriber is printed and the loop goes on to
                        // the next.
                        method.invoke(subscriber, configEvent);
                    } catch (IllegalAccessException e) {
                        e.printStackTrace();
                    } catch (InvocationTargetException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    }
}
