/*
 * Pairs one AwContents with a NavigationState snapshot of its page, so a tab can let go of its
 * contents and still answer queries. A navigator counts as destroyed once contents is null; its
 * methods then fall back to the saved entry or to defaults such as index 0 and count 1. destroy
 * copies the live URL, title, opaque state and history into the entry before detaching the
 * contents, while release clears the entry without saving anything.
 */
package com.uc.webkit.impl;

import android.os.Bundle;

import java.util.HashMap;
import java.util.Map;

import org.chromium.android_webview.AwContents;
import org.chromium.content_public.browser.LoadUrlParams;
import org.chromium.content_public.browser.NavigationEntry;
import org.chromium.content_public.browser.NavigationHistory;

final class TabNavigator
{
    boolean dirty;
    public AwContents contents;
    NavigationState entry;
    NavigationHistory history;
    LoadState state;
    int entryCount;
    /**
     * Set by TabHistoryCache.add to the id this navigator is stored under.
     */
    int cacheId;
    boolean isHome;
    boolean pendingRestore;
    
    private int currentIndex;
    private int lastIndex;
    public int scrollX;
    public int scrollY;
    private int savedFlags;
    /**
     * While true, TabHistoryCache.evict skips this navigator.
     */
    boolean locked;
    private String savedTitle;
    private AwContents cachedContents;
    
    public TabNavigator(AwContents awContents, String url, boolean isPost)
    {
        isHome = false;
        locked = false;
        pendingRestore = false;
        this.history = null;
        currentIndex = 0;
        this.cachedContents = null;
        entryCount = 1;
        state = new LoadState((byte)0);
        dirty = false;
        lastIndex = -1;
        savedFlags = 0;
        this.savedTitle = null;
        contents = awContents;
        // The given url becomes both url and originalUrl.
        entry = new NavigationState();
        entry.url = url;
        entry.originalUrl = url;
        entry.isPost = isPost;
        updateHomeFlag();
        state.state = 0;
    }
    
    /**
     * No contents are assigned here, so a navigator rebuilt from a saved entry starts out
     * destroyed and answers queries from that entry.
     */
    public TabNavigator(NavigationState entry)
    {
        isHome = false;
        locked = false;
        pendingRestore = false;
        this.history = null;
        currentIndex = 0;
        this.cachedContents = null;
        entryCount = 1;
        state = new LoadState((byte)0);
        dirty = false;
        lastIndex = -1;
        savedFlags = 0;
        this.savedTitle = null;
        this.entry = entry;
        updateHomeFlag();
        state.state = 0;
    }
    
    public final boolean canGoBack() {
        if (!isDestroyed()) {
            return this.contents.q();
        }
        return false;
    }
    
    public final boolean canGoForward() {
        if (!isDestroyed()) {
            return this.contents.r();
        }
        return false;
    }
    
    public final boolean canGoBackOrForward(final int n) {
        if (!isDestroyed()) {
            return this.contents.f(n);
        }
        return false;
    }
    
    public final void destroy() {
        // saveState reads the contents, so it has to run before detachContents sets them to null.
        saveState();
        state.state = 0;
        detachContents();
    }
    
    private void detachContents() {
        if (this.contents != null) {
            // The contents go through e() before the reference is dropped; a repeat call finds
            // null and only clears cachedContents.
            this.contents.e();
            this.contents = null;
        }
        this.cachedContents = null;
    }
    
    public final int getCurrentIndex() {
        if (isDestroyed()) {
            return 0;
        }
        final int k = this.contents.f.k();
        // A negative index is clamped to 0, and a count of 0 or less below becomes 1.
        return (k >= 0) ? k : 0;
    }
    
    public final int getEntryCount() {
        if (isDestroyed()) {
            return 1;
        }
        final int l = this.contents.f.l();
        return (l > 0) ? l : 1;
    }
    
    public final NavigationEntry getNavigationEntry(final int n) {
        // Only the index comes from n; the URLs and title are those of the current page, whichever
        // entry n names.
        return new NavigationEntry(n, this.getEntryUrl(), this.getUrl(), this.getUrl(), this.getTitle(), null, 0);
    }
    
    public final String getEntryUrl() {
        if (this.isDestroyed()) {
            return this.entry.url;
        }
        // The live URL from contents.l() comes first; if it is null or empty the saved url is
        // used, then an empty string. The destroyed branch above returns entry.url even when it is
        // null.
        String l = this.contents.l();
        if (l == null || l.isEmpty()) {
            l = this.entry.url;
        }
        return (l != null) ? l : "";
    }
    
    public final String getTitle() {
        // The saved title takes priority over the live one from contents.w(), and the result can
        // be null.
        String s = this.entry.title;
        if ((s == null || s.isEmpty()) && this.contents != null) {
            s = this.contents.w();
        }
        return s;
    }
    
    public final String getUrl() {
        String s = this.entry.originalUrl;
        if ((s == null || s.isEmpty()) && this.contents != null) {
            s = this.contents.u();
        }
        return (s != null) ? s : "";
    }
    
    public final void goToOffset(final int n) {
        if (!this.isDestroyed()) {
            this.contents.f.b(n);
        }
    }
    
    public final boolean isDestroyed() {
        return this.contents == null;
    }
    
    public final void loadUrl(final LoadUrlParams loadUrlParams) {
        // There is no destroyed check here, so callers must hold live contents; a null contents
        // throws NullPointerException.
        this.contents.a(loadUrlParams);
        this.state.state = 1;
    }
    
    public final void markForCache() {
        if (!this.isDestroyed()) {
            final org.chromium.android_webview.z g = this.contents.g;
            // Throws RuntimeException if the contents' client is not a ContentsClientAdapter.
            require(g instanceof ContentsClientAdapter);
            ((ContentsClientAdapter)g).markedForCache = true;
        }
    }
    
