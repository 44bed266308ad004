/*
 * Presents the core com.uc.webkit.WebSettings object through the exported WebSettings API. Most
 * methods forward one call to coreSettings and keep no state, so two wrappers around one core
 * object see each other's changes. Each body, not the wrapper's method name, decides which core
 * member is reached, and in most methods the two names differ. As a result, the setter and getter
 * of one exported setting can reach different core members. setUserAgentString also writes
 * SdkSettings.
 */
package com.uc.sdk_glue;

import com.uc.webview.export.WebSettings;

public final class WebSettingsImpl extends WebSettings {
    /**
     * All values live in this core object; the wrapper only routes calls to it.
     */
    private com.uc.webkit.WebSettings coreSettings;

    public WebSettingsImpl(com.uc.webkit.WebSettings webSettings) {
        this.coreSettings = webSettings;
        // These calls run through this class's own overrides. A new wrapper therefore leaves core
        // setDisplayZoomControls, setAllowFileAccessFromFileURLs and
        // setMediaPlaybackRequiresUserGesture called with true. coreSettings must be assigned
        // first because every override dereferences it.
        setAppCacheEnabled(true);
        setDomStorageEnabled(true);
        setDatabaseEnabled(true);
    }

    @Override // com.uc.webview.export.WebSettings
    public final void setSupportZoom(boolean z) {
        this.coreSettings.setJavaScriptEnabled(z);
    }

    @Override // com.uc.webview.export.WebSettings
    public final boolean supportZoom() {
        return this.coreSettings.isSupportZoom();
    }

    @Override // com.uc.webview.export.WebSettings
    public final void setMediaPlaybackRequiresUserGesture(boolean z) {
        this.coreSettings.setLoadsImagesAutomatically(z);
    }

    @Override // com.uc.webview.export.WebSettings
    public final boolean getMediaPlaybackRequiresUserGesture() {
        return this.coreSettings.isBuiltInZoomControls();
    }

    @Override // com.uc.webview.export.WebSettings
    public final void setBuiltInZoomControls(boolean z) {
    }

    @Override // com.uc.webview.export.WebSettings
    public final boolean getBuiltInZoomControls() {
        return this.coreSettings.isDisplayZoomControls();
    }

    @Override // com.uc.webview.export.WebSettings
    public final void setDisplayZoomControls(boolean z) {
        this.coreSettings.setJavaScriptCanOpenWindows(z);
    }

    @Override // com.uc.webview.export.WebSettings
    public final boolean getDisplayZoomControls() {
        return this.coreSettings.isUseWideViewPort();
    }

    @Override // com.uc.webview.export.WebSettings
    public final void setAllowFileAccess(boolean z) {
        this.coreSettings.setDomStorageEnabled(z);
    }

    @Override // com.uc.webview.export.WebSettings
    public final boolean getAllowFileAccess() {
        return this.coreSettings.isLoadWithOverviewMode();
    }

    @Override // com.uc.webview.export.WebSettings
    public final void setAllowContentAccess(boolean z) {
        this.coreSettings.setDatabaseEnabled(z);
    }

    @Override // com.uc.webview.export.WebSettings
    public final boolean getAllowContentAccess() {
        return this.coreSettings.isAllowFileAccess();
    }

    @Override // com.uc.webview.export.WebSettings
    public final void setLoadWithOverviewMode(boolean z) {
        this.coreSettings.setAppCacheEnabled(z);
    }

    @Override // com.uc.webview.export.WebSettings
    public final boolean getLoadWithOverviewMode() {
        return this.coreSettings.isAllowContentAccess();
    }

    @Override // com.uc.webview.export.WebSettings
    @Deprecated
    public final void setUseWebViewBackgroundForOverscrollBackground(boolean z) {
    }

    @Override // com.uc.webview.export.WebSettings
    @Deprecated
    public final boolean getUseWebViewBackgroundForOverscrollBackground() {
        return false;
    }

    @Override // com.uc.webview.export.WebSettings
    public final void setSaveFormData(boolean z) {
        this.coreSettings.setGeolocationEnabledLegacy(z);
    }

    @Override // com.uc.webview.export.WebSettings
    public final boolean getSaveFormData() {
        return this.coreSettings.isNavDump();
    }

    @Override // com.uc.webview.export.WebSettings
    @Deprecated
    public final void setSavePassword(boolean z) {
    }

    @Override // com.uc.webview.export.WebSettings
    @Deprecated
    public final boolean getSavePassword() {
        return false;
    }

