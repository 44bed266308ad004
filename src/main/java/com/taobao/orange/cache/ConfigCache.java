package com.taobao.orange.cache;

import android.content.Context;

import com.alibaba.fastjson.JSON;
import com.taobao.orange.GlobalOrange;
import com.taobao.orange.model.ConfigDO;
import com.taobao.orange.util.OLog;

import java.io.File;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The namespace configs in memory, keyed by prefix plus name, and their copies on disk (one file
 * per key).
 */
public class ConfigCache {

    private static final String CONFIG_PREFIX = "orange.config.";

    private final Map<String, ConfigDO> mConfigMap = new ConcurrentHashMap<>();

    public static String getConfigPrefix() {
        return CONFIG_PREFIX;
    }

    public static void cleanLocalConfig(Context context) {
        File dir = OrangeFiles.dir(context);
        File[] files = dir == null ? null : dir.listFiles();
        if (files != null) {
            for (File f : files) {
                if (f.getName().startsWith(CONFIG_PREFIX)) {
                    f.delete();
                }
            }
        }
    }

    public void loadLocalConfig() {
        File dir = OrangeFiles.dir(GlobalOrange.getContext());
        File[] files = dir == null ? null : dir.listFiles();
        if (files == null) {
            return;
        }
        for (File f : files) {
            if (!f.getName().startsWith(CONFIG_PREFIX)) {
                continue;
            }
            try {
                ConfigDO config = JSON.parseObject(OrangeFiles.read(f), ConfigDO.class);
                if (config != null && config.isValid() && !mConfigMap.containsKey(f.getName())) {
                    mConfigMap.put(f.getName(), config);
                }
            } catch (Exception e) {
                OLog.e("ConfigCache", "loadLocalConfig", e, "file", f.getName());
            }
        }
    }

    public void cacheConfig(String key, ConfigDO config) {
        mConfigMap.put(key, config);
    }

    public void persistentConfig(String key, ConfigDO config) {
        OrangeFiles.write(OrangeFiles.file(key), JSON.toJSONString(config));
    }

    public ConfigDO getConfigDO(String name) {
        return name == null ? null : mConfigMap.get(CONFIG_PREFIX + name);
    }

    public Map<String, String> getConfig(String groupName) {
        ConfigDO config = getConfigDO(groupName);
        return config == null ? null : config.content;
    }

    public String getConfig(String groupName, String key) {
        Map<String, String> content = getConfig(groupName);
        return content == null || key == null ? null : content.get(key);
    }

    public Map<String, ConfigDO> getConfigMap() {
        return mConfigMap;
    }
}
