package com.taobao.pha.core.tabcontainer;

import com.taobao.orange.OrangeConfig;

/**
 * The tab container's switches, from the remote config's "pha" group; each has its default when
 * the group does not name it.
 */
public class FeatureSwitchConfig {

    private static final String GROUP = "pha";

    public String getConfig(String key, String defaultValue) {
        return OrangeConfig.getInstance().getConfig(GROUP, key, defaultValue);
    }

    /** Milliseconds to wait for the manifest; 0 waits without end. */
    public long getManifestTimeout() {
        return getLong("manifest_timeout", 0);
    }

    /** Milliseconds to wait for the page's data before falling back to the plain web page. */
    public long getPageTimeout() {
        return getLong("page_timeout", 5000);
    }

    public boolean isDowngradeEnabled() {
        return "true".equals(getConfig("enable_downgrade", "true"));
    }

    public boolean isManifestFallbackEnabled() {
        return "true".equals(getConfig("enable_manifest_fallback", "true"));
    }

    /** Whether a page (by path) may show its frames, listed comma-separated under "frame_pages". */
    public boolean isPageEnabled(String pagePath) {
        String pages = getConfig("frame_pages", "");
        if (pagePath == null || pages == null || pages.isEmpty()) {
            return false;
        }
        for (String page : pages.split(",")) {
            if (pagePath.equals(page.trim())) {
                return true;
            }
        }
        return false;
    }

    private long getLong(String key, long defaultValue) {
        try {
            return Long.parseLong(getConfig(key, String.valueOf(defaultValue)));
        } catch (NumberFormatException e) {
            return defaultValue;
        }
    }
}