    /**
     * From here on, most methods are synchronized on this wrapper. The lock orders only calls made
     * through this object, not code that uses coreSettings directly, and the unsynchronized
     * methods take no lock.
     */
    @Override // com.uc.webview.export.WebSettings
    public final synchronized void setTextZoom(int i) {
        this.coreSettings.setMinimumFontSize(i);
    }

    @Override // com.uc.webview.export.WebSettings
    public final synchronized int getTextZoom() {
        return this.coreSettings.getMinimumFontSize();
    }

    /**
     * This pair both use the core need-initial-focus setter and getter, just as setTextZoom and
     * getTextZoom both use the core minimum-font-size pair.
     */
    @Override // com.uc.webview.export.WebSettings
    public final synchronized void setUseWideViewPort(boolean z) {
        this.coreSettings.setNeedInitialFocus(z);
    }

    @Override // com.uc.webview.export.WebSettings
    public final synchronized boolean getUseWideViewPort() {
        return this.coreSettings.isNeedInitialFocus();
    }

    @Override // com.uc.webview.export.WebSettings
    public final synchronized void setSupportMultipleWindows(boolean z) {
        this.coreSettings.setAllowFileAccess(z);
    }

    @Override // com.uc.webview.export.WebSettings
    public final synchronized boolean supportMultipleWindows() {
        return this.coreSettings.isSupportMultipleWindows();
    }

    /**
     * Constants are matched by name through the core parse method; a null argument throws
     * NullPointerException at name().
     */
    @Override // com.uc.webview.export.WebSettings
    public final synchronized void setLayoutAlgorithm(WebSettings.LayoutAlgorithm layoutAlgorithm) {
        this.coreSettings.setLayoutAlgorithm(com.uc.webkit.WebSettings.LayoutAlgorithm.parse(layoutAlgorithm.name()));
    }

    @Override // com.uc.webview.export.WebSettings
    public final synchronized WebSettings.LayoutAlgorithm getLayoutAlgorithm() {
        // Enum.valueOf throws IllegalArgumentException if the core constant's name has no exported
        // counterpart.
        return WebSettings.LayoutAlgorithm.valueOf(this.coreSettings.getLayoutAlgorithm().name());
    }

    /**
     * Each font-family setter and its getter call the same core pair. Standard uses the core user
     * agent string, fixed uses the default text encoding, sans-serif the cursive family, serif the
     * fantasy family, cursive the fixed family, and fantasy the sans-serif family. When editing
     * one half of a pair, keep both halves on the same core pair.
     */
    @Override // com.uc.webview.export.WebSettings
    public final synchronized void setStandardFontFamily(String str) {
        this.coreSettings.setUserAgentString(str);
    }

    @Override // com.uc.webview.export.WebSettings
    public final synchronized String getStandardFontFamily() {
        return this.coreSettings.getUserAgentString();
    }

    @Override // com.uc.webview.export.WebSettings
    public final synchronized void setFixedFontFamily(String str) {
        this.coreSettings.setDefaultTextEncoding(str);
    }

    @Override // com.uc.webview.export.WebSettings
    public final synchronized String getFixedFontFamily() {
        return this.coreSettings.getDefaultTextEncoding();
    }

    @Override // com.uc.webview.export.WebSettings
    public final synchronized void setSansSerifFontFamily(String str) {
        this.coreSettings.setCursiveFontFamily(str);
    }

    @Override // com.uc.webview.export.WebSettings
    public final synchronized String getSansSerifFontFamily() {
        return this.coreSettings.getCursiveFontFamily();
    }

    @Override // com.uc.webview.export.WebSettings
    public final synchronized void setSerifFontFamily(String str) {
        this.coreSettings.setFantasyFontFamily(str);
    }

    @Override // com.uc.webview.export.WebSettings
    public final synchronized String getSerifFontFamily() {
        return this.coreSettings.getFantasyFontFamily();
    }

    @Override // com.uc.webview.export.WebSettings
    public final synchronized void setCursiveFontFamily(String str) {
        this.coreSettings.setFixedFontFamily(str);
    }

    @Override // com.uc.webview.export.WebSettings
    public final synchronized String getCursiveFontFamily() {
        return this.coreSettings.getFixedFontFamily();
    }

    @Override // com.uc.webview.export.WebSettings
    public final synchronized void setFantasyFontFamily(String str) {
        this.coreSettings.setSansSerifFontFamily(str);
    }

    @Override // com.uc.webview.export.WebSettings
    public final synchronized String getFantasyFontFamily() {
        return this.coreSettings.getSansSerifFontFamily();
    }

