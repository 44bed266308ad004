/*
 * Adapts the exported cookie-manager interface onto the core CookieManager2, with one lazily
 * created instance per process. Every method looks up CookieManager2.getDefault() on each call and
 * forwards to it, so the adapter keeps no cookie state of its own and follows whatever the current
 * default manager is. The two per-WebView methods first unwrap the exported WebView to its core
 * view, and only a core view that is a WebViewHost is handed on.
 */
package com.uc.sdk_glue;

import android.webkit.ValueCallback;

import com.uc.webkit.CookieManager2;
import com.uc.webkit.WebViewHost;
import com.uc.webview.export.WebView;
import com.uc.webview.export.internal.interfaces.ICookieManager;

public final class CookieManagerAdapter implements ICookieManager {

    private static CookieManagerAdapter instance = null;


    private CookieManagerAdapter() {
    }

    /**
     * Synchronized so that concurrent first calls still create a single instance; every later call
     * returns that same object.
     */
    public static synchronized CookieManagerAdapter getInstance() {
        if (instance == null) {
            instance = new CookieManagerAdapter();
        }
        return instance;
    }

    @Override
    public final boolean acceptCookie() {
        return CookieManager2.getDefault().acceptCookie();
    }

    @Override
    public final String getCookie(final String url) {
        return CookieManager2.getDefault().getCookie(url);
    }

    @Override
    public final boolean hasCookies() {
        return CookieManager2.getDefault().hasCookiesEnabled();
    }

    @Override
    public final void setAcceptCookie(final boolean accept) {
        CookieManager2.getDefault().setAcceptCookie(accept);
    }

    @Override
    public final void setCookie(final String url, final String cookie) {
        CookieManager2.getDefault().setCookie(url, cookie);
    }

    @Override
    public final void setCookie(String url, String value, android.webkit.ValueCallback<Boolean> callback) {
        // The callback is handed on unchanged, so any completion result reaches the caller only
        // through it.
        CookieManager2.getDefault().setCookieWithCallback(url, value, callback);
    }

    @Override
    public final void setAcceptThirdPartyCookies(
            WebView webview, boolean accept) {
        // A core view that is not a WebViewHost, including a null one, makes this call a silent
        // no-op.
        if (!(webview.getCoreView() instanceof WebViewHost)) {
            return;
        }
        CookieManager2.getDefault().setCookieAccept((WebViewHost) webview.getCoreView(),
                accept);
    }

    @Override
    public final boolean acceptThirdPartyCookies(WebView webview) {
        // Unlike the setter, a core view that is not a WebViewHost yields false rather than being
        // skipped, so callers always get an answer.
        if (!(webview.getCoreView() instanceof WebViewHost)) {
            return false;
        }
        return CookieManager2.getDefault()
                .hasCookies((WebViewHost) webview.getCoreView());
    }

    @Override
    public final boolean allowFileSchemeCookiesImpl() {
        CookieManager2.getDefault();
        return CookieManager2.getDefault()
                .isAcceptThirdParty();
    }

    @Override
    public final void setAcceptFileSchemeCookiesImpl(boolean accept) {
        CookieManager2.getDefault();
        CookieManager2.getDefault().setThirdPartyCookies(accept);
    }

    @Override
    public final void flush() {
        CookieManager2.getDefault().flushCookies();
    }

    @Override
    public final void removeAllCookies(android.webkit.ValueCallback<Boolean> callback) {
        CookieManager2.getDefault().removeAllCookies(callback);
    }

    @Override
    public final void removeSessionCookies(android.webkit.ValueCallback<Boolean> callback) {
        CookieManager2.getDefault().removeSessionCookies(callback);
    }

}
