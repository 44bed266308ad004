/*
 * Abstract settings contract for the webkit layer: an implementation holds the values, and this
 * class only fixes the getter and setter pairs for zoom, fonts, caching, storage, file access,
 * JavaScript and layout. Most settings come as a setter with a matching is or get method, but
 * several do not, as noted below. The nested LayoutAlgorithm enum names the layout modes and
 * parses them from their constant names.
 */
package com.uc.webkit;

public abstract class WebSettings {
    /**
     * The three deprecated members are still abstract, so every concrete subclass must implement
     * them.
     */
    @Deprecated
    public abstract void clearLegacyFlags();

    @Deprecated()
    public abstract void setNavDump(boolean b);

    @Deprecated()
    public abstract boolean isNavDump();

    public abstract void setSupportZoom(boolean b);

    public abstract boolean isSupportZoom();

    public abstract void setMediaPlaybackRequiresUserGesture(boolean b);

    public abstract boolean isMediaPlaybackRequiresUserGesture();

    public abstract void setBuiltInZoomControls(boolean b);

    public abstract boolean isBuiltInZoomControls();

    public abstract void setNeedInitialFocus(boolean b);

    public abstract boolean isNeedInitialFocus();

    /**
     * The cache mode is an int code; no constants for it are declared in this class.
     */
    public abstract void setCacheMode(int i);

    public abstract int getCacheMode();

    /**
     * Unlike the other font families, the standard family has a setter but no getter here.
     */
    public abstract void setStandardFontFamily(String string);

    public abstract String getSansSerifFontFamily();

    public abstract void setSansSerifFontFamily(String string);

    public abstract String getCursiveFontFamily();

    public abstract void setCursiveFontFamily(String string);

    public abstract String getFantasyFontFamily();

    public abstract void setFantasyFontFamily(String string);

    public abstract String getFixedFontFamily();

    public abstract void setFixedFontFamily(String string);

    public abstract String getUserAgentString();

    public abstract void setUserAgentString(String string);

    public abstract int getMixedContentMode();

    public abstract void setMixedContentMode(int i);

    public abstract void setUseWideViewPort(boolean b);

    public abstract boolean isUseWideViewPort();

    public abstract LayoutAlgorithm getLayoutAlgorithm();

    public abstract void setLayoutAlgorithm(LayoutAlgorithm layoutAlgorithm);

    /**
     * Pairs by name with setJavaScriptCanOpenWindows; setJavaScriptCanOpenWindowsAutomatically
     * further down is a separate abstract method.
     */
    public abstract boolean isJavaScriptCanOpenWindows();

    public abstract void setJavaScriptCanOpenWindows(boolean b);

    public abstract boolean isDatabaseEnabled();

    public abstract void setDatabaseEnabled(boolean b);

    public abstract boolean isDomStorageEnabled();

    public abstract void setDomStorageEnabled(boolean b);

    /**
     * Its setter carries a Legacy suffix: setGeolocationEnabledLegacy.
     */
    public abstract boolean isGeolocationEnabled();

    public abstract void setGeolocationEnabledLegacy(boolean b);

    public abstract boolean isAppCacheEnabled();

    public abstract String getDatabasePath();

    public abstract void setDatabasePath(String string);

    public abstract void setAppCacheEnabled(boolean b);

    public abstract String getAppCachePath();

    public abstract void setAppCachePath(String string);

    public abstract void setSaveFormData(boolean b);

    public abstract boolean isSaveFormData();

    public abstract void setDefaultTextEncoding(String string);

    public abstract String getDefaultTextEncoding();

    /**
     * Text zoom has setTextZoom and getTextZoom; getTextSizeZoom is a separate getter with no
     * setter.
     */
    public abstract void setTextZoom(int textZoom);

    public abstract int getTextZoom();

    public abstract int getTextSizeZoom();

    /**
     * Default font size has only a setter; the fixed-size variant gets its getter further down as
     * getDefaultFixedFontSize.
     */
    public abstract void setDefaultFontSize(int i);

    public abstract void setDefaultFixedFontSize(int i);

    public abstract void setMinimumFontSize(int size);

    public abstract int getMinimumFontSize();

    public abstract void setInitialScale(int scaleInPercent);

    public abstract int getInitialScale();

    public abstract boolean isAllowFileAccess();

    public abstract void setAllowFileAccess(boolean b);

    public abstract boolean isAllowContentAccess();

    public abstract void setAllowContentAccess(boolean b);

    public abstract int getDefaultFixedFontSize();

    public abstract boolean isJavaScriptEnabled();

    public abstract void setJavaScriptEnabled(boolean b);

    public abstract boolean isAllowUniversalAccessFromFileURLs();

    public abstract void setAllowUniversalAccessFromFileURLs(boolean b);

    public abstract boolean isAllowFileAccessFromFileURLs();

    public abstract void setAllowFileAccessFromFileURLs(boolean b);

    public abstract void setDisplayZoomControls(boolean enabled);

    public abstract boolean isDisplayZoomControls();

    public abstract void setPageCacheCapacity(int i);

    public abstract int getPageCacheCapacity();

    /**
     * The visual indicator has only a setter.
     */
    public abstract void setShowVisualIndicator(boolean b);

    public abstract void setJavaScriptCanOpenWindowsAutomatically(boolean b);

    public abstract boolean isLoadsImagesAutomatically();

    public abstract void setLoadsImagesAutomatically(boolean b);

    public abstract void setLoadWithOverviewMode(boolean b);

    public abstract boolean isLoadWithOverviewMode();

    public abstract void setSupportMultipleWindows(boolean support);

    public abstract boolean isSupportMultipleWindows();

    /**
     * The order of the constants fixes their ordinals, so inserting or reordering them changes
     * ordinal() and compareTo results.
     */
    public enum LayoutAlgorithm {
        NORMAL,
        @Deprecated()
        SINGLE_COLUMN,
        @Deprecated()
        NARROW_COLUMNS,
        TEXT_AUTOSIZING;

        /**
         * Delegates to Enum.valueOf, so the match is exact and case-sensitive: "NORMAL" gives
         * NORMAL, "normal" throws IllegalArgumentException, and null throws NullPointerException.
         * The deprecated constants still parse.
         */
        public static LayoutAlgorithm parse(String s) {
            return Enum.valueOf(LayoutAlgorithm.class, s);
        }
    }
}