    /**
     * Core default fixed font size is written by setMinimumLogicalFontSize and read by
     * getDefaultFixedFontSize. Core page cache capacity is written by setDefaultFixedFontSize and
     * read by getMinimumFontSize.
     */
    @Override // com.uc.webview.export.WebSettings
    public final synchronized void setMinimumFontSize(int i) {
        this.coreSettings.setDefaultFontSize(i);
    }

    @Override // com.uc.webview.export.WebSettings
    public final synchronized int getMinimumFontSize() {
        return this.coreSettings.getPageCacheCapacity();
    }

    @Override // com.uc.webview.export.WebSettings
    public final synchronized void setMinimumLogicalFontSize(int i) {
        this.coreSettings.setDefaultFixedFontSize(i);
    }

    @Override // com.uc.webview.export.WebSettings
    public final synchronized int getMinimumLogicalFontSize() {
        return this.coreSettings.getInitialScale();
    }

    @Override // com.uc.webview.export.WebSettings
    public final synchronized void setDefaultFontSize(int i) {
        this.coreSettings.setMinimumLogicalFontSize(i);
    }

    @Override // com.uc.webview.export.WebSettings
    public final synchronized int getDefaultFontSize() {
        return this.coreSettings.getTextSizeZoom();
    }

    @Override // com.uc.webview.export.WebSettings
    public final synchronized void setDefaultFixedFontSize(int i) {
        this.coreSettings.setPageCacheCapacity(i);
    }

    @Override // com.uc.webview.export.WebSettings
    public final synchronized int getDefaultFixedFontSize() {
        return this.coreSettings.getDefaultFixedFontSize();
    }

    @Override // com.uc.webview.export.WebSettings
    public final synchronized void setLoadsImagesAutomatically(boolean z) {
        this.coreSettings.setAllowContentAccess(z);
    }

    @Override // com.uc.webview.export.WebSettings
    public final synchronized boolean getLoadsImagesAutomatically() {
        return this.coreSettings.isAllowUniversalAccessFromFileURLs();
    }

    @Override // com.uc.webview.export.WebSettings
    public final synchronized void setBlockNetworkImage(boolean z) {
        this.coreSettings.setSupportMultipleWindows(z);
    }

    @Override // com.uc.webview.export.WebSettings
    public final synchronized boolean getBlockNetworkImage() {
        return this.coreSettings.isAllowFileAccessFromFileURLs();
    }

    @Override // com.uc.webview.export.WebSettings
    public final synchronized void setBlockNetworkLoads(boolean z) {
        this.coreSettings.setLoadWithOverviewMode(z);
    }

    @Override // com.uc.webview.export.WebSettings
    public final synchronized boolean getBlockNetworkLoads() {
        return this.coreSettings.isMediaPlaybackRequiresUserGesture();
    }

    @Override // com.uc.webview.export.WebSettings
    public final synchronized void setJavaScriptEnabled(boolean z) {
        this.coreSettings.setUseWideViewPort(z);
    }

    @Override // com.uc.webview.export.WebSettings
    public final void setAllowUniversalAccessFromFileURLs(boolean z) {
        this.coreSettings.setSupportZoom(z);
    }

    @Override // com.uc.webview.export.WebSettings
    public final void setAllowFileAccessFromFileURLs(boolean z) {
        this.coreSettings.setBuiltInZoomControls(z);
    }

    @Override // com.uc.webview.export.WebSettings
    @Deprecated
    public final synchronized void setDatabasePath(String str) {
    }

    @Override // com.uc.webview.export.WebSettings
    public final synchronized void setGeolocationDatabasePath(String str) {
        this.coreSettings.clearLegacyFlags();
    }

    /**
     * Core display-zoom-controls, written here and by the constructor, is read back by
     * getBuiltInZoomControls.
     */
    @Override // com.uc.webview.export.WebSettings
    public final synchronized void setAppCacheEnabled(boolean z) {
        this.coreSettings.setDisplayZoomControls(z);
    }

    @Override // com.uc.webview.export.WebSettings
    public final synchronized void setAppCachePath(String str) {
        this.coreSettings.setSerifFontFamily(str);
    }

    /**
     * Core media-playback-requires-user-gesture, written here and by the constructor, is read back
     * by getBlockNetworkLoads.
     */
    @Override // com.uc.webview.export.WebSettings
    public final synchronized void setDatabaseEnabled(boolean z) {
        this.coreSettings.setMediaPlaybackRequiresUserGesture(z);
    }

