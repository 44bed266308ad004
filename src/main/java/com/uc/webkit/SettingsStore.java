/*
 * Key-value settings store whose shared instance is taken from ChromiumProviderInit.
 */
package com.uc.webkit;

public class SettingsStore {
    public static SettingsStore getInstance() {
        // The lookup runs while holding the class lock.
        synchronized (SettingsStore.class) {
            return ChromiumProviderInit.getInstance().getSettingsStore();
        }
    }

    public void putString(String key, String value) {
        throw new RuntimeException();
    }
}
