/*
 * Abstract cookie API whose concrete instance comes from the factory returned by
 * ChromiumProviderInit.getFactory(). Subclasses supply reads, writes, removals, flushing and the
 * accept policy, both globally and per WebViewHost. Removal and callback-style setting report a
 * Boolean through an Android ValueCallback.
 */
package com.uc.webkit;

import android.webkit.ValueCallback;

/**
 * Manages the cookies used by the application's web views.
 */
public abstract class CookieManager2{

    public static CookieManager2 getDefault() {
        return ChromiumProviderInit.getFactory().getCookieManager();
    }

    @Override
    protected Object clone() throws CloneNotSupportedException {
        // Always throws, so an instance cannot be copied through clone unless a subclass overrides
        // this again.
        throw new CloneNotSupportedException("doesn't implement Cloneable");
    }
    public abstract String getCookie(String url);
    public abstract void setCookie(String url, String value);
    public abstract void setCookieWithCallback(String url, String value,
                                               ValueCallback<Boolean> callback);
    public abstract void removeSessionCookies(ValueCallback<Boolean> callback);
    public abstract void removeAllCookies(ValueCallback<Boolean> callback);
    public abstract boolean hasCookies(WebViewHost view);
    public abstract boolean hasCookiesEnabled();
    public abstract  void flushCookies();
    public abstract void setAcceptCookie(boolean accept);
    public abstract boolean acceptCookie();
    public abstract void setThirdPartyCookies(boolean allow);
    public abstract boolean isAcceptThirdParty();

    public abstract void setCookieAccept(WebViewHost webView, boolean accept);
}
