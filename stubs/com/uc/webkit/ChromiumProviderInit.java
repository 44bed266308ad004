/*
 * Stand-in for the browser engine's provider start-up (the UC core's Chromium provider and its
 * factory): the engine is not in this app; its storage and quota managers are the engine's
 * adapters (WebStorageAdapter, QuotaManagerImpl) on the provider stand-in
 * (WebViewChromiumFactoryProvider), its location manager keeps no state, its cookie manager hands
 * on to Android's cookie store.
 */
package com.uc.webkit;

import android.webkit.CookieManager;
import android.webkit.ValueCallback;

import com.uc.webkit.impl.WebViewChromiumFactoryProvider;

public final class ChromiumProviderInit {

    /** The engine's per-process factory of managers. */
    public static final class Factory {
        private final StorageManager storageManager = PROVIDER.getStorageManager();
        private final GeolocationManager geolocationManager = new GeolocationManager() {
            @Override
            public void setLocationListener(LocationRequest locationPermission) {}
        };

        private final CookieManager2 cookieManager = new SystemCookieManager();

        public StorageManager getStorageManager() { return storageManager; }
        public CookieManager2 getCookieManager() { return cookieManager; }
        public GeolocationManager getGeolocationManager() { return geolocationManager; }
        private final ExtensionManager extensionManager = new SettingsExtensionManager();

        public ExtensionManager getExtensionManager() { return extensionManager; }
    }

    /**
     * PROVIDER must stay above INSTANCE and FACTORY. Static fields initialize in text order, and
     * both objects read PROVIDER while they are built. If it moved below them it would still be
     * null, and class initialization would throw.
     */
    private static final WebViewChromiumFactoryProvider PROVIDER = new WebViewChromiumFactoryProvider();
    private static final ChromiumProviderInit INSTANCE = new ChromiumProviderInit();
    private static final Factory FACTORY = new Factory();
    private final StorageInfoManager storageInfoManager = PROVIDER.getStorageInfoManager();
    private final SettingsStore settingsStore = new SettingsStore();

    private ChromiumProviderInit() {}

    public static ChromiumProviderInit getInstance() { return INSTANCE; }
    public static Factory getFactory() { return FACTORY; }
    public StorageInfoManager getStorageInfoManager() { return storageInfoManager; }
    public SettingsStore getSettingsStore() { return settingsStore; }

    /** The engine's cookie manager on Android's; third-party cookies are allowed per web view. */
    private static final class SystemCookieManager extends CookieManager2 {
        private boolean acceptThirdParty;

        public String getCookie(String url) { return CookieManager.getInstance().getCookie(url); }
        public void setCookie(String url, String value) { CookieManager.getInstance().setCookie(url, value); }
        public void setCookieWithCallback(String url, String value, ValueCallback<Boolean> callback) {
            CookieManager.getInstance().setCookie(url, value, callback);
        }
        public void removeSessionCookies(ValueCallback<Boolean> callback) { CookieManager.getInstance().removeSessionCookies(callback); }
        public void removeAllCookies(ValueCallback<Boolean> callback) { CookieManager.getInstance().removeAllCookies(callback); }
        public boolean hasCookies(WebViewHost view) { return CookieManager.getInstance().acceptThirdPartyCookies(view.getWebView()); }
        public boolean hasCookiesEnabled() { return CookieManager.getInstance().hasCookies(); }
        public void flushCookies() { CookieManager.getInstance().flush(); }
        public void setAcceptCookie(boolean accept) { CookieManager.getInstance().setAcceptCookie(accept); }
        public boolean acceptCookie() { return CookieManager.getInstance().acceptCookie(); }
        public void setThirdPartyCookies(boolean allow) { acceptThirdParty = allow; }
        public boolean isAcceptThirdParty() { return acceptThirdParty; }
        public void setCookieAccept(WebViewHost webView, boolean accept) {
            CookieManager.getInstance().setAcceptThirdPartyCookies(webView.getWebView(), accept);
        }
    }

    /** The engine's extension settings: flags kept as set, the last configuration kept. */
    private static final class SettingsExtensionManager extends ExtensionManager {
        private final FeatureFlags flags = new FeatureFlags() {
            private boolean enabled, active, visible;
            private int mode;

            public void setEnabled(boolean enabled) { this.enabled = enabled; }
            public void setActive(boolean active) { this.active = active; }
            public void setVisible(boolean visible) { this.visible = visible; }
            public boolean isActive() { return active; }
            public boolean isVisible() { return visible; }
            public boolean isReady() { return enabled; }
            public int getMode() { return mode; }
            public void setMode(int mode) { this.mode = mode; }
        };
        private ConfigHolder config;

        public FeatureFlags getSettingsStore() { return flags; }
        public void setConfig(ConfigHolder config) { this.config = config; }
    }
}
