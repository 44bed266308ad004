package com.uc.webkit;

import android.webkit.ValueCallback;

import java.util.Set;

/**
 * Manages web storage by origin. The default implementation does nothing.
 */
public class StorageManager {
    /**
     * Interface to listen for storage changes.
     */
    public interface StorageListener {
        /**
         * Called when a storage change is detected.
         *
         * @param url The URL of the changed storage.
         * @param exceededQuota  True if quota is exceeded.
         * @param firedWhenExceeded True if the callback was called because the quota was exceeded.
         */
        void onStorageChanged(String url, boolean exceededQuota, boolean firedWhenExceeded);
    }

    /**
     * @return the default StorageManager.
     */
    public static StorageManager getDefault() {
        // Returns the factory's instance. The methods below do nothing here and never call their
        // callbacks, so a caller waiting on getOrigins or hasQuota gets no answer unless that
        // instance overrides them.
        return ChromiumProviderInit.getFactory().getStorageManager();
    }

    /**
     * Returns a set of strings of the active origins.
     */
    public void getOrigins(ValueCallback<Set<String>> callback) {}

    /**
     * Determines if the given origin/url has a quota.
     *
     * @param origin  the string of the origin/url to query.
     * @param callback the callback to pass the boolean value back.
     */
    public void hasQuota(String origin, ValueCallback<Boolean> callback) {}

    /**
     * Delete the local storage for the given origin.
     */
    public void deleteOrigin(String origin) {}

    /**
     * Delete all the local storage for a given origin.
     */
    public void deleteAllForOrigin(String origin) {}

    /**
     * Delete all the local storage.
     */
    public void deleteAll() {}

}
