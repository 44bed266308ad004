/*
 * Holds configuration as a string-keyed property map, with typed accessors for the debug flag and
 * the log proxy stored under reserved keys. Setters return this so calls can be chained.
 */
package com.alibaba.anynetwork.config;

import com.alibaba.anynetwork.log.IANLog;
import com.alibaba.anynetwork.log.Utils;

import java.util.HashMap;

public class ANConfig {

    public static final String DEBUG = "debug";
    public static final String LOG_PROXY = "log_proxy";

    private HashMap<String, Object> mPropertyMap = new HashMap<>();

    public boolean isDebug() {
        return Utils.getBoolean(getProperty(DEBUG), false);
    }

    public ANConfig setDebug(boolean debug) {
        setProperty(DEBUG, debug);
        return this;
    }

    public IANLog getLogProxy() {
        // The cast throws ClassCastException if some other type was stored under LOG_PROXY through
        // setProperty.
        return (IANLog)getProperty(LOG_PROXY);
    }

    public ANConfig setLogProxy(IANLog logProxy) {
        setProperty(LOG_PROXY, logProxy);
        return this;
    }

    public ANConfig setProperty(String key, Object value) {
        // Null keys are rejected, but null values are stored, and getProperty then returns null
        // just as it does for an absent key.
        if (key == null) {
            throw new IllegalArgumentException("Property key can't be null");
        }

        mPropertyMap.put(key, value);
        return this;
    }

    public Object getProperty(String key) {
        return mPropertyMap.get(key);
    }

    @Override
    public String toString() {
        return "UploadConfig{" +
            "mPropertyMap=" + mPropertyMap +
            '}';
    }
}
