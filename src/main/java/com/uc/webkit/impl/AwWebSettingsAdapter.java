/*
 * Implements the host WebSettings API on top of the one AwSettings object given to the
 * constructor. Getters delegate straight to AwSettings accessor methods. Most setters instead
 * write AwSettings fields directly while holding the monitor of settings.d, and compare first, so
 * that the write and the ac.a() call that follows (or ac.a with a runnable object, for a few
 * settings) happen only on an actual change. Some setters, such as those for database and DOM
 * storage, store unconditionally and make no ac call. Methods marked synchronized also hold the
 * adapter's own monitor, which is taken before settings.d.
 */
package com.uc.webkit.impl;

import android.os.Build;

import com.uc.webkit.WebSettings;

import org.chromium.android_webview.AwSettings;

public final class AwWebSettingsAdapter extends WebSettings {
    /**
     * Package-visible and not final; every method reaches AwSettings through this field. A null
     * passed to the constructor is not caught there and only fails later, as a
     * NullPointerException on the first call that dereferences it.
     */
    AwSettings awSettings;

    public AwWebSettingsAdapter(AwSettings awSettings) {
        this.awSettings = awSettings;
    }

    @Override
    public final boolean isSupportZoom() {
        // Getters call AwSettings methods rather than reading the raw fields the setters write
        // (here K() versus field u), so a value set through this adapter reads back only as those
        // methods report it.
        return awSettings.K();
    }

    @Override
    public final void setSupportZoom(boolean support) {
        AwSettings settings = awSettings;
        synchronized (settings.d) {
            // Compare-then-write: an equal flag leaves u alone and skips ac.a(), so repeating the
            // same call has no further effect. The field-backed setters below follow this same
            // shape.
            if (settings.u != support) {
                settings.u = support;
                settings.ac.a();
            }
        }
    }

    @Override
    public final boolean isDisplayZoomControls() {
        return awSettings.L();
    }

    @Override
    public final synchronized void setDisplayZoomControls(boolean support) {
        AwSettings settings = awSettings;
        synchronized (settings.d) {
            if (settings.y != support) {
                settings.y = support;
                settings.ac.a();
            }
        }
    }

    @Override
    public final boolean isBuiltInZoomControls() {
        return awSettings.J();
    }

    @Override
    public final void setBuiltInZoomControls(boolean enabled) {
        AwSettings settings = awSettings;
        synchronized (settings.d) {
            if (settings.v != enabled) {
                settings.v = enabled;
                settings.ac.a();
            }
        }
    }

    @Override
    public final synchronized void setLayoutAlgorithm(LayoutAlgorithm l) {
        // Each constant maps to a fixed code: NORMAL 0, SINGLE_COLUMN 1, NARROW_COLUMNS 2,
        // TEXT_AUTOSIZING 3. getLayoutAlgorithm decodes with the same table, so both switches must
        // change together. A null l throws NullPointerException at the switch itself, before any
        // case runs.
        switch (l) {
            case NORMAL: {
                awSettings.a(0);
                break;
            }
            case SINGLE_COLUMN: {
                awSettings.a(1);
                break;
            }
            case NARROW_COLUMNS: {
                awSettings.a(2);
                break;
            }
            case TEXT_AUTOSIZING: {
                awSettings.a(3);
                break;
            }
            // Reached only by an enum constant not listed above; in that case nothing is passed to
            // AwSettings.
            default: {
                throw new IllegalArgumentException("Unsupported value: " + l);
            }
        }
    }

    @Override
    public final synchronized LayoutAlgorithm getLayoutAlgorithm() {
        int s = awSettings.D();

        LayoutAlgorithm algorithm;
        // Inverse of the setter's table; for example, D() returning 2 gives NARROW_COLUMNS. A code
        // outside 0 to 3 throws instead of defaulting to NORMAL, so any new code coming from
        // AwSettings must be added here.
        switch (s) {
            case 0: {
                algorithm = LayoutAlgorithm.NORMAL;
                break;
            }
            case 1: {
                algorithm = LayoutAlgorithm.SINGLE_COLUMN;
                break;
            }
            case 2: {
                algorithm = LayoutAlgorithm.NARROW_COLUMNS;
                break;
            }
            case 3: {
                algorithm = LayoutAlgorithm.TEXT_AUTOSIZING;
                break;
            }
            default:
                throw new IllegalArgumentException("Unsupported value: " + s);
        }

        return algorithm;
    }

