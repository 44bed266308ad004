package com.uc.webkit;

/**
 * Manages extension configuration.
 */
public abstract class ExtensionManager {

    /**
     * @return The feature flags of this manager.
     */
    public abstract FeatureFlags getSettingsStore();

    /**
     * @param config The configuration for this extension.
     */
    public abstract void setConfig(ConfigHolder config);

    /**
     * @return the default ExtensionManager.
     */
    public static ExtensionManager getDefault() {
        // Each call asks the factory again. No instance is cached here.
        return ChromiumProviderInit.getFactory().getExtensionManager();
    }
}
