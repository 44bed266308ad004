/*
 * Reads configuration from OrangeConfig by group, with a per-group cache that only update
 * callbacks fill. The first read of an uncached group registers a group listener through
 * ensureGroupListener. When that listener fires, the group's map is stored in configCache, and
 * from then on reads come from the cache rather than OrangeConfig. Callers can also register one
 * listener per key; each change hands that listener the full current config map for the key.
 * Failures are logged and become empty or null results instead of exceptions.
 */
package com.alibaba.triver.kit.alibaba.proxy;

import android.text.TextUtils;

import com.alibaba.ariver.kernel.common.utils.RVLogger;
import com.alibaba.triver.kit.api.proxy.IConfigProxy;
import com.taobao.orange.OrangeConfig;
import com.taobao.orange.OConfigListener;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import tb.ComponentRegistry;

public class ConfigProxy implements IConfigProxy {

    /**
     * Only group listener callbacks write here. Until a group's first update arrives, its reads go
     * live to OrangeConfig.
     */
    private Map<String, Map<String,String>> configCache = new ConcurrentHashMap<>();
    private volatile Map<String, OConfigListener> groupListeners = new ConcurrentHashMap<>();
    /**
     * Holds the single wrapper listener registered for each key, so that wrapper can be
     * unregistered when it is replaced or removed.
     */
    private volatile Map<String, OConfigListener> keyListeners = new HashMap<>();

    static {
        ComponentRegistry.register(2125105929);
        ComponentRegistry.register(-848152312);
    }

    @Override
    public Map<String, String> getConfigsByGroup(String groupName) {
        try {
            if (TextUtils.isEmpty(groupName)) {
                return null;
            }
            Map<String, String> resultMap = null;
            // A cached hit returns the cached map object itself, so any defaults added below are
            // written into the cache entry as well.
            if (configCache.containsKey(groupName)) {
                resultMap = configCache.get(groupName);
            } else {
                ensureGroupListener(groupName);
                if (OrangeConfig.getInstance().getConfigs(groupName) != null) {
                    resultMap = OrangeConfig.getInstance().getConfigs(groupName);
                }
            }

            // A group OrangeConfig does not know becomes an empty map. The defaults below can then
            // still be added, and callers get a map rather than null.
            if (resultMap == null) {
                resultMap = new HashMap<>();
            }

            // For this group, footprint_enable and favor_enable default to "true" when the config
            // omits them. A value that is present, even "false", is left untouched.
            if (TextUtils.equals(groupName,"group_windmill_common")) {
                if (!resultMap.containsKey("footprint_enable")) {
                    resultMap.put("footprint_enable","true");
                }
                if (!resultMap.containsKey("favor_enable")) {
                    resultMap.put("favor_enable","true");
                }
            }

            return resultMap;
        } catch (Throwable e) {
            RVLogger.e("Triver:ConfigProxy", "getConfigsByGroup error:" + groupName, e);
            return new HashMap<>();
        }
    }

    @Override
    public String getConfigsByGroupAndName(String groupName, String name, String defalutValue) {
        try {
            // An empty group or name returns "" rather than defalutValue.
            if (TextUtils.isEmpty(groupName) || TextUtils.isEmpty(name)) {
                return "";
            }
            if (configCache.containsKey(groupName)) {
                Map<String, String> stringMap = configCache.get(groupName);
                // On the cached path, an absent name yields defalutValue, while a name that is
                // present returns its stored value as it is.
                if (stringMap.containsKey(name)) {
                    return stringMap.get(name);
                } else {
                    return defalutValue;
                }
            } else {
                ensureGroupListener(groupName);

                // Uncached groups let OrangeConfig apply the default; the listener registered just
                // above will start caching this group once it updates.
                return OrangeConfig.getInstance().getConfig(groupName, name, defalutValue);
            }
        } catch (Throwable e) {
            RVLogger.e("Triver:ConfigProxy", "getConfigsByGroupAndName error:" + name, e);
            return "";
        }
    }

    @Override
    public String getCustomConfigsByGroup(String groupName) {
        try {
            if (TextUtils.isEmpty(groupName)) {
                return null;
            }
            // Custom configs are always read live, with a null default; they neither touch
            // configCache nor register a group listener.
            return OrangeConfig.getInstance().getCustomConfig(groupName, null);
        } catch (Throwable e) {
            RVLogger.e("Triver:ConfigProxy", "getConfigsByGroup error:" + groupName, e);
            return null;
        }
    }

    @Override
    public void registerListener(final String key, final ConfigListener listener) {
        OConfigListener configListener = new OConfigListener() {
            @Override
            public void onConfigUpdate(String key2, Map<String, String> configs) {
                // The wrapper ignores updates for other names and re-reads the full map for this
                // key from OrangeConfig instead of using the configs argument.
                if (key2.equals(key)) {
                    Map<String, String> configMap = OrangeConfig.getInstance().getConfigs(key);
					 if (listener != null){
						 listener.onConfigUpdate(configMap);
					 }
                }
            }
        };
        // put returns the wrapper previously registered for this key. It is unregistered first, so
        // calling registerListener again for the same key leaves only the newest listener active.
        OConfigListener previous = keyListeners.put(key, configListener);
        if (previous != null) {
            OrangeConfig.getInstance().unregisterListener(new String[]{key}, previous);
        }
        OrangeConfig.getInstance().registerListener(new String[]{key}, configListener, true);
    }

    @Override
    public void unregisterListener(String key, ConfigListener listener) {
        // The listener argument is not consulted: whichever wrapper is stored for the key is
        // removed and handed to OrangeConfig for unregistration.
        OConfigListener configListener = keyListeners.remove(key);
        OrangeConfig.getInstance().unregisterListener(new String[]{key}, configListener);
    }

    /**
     * Double-checked registration. The unlocked containsKey skips the lock once a group has a
     * listener, and the recheck under the class-wide lock stops concurrent first reads from
     * registering two listeners for one group.
     */
    private void ensureGroupListener(final String group) {
        if (!groupListeners.containsKey(group)) {
            synchronized (ConfigProxy.class) {
                if (!groupListeners.containsKey(group)) {
                    OConfigListener groupListener = new OConfigListener() {
                        @Override
                        public void onConfigUpdate(String groupName, Map<String, String> configs) {
                            // When the re-read map is null, the cache keeps whatever entry it held
                            // before.
                            Map<String, String> configMap = OrangeConfig.getInstance().getConfigs(groupName);
                            if (configMap != null) {
                                configCache.put(groupName, configMap);
                            }
                        }
                    };
                    groupListeners.put(group, groupListener);
                    OrangeConfig.getInstance().registerListener(new String[]{group}, groupListener, true);
                }
            }
        }
    }
}