    @Override
    public final synchronized void setUserAgentString(String ua) {
        AwSettings settings = awSettings;
        synchronized (settings.d) {
            // Null is ignored without error. The equality test dereferences settings.f, so it
            // relies on f already being non-null; an equal string makes no write and no ac.a()
            // call.
            if (ua != null) {
                if (!settings.f.equals(ua)) {
                    settings.f = ua;
                    settings.ac.a();
                }
            }
        }
    }

    @Override
    public final synchronized String getUserAgentString() {
        return awSettings.n();
    }

    @Override
    public final synchronized void setDefaultTextEncoding(String encoding) {
        AwSettings settings = awSettings;
        synchronized (settings.d) {
            // Same rule as for the user agent: null is ignored, an equal value is ignored, and
            // otherwise g is replaced and ac.a() follows.
            if (encoding != null) {
                if (!settings.g.equals(encoding)) {
                    settings.g = encoding;
                    settings.ac.a();
                }
            }
        }
    }

    @Override
    public final synchronized String getDefaultTextEncoding() {
        return awSettings.o();
    }

    @Override
    public final synchronized void setCursiveFontFamily(String font) {
        AwSettings settings = awSettings;
        synchronized (settings.d) {
            // The cursive, fantasy, fixed, sans-serif and standard family setters share this logic
            // on fields h, i, j, k and l respectively; each of those fields must be non-null for
            // equals to work.
            if (font != null) {
                if (!settings.h.equals(font)) {
                    settings.h = font;
                    settings.ac.a();
                }
            }
        }
    }

    @Override
    public final synchronized String getCursiveFontFamily() {
        return awSettings.p();
    }

    @Override
    public final synchronized void setFantasyFontFamily(final String font) {
        AwSettings settings = awSettings;
        synchronized (settings.d) {
            if (font != null) {
                if (!settings.i.equals(font)) {
                    settings.i = font;
                    settings.ac.a();
                }
            }
        }
    }

    @Override
    public final synchronized String getFantasyFontFamily() {
        return awSettings.q();
    }

    @Override
    public final synchronized void setFixedFontFamily(final String font) {
        AwSettings settings = awSettings;
        synchronized (settings.d) {
            if (font != null) {
                if (!settings.j.equals(font)) {
                    settings.j = font;
                    settings.ac.a();
                }
            }
        }
    }

    @Override
    public final synchronized String getFixedFontFamily() {
        return awSettings.r();
    }

    @Override
    public final synchronized void setSansSerifFontFamily(final String font) {
        AwSettings settings = awSettings;
        synchronized (settings.d) {
            if (font != null) {
                if (!settings.k.equals(font)) {
                    settings.k = font;
                    settings.ac.a();
                }
            }
        }
    }

    @Override
    public final synchronized String getSansSerifFontFamily() {
        return awSettings.s();
    }

    @Override
    public final synchronized void setSerifFontFamily(final String font) {
        AwSettings settings = awSettings;
        boolean changed = false;
        // The global flag is set at most once, for the first non-empty value.
        synchronized (AwSettings.Z) {
            // The check reads the static AwSettings.aa, which all AwSettings instances share, so a
            // qualifying call through any adapter sets it for every one. Example: the first call
            // with "Times" sets aa and leads to ac.a(). A call with null or an empty string, or
            // any call made once aa is true, does nothing.
            boolean shouldApply;
            if (!AwSettings.aa && font != null && !font.isEmpty()) {
                shouldApply = true;
            } else {
                shouldApply = false;
            }

            if (shouldApply) {
                AwSettings.aa = true;
                changed = true;
            }
        }

        // changed is recorded inside the Z block and acted on only after that block ends, so
        // ac.a() runs with settings.d held but with Z already released.
        if (changed) {
            synchronized (settings.d) {
                settings.ac.a();
            }
        }
    }

    @Override
    public final synchronized void setStandardFontFamily(final String font) {
        AwSettings settings = awSettings;
        synchronized (settings.d) {
            if (font != null) {
                if (!settings.l.equals(font)) {
                    settings.l = font;
                    settings.ac.a();
                }
            }
        }
    }

