/*
 * Web storage management API covering usage, quota and deletion by origin URL or all at once. The
 * shared instance is obtained from ChromiumProviderInit.
 */
package com.uc.webkit;

import android.webkit.ValueCallback;

import java.util.Map;

public class StorageInfoManager {
    public void getUsageInfo(final ValueCallback<Map> result) {
    }

    public void deleteDatabase(final String url) {
    }

    public void getQuota(final String url, final ValueCallback<Long> result) {
    }

    public void getUsage(final String url, final ValueCallback<Long> result) {
    }

    public void deleteOrigin(final String url) {
    }

    public void deleteAll() {
    }

    public static StorageInfoManager getInstance() {
        return ChromiumProviderInit.getInstance().getStorageInfoManager();
    }

    @Deprecated
    public interface OriginCallback {
    }

    /**
     * Holds one origin's name together with its used bytes and quota, all set through the
     * constructor.
     */
    public static class UsageRecord {
        private String name = null;
        private long usedBytes = 0;
        private long quota = 0;

        public UsageRecord(String name, long usedBytes, long quota) {
            this.name = name;
            this.usedBytes = usedBytes;
            this.quota = quota;
        }
    }
}
