/*
 * Stand-in for the browser engine's provider start-up (the UC core's Chromium provider and its
 * factory): the engine is not in this app, so its managers are the base classes, which keep no
 * storage, quota or location state and answer no callbacks.
 */
package com.uc.webkit;

public final class ChromiumProviderInit {

    /** The engine's per-process factory of managers. */
    public static final class Factory {
        private final StorageManager storageManager = new StorageManager();
        private final GeolocationManager geolocationManager = new GeolocationManager() {
            @Override
            public void setLocationListener(LocationRequest locationPermission) {}
        };

        public StorageManager getStorageManager() { return storageManager; }
        public GeolocationManager getGeolocationManager() { return geolocationManager; }
        /** No extensions run without the engine. */
        public ExtensionManager getExtensionManager() { return null; }
    }

    private static final ChromiumProviderInit INSTANCE = new ChromiumProviderInit();
    private static final Factory FACTORY = new Factory();
    private final StorageInfoManager storageInfoManager = new StorageInfoManager();
    private final SettingsStore settingsStore = new SettingsStore();

    private ChromiumProviderInit() {}

    public static ChromiumProviderInit getInstance() { return INSTANCE; }
    public static Factory getFactory() { return FACTORY; }
    public StorageInfoManager getStorageInfoManager() { return storageInfoManager; }
    public SettingsStore getSettingsStore() { return settingsStore; }
}