    @Override
    public final synchronized void setDefaultFontSize(int size) {
        AwSettings settings = awSettings;
        synchronized (settings.d) {
            // The value compared and stored is AwSettings.b(size), not the raw argument, so two
            // inputs that b maps to the same result count as no change. The fixed-font,
            // minimum-logical and page-cache setters apply b the same way.
            int clamped = AwSettings.b(size);
            if (settings.n != clamped) {
                settings.n = clamped;
                settings.ac.a();
            }
        }
    }

    @Override
    public final synchronized void setDefaultFixedFontSize(int size) {
        AwSettings settings = awSettings;
        synchronized (settings.d) {
            // The parameter itself is overwritten with b's result, so from here on size holds the
            // mapped value.
            size = AwSettings.b(size);
            if (settings.o != size) {
                settings.o = size;
                settings.ac.a();
            }
        }
    }

    @Override
    public final synchronized int getDefaultFixedFontSize() {
        return awSettings.u();
    }

    @Override
    public final synchronized void setMinimumLogicalFontSize(int size) {
        AwSettings settings = awSettings;
        synchronized (settings.d) {
            int clamped = AwSettings.b(size);
            if (settings.p != clamped) {
                settings.p = clamped;
                settings.ac.a();
            }
        }
    }

    @Override
    public final synchronized int getMinimumLogicalFontSize() {
        return awSettings.v();
    }

    @Override
    public final void setLoadsImagesAutomatically(final boolean flag) {
        AwSettings settings = awSettings;
        synchronized (settings.d) {
            if (settings.F != flag) {
                settings.F = flag;
                settings.ac.a();
            }
        }
    }

    @Override
    public final synchronized boolean isLoadsImagesAutomatically() {
        return awSettings.G();
    }

    @Override
    public final synchronized void setNeedInitialFocus(final boolean flag) {
        AwSettings settings = awSettings;
        synchronized (settings.d) {
            if (settings.B != flag) {
                settings.B = flag;
                // After B is written, settings.a is called with supportsDoubleTapZoomLocked() and
                // R(), both evaluated while settings.d is held, and only then does ac.a() run.
                // setJavaScriptEnabled repeats this sequence for X.
                settings.a(settings.supportsDoubleTapZoomLocked(), settings.R());
                settings.ac.a();
            }
        }
    }

    @Override
    public final synchronized void setAllowUniversalAccessFromFileURLs(final boolean allowed) {
        AwSettings settings = awSettings;
        synchronized (settings.d) {
            if (settings.w != allowed) {
                settings.w = allowed;
                settings.ac.a();
            }
        }
    }

    @Override
    public final synchronized void setAllowFileAccessFromFileURLs(final boolean allowed) {
        AwSettings settings = awSettings;
        synchronized (settings.d) {
            if (settings.z != allowed) {
                settings.z = allowed;
                settings.ac.a();
            }
        }
    }

    @Override
    public final boolean isAllowFileAccessFromFileURLs() {
        return awSettings.e();
    }

    @Override
    public final void setAppCacheEnabled(final boolean flag) {
        AwSettings settings = awSettings;
        synchronized (settings.d) {
            if (settings.E != flag) {
                settings.E = flag;
                // This setting passes a newly built bk holding the settings to ac.a, instead of
                // using the no-argument form. setDatabasePath, setGeolocationEnabledLegacy and
                // setShowVisualIndicator do the same with bj, bi and bm, each only on an actual
                // change.
                settings.ac.a(new org.chromium.android_webview.bk(settings));
            }
        }
    }

    @Override
    public final boolean isAppCacheEnabled() {
        return awSettings.B();
    }

    @Override
    public final synchronized void setAllowFileAccess(final boolean flag) {
        AwSettings settings = awSettings;
        synchronized (settings.d) {
            if (settings.x != flag) {
                settings.x = flag;
                settings.ac.a();
            }
        }
    }

    @Override
    public final synchronized boolean isAllowFileAccess() {
        return awSettings.E();
    }

    @Override
    public final synchronized boolean isNeedInitialFocus() {
        return awSettings.F();
    }

