package com.taobao.orange;

import com.taobao.orange.aidl.ParcelableConfigListener;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Entry point of the remote configuration: values come from ConfigCenter (its cache, refreshed in
 * the background), or the default until it has them. Listeners registered here are told when
 * ConfigCenter replaces the config of their namespace.
 */
public class OrangeConfig {

    private static final OrangeConfig INSTANCE = new OrangeConfig();

    /** Shared by OrangeConfig and OrangeConfigLocal: ConfigCenter takes one listener per namespace. */
    private static final Map<String, List<OBaseListener>> mListeners = new ConcurrentHashMap<>();

    protected OrangeConfig() {
    }

    public static OrangeConfig getInstance() {
        return INSTANCE;
    }

    public String getConfig(String groupName, String key, String defaultVal) {
        return ConfigCenter.getInstance().getConfig(groupName, key, defaultVal);
    }

    public Map<String, String> getConfigs(String groupName) {
        return ConfigCenter.getInstance().getConfigs(groupName);
    }

    /** A namespace's whole config as one text (its keys and values as JSON), or the default while it has none. */
    public String getCustomConfig(String groupName, String defaultVal) {
        Map<String, String> configs = getConfigs(groupName);
        return configs == null || configs.isEmpty() ? defaultVal : com.alibaba.fastjson.JSON.toJSONString(configs);
    }

    public void registerListener(String[] groupNames, OBaseListener listener) {
        registerListener(groupNames, listener, true);
    }

    /**
     * append false makes listener the only one of those namespaces; true adds it to the others.
     */
    public void registerListener(String[] groupNames, OBaseListener listener, boolean append) {
        if (groupNames == null || listener == null) {
            return;
        }
        for (final String group : groupNames) {
            List<OBaseListener> list;
            synchronized (mListeners) {
                list = mListeners.get(group);
                if (list == null) {
                    list = new CopyOnWriteArrayList<>();
                    mListeners.put(group, list);
                    ConfigCenter.getInstance().registerListener(new String[]{group}, new ParcelableConfigListener() {
                        @Override
                        public void onConfigUpdate(String namespace) {
                            notifyListeners(namespace);
                        }
                    });
                } else if (!append) {
                    list.clear();
                }
            }
            if (!list.contains(listener)) {
                list.add(listener);
            }
        }
    }

    public void unregisterListener(String[] groupNames) {
        if (groupNames == null) {
            return;
        }
        for (String group : groupNames) {
            List<OBaseListener> list = mListeners.get(group);
            if (list != null) {
                list.clear();
            }
        }
    }

    public void unregisterListener(String[] groupNames, OBaseListener listener) {
        if (groupNames == null) {
            return;
        }
        for (String group : groupNames) {
            List<OBaseListener> list = mListeners.get(group);
            if (list != null) {
                list.remove(listener);
            }
        }
    }

    private void notifyListeners(String namespace) {
        List<OBaseListener> list = mListeners.get(namespace);
        if (list == null) {
            return;
        }
        for (OBaseListener listener : list) {
            if (listener instanceof OConfigListener) {
                ((OConfigListener) listener).onConfigUpdate(namespace, getConfigs(namespace));
            } else if (listener instanceof OrangeConfigListenerV1) {
                ((OrangeConfigListenerV1) listener).onConfigUpdate(namespace, false);
            } else if (listener instanceof OrangeConfigListener) {
                ((OrangeConfigListener) listener).onConfigUpdate(namespace);
            }
        }
    }
}
