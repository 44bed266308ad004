/*
 * Keeps one user's config subscribers in a copy-on-write list, which callers can walk while
 * entries are added or removed; lookups and removal match on config name.
 */
package com.alibaba.mobileim.config;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class UserConfigSubscriber {

    private String userId;

    /**
     * subscribe does not check names, so this list can hold several subscribers with the same
     * config name.
     */
    private List<ConfigSubscriber> configSubscribers = new CopyOnWriteArrayList<ConfigSubscriber>();

    UserConfigSubscriber(String userId) {
        this.userId = userId;
    }

    String getUserId() {
        return userId;
    }

    /**
     * Removes only the first subscriber whose name matches; if none matches, nothing happens.
     */
    void unSubscribe(String configName) {
        ConfigSubscriber config = findConfigWithConfigName(configName);
        if (config != null) {
            configSubscribers.remove(config);
        }

    }

    void subscribe(ConfigSubscriber configSubscriber) {
        configSubscribers.add(configSubscriber);
    }

    List<ConfigSubscriber> getConfigSubscriber(){
        return configSubscribers;
    }

    /**
     * configName must not be null, because equals is called on it.
     */
    synchronized  ConfigSubscriber findConfigWithConfigName(String configName) {
        for (ConfigSubscriber configSubscriber : configSubscribers) {
            if (configName.equals(configSubscriber.getConfigName())) {
                return configSubscriber;
            }
        }
        return null;
    }

}