    @Override
    public final void setJavaScriptEnabled(boolean flag) {
        AwSettings settings = awSettings;
        synchronized (settings.d) {
            if (settings.X != flag) {
                settings.X = flag;
                // A change here calls settings.a with the current supportsDoubleTapZoomLocked()
                // and R() values before ac.a().
                settings.a(settings.supportsDoubleTapZoomLocked(), settings.R());
                settings.ac.a();
            }
        }
    }

    @Override
    public final synchronized void setAllowContentAccess(final boolean flag) {
        AwSettings settings = awSettings;
        synchronized (settings.d) {
            if (settings.r != flag) {
                settings.r = flag;
                settings.ac.a();
            }
        }
    }

    @Override
    public final boolean isAllowContentAccess() {
        return awSettings.l();
    }

    @Override
    public final synchronized boolean isContentAccessAllowed() {
        return awSettings.x();
    }

    @Override
    public final void setDatabaseEnabled(boolean flag) {
        AwSettings settings = awSettings;
        synchronized (settings.d) {
            // Written unconditionally, with no comparison and no ac call. The DOM storage,
            // window-opening, nav dump, form data, initial scale and mixed content setters behave
            // the same way.
            settings.Q = flag;
        }
    }

    @Override
    public final boolean isDatabaseEnabled() {
        return awSettings.A();
    }

    @Override
    public final void setDomStorageEnabled(boolean flag) {
        AwSettings settings = awSettings;
        synchronized (settings.d) {
            settings.R = flag;
        }
    }

    @Override
    public final synchronized boolean isDomStorageEnabled() {
        return awSettings.z();
    }

    @Override
    public final synchronized String getDatabasePath() {
        return awSettings.I();
    }

    @Override
    public final synchronized void setDatabasePath(final String databasePath) {
        AwSettings settings = awSettings;
        synchronized (settings.d) {
            // The old path is captured before any write, so the test below compares old against
            // new. Null or an empty string falls back to AwSettings.j(); if that equals the
            // current path, no bj is posted. previousPath must be non-null for equals to succeed.
            String previousPath = settings.m;
            if (databasePath != null && databasePath.length() != 0) {
                settings.m = databasePath;
            } else {
                settings.m = AwSettings.j();
            }

            if (!previousPath.equals(settings.m)) {
                settings.ac.a(new org.chromium.android_webview.bj(settings));
            }
        }
    }

    @Override
    public final synchronized String getAppCachePath() {
        return awSettings.k();
    }

    @Override
    public final void setGeolocationEnabledLegacy(final boolean flag) {
        // Something is stored only below API level 26. From 26 on the call returns without effect,
        // and isGeolocationEnabled keeps reporting whatever C() gives.
        if (Build.VERSION.SDK_INT < 26) {
            AwSettings settings = awSettings;
            synchronized (settings.d) {
                if (settings.V != flag) {
                    settings.V = flag;
                    settings.ac.a(new org.chromium.android_webview.bi(settings));
                }
            }
        }

    }

    @Override
    public final synchronized boolean isGeolocationEnabled() {
        return awSettings.C();
    }

    @Override
    public final void setJavaScriptCanOpenWindows(final boolean flag) {
        AwSettings settings = awSettings;
        synchronized (settings.d) {
            settings.Y = flag;
        }
    }

    @Override
    public final synchronized boolean isJavaScriptCanOpenWindows() {
        return awSettings.H();
    }

    @Override
    public final void setJavaScriptCanOpenWindowsAutomatically(boolean flag) {
        AwSettings settings = awSettings;
        synchronized (settings.d) {
            settings.T = flag;
        }
    }

    @Override
    public final boolean isJavaScriptEnabled() {
        return awSettings.b();
    }

    @Override
    public final synchronized void setNavDump(boolean flag) {
        AwSettings settings = awSettings;
        synchronized (settings.d) {
            settings.U = flag;
        }
    }

    @Override
    public final boolean isNavDump() {
        // From API level 26 this always reports false, whatever setNavDump stored in U.
        if (Build.VERSION.SDK_INT >= 26) {
            return false;
        } else {
            return awSettings.i();
        }
    }

    @Override
    public final void setSaveFormData(final boolean flag) {
        AwSettings settings = awSettings;
        synchronized (settings.d) {
            settings.O = flag;
        }
    }

    @Override
    public final boolean isSaveFormData() {
        return awSettings.O();
    }

