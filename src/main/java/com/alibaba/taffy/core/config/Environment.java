/*
 * Describes the app's runtime: a mode (ONLINE by default), channel, version, and string values
 * such as app tag and key. One static slot holds the current environment: a public construction or
 * getInstance(Bundle) replaces it, and getInstance() returns it, creating a default one on first
 * use. The value map is guarded by its own lock; the plain fields are not.
 */
package com.alibaba.taffy.core.config;

import android.os.Bundle;

import java.util.HashMap;
import java.util.Map;

/**
 * 应用运行环境：环境模式、渠道、版本和应用自定义的键值。
 * <p/>
 * 最近创建的环境即当前环境（getInstance() 返回它）。
 */
public class Environment {

    /** getInstance(Bundle) 读取的参数名 */
    public static final String EXTRA_ENV_MODE = "ENV_MODE";
    public static final String EXTRA_CHANNEL_ID = "CHANNEL_ID";
    public static final String EXTRA_CHANNEL_NAME = "CHANNEL_NAME";
    public static final String EXTRA_VERSION_CODE = "VERSION_CODE";
    public static final String EXTRA_VERSION_NAME = "VERSION_NAME";
    public static final String EXTRA_APP_TAG = "APP_TAG";
    public static final String EXTRA_APP_KEY = "APP_KEY";

    /** 应用标签、应用 key 保存在环境中的键 */
    public static final String KEY_APP_TAG = "htao.app_tag";
    public static final String KEY_APP_KEY = "htao.app_key";

    /**
     * Volatile so a thread reading it without the lock in getInstance() sees a fully built
     * environment.
     */
    private static volatile Environment instance;

    private EnvironmentMode mode = EnvironmentMode.ONLINE;
    private String channelId;
    private String channelName;
    private int versionCode;
    private String versionName;
    private final Map<String, String> values = new HashMap<String, String>();

    public Environment() {
        this(true);
    }

    /**
     * The Bundle factory passes false so its environment is not current until every field is
     * filled.
     */
    private Environment(boolean current) {
        if (current) {
            instance = this;
        }
    }

    /**
     * 按参数创建新的当前环境
     */
    public static Environment getInstance(Bundle extra) {
        Environment env = new Environment(false);
        if (extra != null) {
            String mode = extra.getString(EXTRA_ENV_MODE);
            if (mode != null) {
                // An unknown mode name makes EnvironmentMode.valueOf throw
                // IllegalArgumentException, which leaves the previous environment current.
                env.setMode(EnvironmentMode.valueOf(mode));
            }
            env.setChannelId(extra.getString(EXTRA_CHANNEL_ID));
            env.setChannelName(extra.getString(EXTRA_CHANNEL_NAME));
            // A missing version code reads as 0.
            env.setVersionCode(extra.getInt(EXTRA_VERSION_CODE));
            env.setVersionName(extra.getString(EXTRA_VERSION_NAME));
            // A missing tag or key is stored as null, so getAppTag and getAppKey return null.
            env.put(KEY_APP_TAG, extra.getString(EXTRA_APP_TAG));
            env.put(KEY_APP_KEY, extra.getString(EXTRA_APP_KEY));
        }
        instance = env;
        return env;
    }

    /**
     * 当前环境；应用尚未创建环境时为默认的线上环境
     */
    public static Environment getInstance() {
        // Double-checked: once an environment exists no lock is taken; the check inside the lock
        // stops two threads from each making a default.
        Environment env = instance;
        if (env == null) {
            synchronized (Environment.class) {
                if (instance == null) {
                    // The public constructor stores itself in instance, which the next line then
                    // reads.
                    new Environment();
                }
                env = instance;
            }
        }
        return env;
    }

    public EnvironmentMode getMode() {
        return mode;
    }

    public void setMode(EnvironmentMode mode) {
        this.mode = mode;
    }

    /**
     * Returns the same field as getMode.
     */
    public EnvironmentMode getEnvironmentMode() {
        return mode;
    }

    public String getChannelId() {
        return channelId;
    }

    public void setChannelId(String channelId) {
        this.channelId = channelId;
    }

    public String getChannelName() {
        return channelName;
    }

    public void setChannelName(String channelName) {
        this.channelName = channelName;
    }

    public int getVersionCode() {
        return versionCode;
    }

    public void setVersionCode(int versionCode) {
        this.versionCode = versionCode;
    }

    public String getVersionName() {
        return versionName;
    }

    public void setVersionName(String versionName) {
        this.versionName = versionName;
    }

    public String getAppTag() {
        return getString(KEY_APP_TAG);
    }

    public String getAppKey() {
        return getString(KEY_APP_KEY);
    }

    public void put(String key, String value) {
        // The values sit in a plain HashMap, so reads and writes lock on it.
        synchronized (values) {
            values.put(key, value);
        }
    }

    public String getString(String key) {
        synchronized (values) {
            return values.get(key);
        }
    }
}
