/*
 * Groups the listeners registered for one config file name. The copy-on-write list can be iterated
 * while listeners register or unregister. Equality and hash use only the name, so two instances
 * for the same file act as one key in sets or maps.
 */
package com.alibaba.mobileim.config;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class ConfigSubscriber {
    private List<IConfigSubscriber> subscribers;
    private String configName;

    ConfigSubscriber(String configName){
        this.subscribers = new CopyOnWriteArrayList<IConfigSubscriber>();
        this.configName = configName;
    }

    String getConfigName() {
        return configName;
    }

    void register(IConfigSubscriber object) {
        subscribers.add(object);
    }

    void unRegister(IConfigSubscriber object){
        subscribers.remove(object);
    }

    List<IConfigSubscriber> getSubscribers() {
        return subscribers;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }

        if (!(o instanceof ConfigSubscriber)) {
            return false;
        }

        ConfigSubscriber observer = (ConfigSubscriber) o;
        if (configName.equals(observer.configName)) {
            return true;
        }
        return false;
    }

    @Override
    public int hashCode() {
        return configName.hashCode();
    }
}