    @Override
    public final void setShowVisualIndicator(final boolean flag) {
        AwSettings settings = awSettings;
        synchronized (settings.d) {
            if (flag != settings.M) {
                settings.M = flag;
                settings.ac.a(new org.chromium.android_webview.bm(settings));
            }
        }
    }

    @Override
    public final synchronized void setUseWideViewPort(final boolean flag) {
        AwSettings settings = awSettings;
        synchronized (settings.d) {
            if (settings.t != flag) {
                settings.t = flag;
                settings.ac.a();
            }
        }
    }

    @Override
    public final boolean isUseWideViewPort() {
        return awSettings.M();
    }

    @Override
    public final synchronized void setLoadWithOverviewMode(final boolean overview) {
        AwSettings settings = awSettings;
        synchronized (settings.d) {
            // True is always stored. False is stored only when a_4 is set; otherwise a
            // SecurityException is thrown and P keeps its previous value.
            if (!overview && !settings.a_4) {
                throw new SecurityException("Permission denied - " + "application missing INTERNET permission");
            } else {
                settings.P = overview;
            }
        }
    }

    @Override
    public final boolean isLoadWithOverviewMode() {
        return awSettings.d();
    }

    @Override
    public final void setInitialScale(int scaleInPercent) {
        AwSettings settings = awSettings;
        synchronized (settings.d) {
            // Any percentage, including zero or a negative value, is stored as given; nothing
            // checks the range here.
            settings.S = scaleInPercent;
        }
    }

    @Override
    public final void setCacheMode(int mode) {
        AwSettings settings = awSettings;
        synchronized (settings.d) {
            // The mode int is not validated; any value different from J is stored and then
            // followed by ac.a().
            if (settings.J != mode) {
                settings.J = mode;
                settings.ac.a();
            }
        }
    }

    @Override
    public final int getCacheMode() {
        return awSettings.f();
    }

    @Override
    public final int getTextZoom() {
        return awSettings.P();
    }

    @Override
    public final synchronized void setMediaPlaybackRequiresUserGesture(boolean require) {
        AwSettings settings = awSettings;
        synchronized (settings.d) {
            if (settings.A != require) {
                settings.A = require;
                settings.ac.a();
            }
        }
    }

    @Override
    public final synchronized boolean isMediaPlaybackRequiresUserGesture() {
        return awSettings.a();
    }

    @Override
    public final void setMixedContentMode(final int mode) {
        AwSettings settings = awSettings;
        synchronized (settings.d) {
            settings.N = mode;
        }
    }

    @Override
    public final int getMixedContentMode() {
        return awSettings.N();
    }

    @Override
    public final synchronized void setSupportMultipleWindows(boolean support) {
        AwSettings settings = awSettings;
        // The underlying setting is stored inverted.
        boolean disabled;
        if (!support) {
            disabled = true;
        } else {
            disabled = false;
        }

        // Example: setSupportMultipleWindows(false) stores s = true, and isSupportMultipleWindows
        // returns !y() to undo the inversion on the way back.
        synchronized (settings.d) {
            if (settings.s != disabled) {
                settings.s = disabled;
                settings.ac.a();
            }
        }
    }

    @Override
    public final synchronized boolean isSupportMultipleWindows() {
        return !awSettings.y();
    }

    @Override
    public final synchronized int getMinimumFontSize() {
        return awSettings.m();
    }

    @Override
    public final synchronized int getPageCacheCapacity() {
        return awSettings.t();
    }

    @Override
    public final synchronized void setMinimumFontSize(int size) {
        AwSettings settings = awSettings;
        synchronized (settings.d) {
            // Unlike the font size setters above, this one stores the raw size without passing it
            // through AwSettings.b.
            if (settings.e != size) {
                settings.e = size;
                settings.ac.a();
            }
        }
    }

    @Override
    public final synchronized void setPageCacheCapacity(int size) {
        AwSettings settings = awSettings;
        synchronized (settings.d) {
            // Same b mapping as the font size setters, followed by the usual compare-then-notify
            // on q.
            int size2 = AwSettings.b(size);
            if (settings.q != size2) {
                settings.q = size2;
                settings.ac.a();
            }
        }
    }

    @Override
    public final synchronized int getPageCacheSize() {
        return awSettings.w();
    }

    @Override
    public final synchronized void syncSettings() {
        // Nothing to do for this engine.
    }
}