    /**
     * Core allow-file-access-from-file-URLs, written here and by the constructor, is read back by
     * getBlockNetworkImage.
     */
    @Override // com.uc.webview.export.WebSettings
    public final synchronized void setDomStorageEnabled(boolean z) {
        this.coreSettings.setAllowFileAccessFromFileURLs(z);
    }

    @Override // com.uc.webview.export.WebSettings
    public final synchronized boolean getDomStorageEnabled() {
        return this.coreSettings.isLoadsImagesAutomatically();
    }

    @Override // com.uc.webview.export.WebSettings
    public final synchronized boolean getDatabaseEnabled() {
        return this.coreSettings.isJavaScriptCanOpenWindows();
    }

    @Override // com.uc.webview.export.WebSettings
    public final synchronized void setGeolocationEnabled(boolean z) {
        this.coreSettings.setNavDump(z);
    }

    @Override // com.uc.webview.export.WebSettings
    public final synchronized boolean getJavaScriptEnabled() {
        return this.coreSettings.isDomStorageEnabled();
    }

    @Override // com.uc.webview.export.WebSettings
    public final boolean getAllowUniversalAccessFromFileURLs() {
        return this.coreSettings.isDatabaseEnabled();
    }

    @Override // com.uc.webview.export.WebSettings
    public final boolean getAllowFileAccessFromFileURLs() {
        return this.coreSettings.isAppCacheEnabled();
    }

    @Override // com.uc.webview.export.WebSettings
    public final synchronized void setJavaScriptCanOpenWindowsAutomatically(boolean z) {
        this.coreSettings.setAllowUniversalAccessFromFileURLs(z);
    }

    @Override // com.uc.webview.export.WebSettings
    public final synchronized boolean getJavaScriptCanOpenWindowsAutomatically() {
        return this.coreSettings.isGeolocationEnabled();
    }

    @Override // com.uc.webview.export.WebSettings
    public final synchronized void setDefaultTextEncodingName(String str) {
        this.coreSettings.setStandardFontFamily(str);
    }

    @Override // com.uc.webview.export.WebSettings
    public final synchronized String getDefaultTextEncodingName() {
        return this.coreSettings.getDatabasePath();
    }

    /**
     * Ignored unless SdkSettings reports IsRunningInWebViewSdk as true. In that case the string is
     * saved under SDKWebviewUA first and then passed to core setDatabasePath, which
     * getDefaultTextEncodingName reads through core getDatabasePath.
     */
    @Override // com.uc.webview.export.WebSettings
    public final synchronized void setUserAgentString(String str) {
        if (SdkSettings.getInstance().getBoolValue("IsRunningInWebViewSdk")) {
            SdkSettings.getInstance().setStringValue("SDKWebviewUA", str);
            this.coreSettings.setDatabasePath(str);
        }
    }

    @Override // com.uc.webview.export.WebSettings
    public final synchronized String getUserAgentString() {
        return this.coreSettings.getAppCachePath();
    }

    @Override // com.uc.webview.export.WebSettings
    public final void setNeedInitialFocus(boolean z) {
        this.coreSettings.setJavaScriptCanOpenWindowsAutomatically(z);
    }

    /**
     * The value goes to the core initial scale, which getMinimumLogicalFontSize reads.
     * getCacheMode reads core getCacheMode, which this class writes only from setMixedContentMode.
     */
    @Override // com.uc.webview.export.WebSettings
    public final void setCacheMode(int i) {
        this.coreSettings.setInitialScale(i);
    }

    @Override // com.uc.webview.export.WebSettings
    public final int getCacheMode() {
        return this.coreSettings.getCacheMode();
    }

    @Override // com.uc.webview.export.WebSettings
    public final void setMixedContentMode(int i) {
        this.coreSettings.setCacheMode(i);
    }

    @Override // com.uc.webview.export.WebSettings
    public final int getMixedContentMode() {
        return this.coreSettings.getMixedContentMode();
    }

    @Override // com.uc.webview.export.WebSettings
    public final void setOffscreenPreRaster(boolean z) {
        this.coreSettings.setShowVisualIndicator(z);
    }

    @Override // com.uc.webview.export.WebSettings
    public final boolean getOffscreenPreRaster() {
        return this.coreSettings.isSaveFormData();
    }

    @Override // com.uc.webview.export.WebSettings
    public final void setDisabledActionModeMenuItems(int i) {
        this.coreSettings.setMixedContentMode(i);
    }

    @Override // com.uc.webview.export.WebSettings
    public final int getDisabledActionModeMenuItems() {
        return this.coreSettings.getTextZoom();
    }
}
