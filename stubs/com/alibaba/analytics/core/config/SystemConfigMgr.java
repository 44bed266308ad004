// Stand-in for the analytics SDK's system config (com.alibaba.analytics.core.config.SystemConfigMgr),
// whose values the analytics server pushes; that server is not in this app, so no key has a value
// and no change is told.
package com.alibaba.analytics.core.config;

public class SystemConfigMgr {
    private static final SystemConfigMgr INSTANCE = new SystemConfigMgr();

    public interface IKVChangeListener {
        void onChange(String key, String value);
    }

    public static SystemConfigMgr getInstance() {
        return INSTANCE;
    }

    public String get(String key) {
        return null;
    }

    public void register(String key, IKVChangeListener listener) {
    }
}
