/*
 * Keeps each namespace's ConfigDO in a concurrent map keyed by its name, and writes each one as
 * JSON text to its own file in an "orange_configs" folder under the app's files folder.
 * cacheConfig fills memory only and persistentConfig writes only the file, so a caller that wants
 * both calls both. At start, loadLocalConfig refills the map from that folder, reading just the
 * files whose names begin with the prefix. The static read and close helpers are shared with
 * IndexCache.
 */
package com.taobao.orange.cache;

import android.content.Context;

import com.alibaba.fastjson.JSON;
import com.taobao.orange.GlobalOrange;
import com.taobao.orange.model.ConfigDO;
import com.taobao.orange.util.OLog;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The configs by namespace, in memory and as files ("orange_config_&lt;namespace&gt;") under the
 * app's files folder, so they survive a restart.
 */
public class ConfigCache {

    private static final String DIR = "orange_configs";
    private static final String PREFIX = "orange_config_";

    /**
     * Concurrent because lookups and the cache or load writes can come from different threads;
     * getConfigMap hands out this live map itself.
     */
    private final Map<String, ConfigDO> configs = new ConcurrentHashMap<String, ConfigDO>();

    public static String getConfigPrefix() {
        return PREFIX;
    }

    /**
     * Deletes every file in the folder, not just the prefixed ones, and leaves the in-memory map
     * as it is.
     */
    public static void cleanLocalConfig(Context context) {
        File dir = dir(context);
        File[] files = dir != null ? dir.listFiles() : null;
        if (files != null) {
            for (File file : files) {
                file.delete();
            }
        }
    }

    /**
     * Creates the folder on first use; returns null only for a null context, and callers then skip
     * their work.
     */
    private static File dir(Context context) {
        if (context == null) {
            return null;
        }
        File dir = new File(context.getFilesDir(), DIR);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return dir;
    }

    /** One key of a namespace's config, or null. */
    public String getConfig(String namespace, String key) {
        ConfigDO config = configs.get(namespace);
        return config != null && config.content != null ? config.content.get(key) : null;
    }

    /** A copy of a namespace's config, or null when it isn't loaded. */
    public Map<String, String> getConfig(String namespace) {
        ConfigDO config = configs.get(namespace);
        // Returns a new HashMap, so a caller's edits never reach the cached content.
        return config != null && config.content != null ? new HashMap<String, String>(config.content) : null;
    }

    public ConfigDO getConfigDO(String namespace) {
        return configs.get(namespace);
    }

    public Map<String, ConfigDO> getConfigMap() {
        return configs;
    }

    /**
     * Keyed by config.name, and a config without a name is dropped.
     */
    public void cacheConfig(String key, ConfigDO config) {
        if (config != null && config.name != null) {
            configs.put(config.name, config);
        }
    }

    /**
     * key becomes the file name, and loadLocalConfig reads back only names that start with
     * getConfigPrefix(), for example "orange_config_" plus the namespace. A failed write is logged
     * and leaves memory untouched.
     */
    public void persistentConfig(String key, ConfigDO config) {
        File dir = dir(GlobalOrange.getContext());
        if (dir == null || config == null) {
            return;
        }
        OutputStream out = null;
        try {
            out = new FileOutputStream(new File(dir, key));
            out.write(JSON.toJSONString(config).getBytes("UTF-8"));
        } catch (Exception e) {
            OLog.e("ConfigCache", "persistentConfig", "key", key, e);
        } finally {
            close(out);
        }
    }

    public void loadLocalConfig() {
        File dir = dir(GlobalOrange.getContext());
        File[] files = dir != null ? dir.listFiles() : null;
        if (files == null) {
            return;
        }
        for (File file : files) {
            if (!file.getName().startsWith(PREFIX)) {
                continue;
            }
            String text = read(file);
            try {
                ConfigDO config = text != null ? JSON.parseObject(text, ConfigDO.class) : null;
                // Skips files that don't parse or that lack a name, version or content, so one bad
                // file doesn't stop the rest.
                if (config != null && config.isValid()) {
                    configs.put(config.name, config);
                }
            } catch (Exception e) {
                OLog.e("ConfigCache", "loadLocalConfig", "file", file.getName(), e);
            }
        }
    }

    static String read(File file) {
        InputStream in = null;
        try {
            in = new FileInputStream(file);
            // The buffer is sized from the file length; the loop stops at end of stream, and only
            // the off bytes actually read are decoded.
            byte[] bytes = new byte[(int) file.length()];
            int off = 0;
            int n;
            while (off < bytes.length && (n = in.read(bytes, off, bytes.length - off)) > 0) {
                off += n;
            }
            return new String(bytes, 0, off, "UTF-8");
        } catch (Exception e) {
            // Any read or decode failure gives null, which loadLocalConfig treats as no config.
            return null;
        } finally {
            close(in);
        }
    }

    static void close(java.io.Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (Exception e) {
                // nothing to do
            }
        }
    }
}
