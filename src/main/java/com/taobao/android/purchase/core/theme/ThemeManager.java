package com.taobao.android.purchase.core.theme;

/**
 * Keeps the page's theme configuration (the festival theme that the host sets).
 */
public class ThemeManager {
    private IConfiguration mThemeConfig;

    public void setThemeConfig(IConfiguration themeConfig) {
        mThemeConfig = themeConfig;
    }

    public IConfiguration getThemeConfig() {
        return mThemeConfig;
    }
}