    public final void reload() {
        if (!this.isDestroyed()) {
            LoadUrlParams loadUrlParams;
            // A POST entry is reloaded through LoadUrlParams.a with a form-urlencoded Content-Type
            // header; any other entry gets a plain LoadUrlParams for getUrl. Both paths set state
            // to 1 through loadUrl.
            if (this.entry.isPost) {
                loadUrlParams = LoadUrlParams.a(this.getUrl(), null);
                final Map<String, String> e = new HashMap<>();
                e.put("Content-Type", "application/x-www-form-urlencoded");
                loadUrlParams.e = e;
            }
            else {
                loadUrlParams = new LoadUrlParams(this.getUrl());
            }
            this.loadUrl(loadUrlParams);
        }
    }
    
    public final void reloadIgnoreCache() {
        if (!this.isDestroyed()) {
            this.contents.p();
            this.state.state = 1;
        }
    }
    
    public final void release() {
        // Unlike destroy, nothing is saved first: the entry's strings, opaque state and zoom are
        // cleared, and the entry and history are dropped before the contents are detached.
        final NavigationState entry = this.entry;
        entry.url = null;
        entry.originalUrl = null;
        entry.title = null;
        entry.opaqueState = null;
        entry.textZoom = 0.0f;
        this.entry = null;
        this.history = null;
        detachContents();
    }
    
    static void require(final boolean b) {
        if (!b) {
            throw new RuntimeException();
        }
    }
    
    public final void saveState() {
        if (this.contents != null) {
            // A home page, or a null live URL, leaves the entry's URLs and title as they are;
            // isPost is passed through unchanged.
            if (!this.isHome && this.contents.l() != null) {
                this.updateEntry(this.contents.l(), this.contents.u(), this.contents.w(), this.entry.isPost);
            }
            // opaqueState is null when contents.b(1) is true; otherwise it holds the native opaque
            // state for a_4.
            this.entry.opaqueState = (this.contents.b(1) ? null : this.contents.nativeGetOpaqueState(this.contents.a_4));
            if (!this.isHome) {
                this.history = this.contents.v();
            }
        }
    }
    
    public final void setPendingLoad(final org.chromium.android_webview.z client) {
        // A null client matches any client; otherwise only the contents' own client can set state
        // 2, and state 3 is never overwritten.
        if (!this.isDestroyed() && (client == null || this.contents.g == client) && this.state.state != 3) {
            this.state.state = 2;
        }
    }
    
    public final void setScrollOffset(final int n, final int n2) {
        if (!this.isDestroyed()) {
            // n is stored as scrollY and n2 as scrollX. Example: from 0,0, setScrollOffset(10, 5)
            // calls contents.a(10, 5, 0, 0) and stores scrollX 5 and scrollY 10; repeating the
            // same call makes no call to contents.
            if (this.scrollX != n2 || this.scrollY != n) {
                this.contents.a(n, n2, this.scrollY, this.scrollX);
            }
            this.scrollX = n2;
            this.scrollY = n;
        }
    }
    
    public final void stopLoading() {
        if (!this.isDestroyed()) {
            this.contents.o();
            this.markForCache();
        }
    }
    
    public final void syncHistoryIndex() {
        // Throws RuntimeException when destroyed; an entry count of 0 is stored as 1.
        require(this.contents != null);
        this.currentIndex = this.contents.f.k();
        this.entryCount = this.contents.f.l();
        if (this.entryCount == 0) {
            this.entryCount = 1;
        }
    }
    
    public final int getSavedIndex() {
        // Returns 0 both when destroyed and for the home page.
        return (this.isDestroyed() || this.isHome) ? 0 : this.contents.f.k();
    }
    
    public final void updateEntry(final String url, final String s, final String title, final boolean isPost) {
        this.entry.url = url;
        // A null originalUrl keeps the old one, but title is overwritten even with null;
        // updateHomeFlag may then replace it.
        if (s != null) {
            this.entry.originalUrl = s;
        }
        this.entry.title = title;
        this.entry.isPost = isPost;
        this.updateHomeFlag();
    }
    
    private void updateHomeFlag() {
        // isHome is true only when originalUrl equals this literal, and then the title is forced
        // to the second literal, overriding any title set just before.
        this.isHome = "ext:lp:home".equals(this.entry.originalUrl);
        if (this.isHome) {
            this.entry.title = "ext:uc:home";
        }
    }
    
    static final class LoadState
    {
        /**
         * 0 at construction and after destroy, 1 after loadUrl or reloadIgnoreCache, 2 from
         * setPendingLoad; 3 is never set in this class, but setPendingLoad keeps it.
         */
        short state;
        
        private LoadState() {
            this.state = 0;
        }
        
        LoadState(byte b1) {
            this();
        }
    }
    
    static final class NavigationState
    {
        public String originalUrl;
        public String title;
        public String url;
        public byte[] opaqueState;
        public float pageScale;
        public float textZoom;
        public boolean isPost;
        
        public NavigationState() {
            this.pageScale = 1.0f;
        }
        
        NavigationState(final Bundle bundle) {
            // IsPost is stored as an int, where any non-zero value means true. PageScale defaults
            // to 1.0 when missing, and textZoom is not read, so it stays 0.
            this.isPost = (bundle.getInt("IsPost", 0) != 0);
            this.opaqueState = bundle.getByteArray("Opaque");
            this.originalUrl = bundle.getString("OriginalUrl");
            this.pageScale = bundle.getFloat("PageScale", 1.0f);
            this.title = bundle.getString("Title");
            this.url = bundle.getString("Url");
        }
    }
}
