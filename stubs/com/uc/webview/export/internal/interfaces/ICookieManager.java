/*
 * Stand-in for the UC web view SDK's interface to the engine's cookie store
 * (com.uc.webview.export.internal.interfaces.ICookieManager).
 */
package com.uc.webview.export.internal.interfaces;

import android.webkit.ValueCallback;

import com.uc.webview.export.WebView;

public interface ICookieManager {
    boolean acceptCookie();
    String getCookie(String url);
    boolean hasCookies();
    void setAcceptCookie(boolean accept);
    void setCookie(String url, String cookie);
    void setCookie(String url, String value, ValueCallback<Boolean> callback);
    void setAcceptThirdPartyCookies(WebView webview, boolean accept);
    boolean acceptThirdPartyCookies(WebView webview);
    boolean allowFileSchemeCookiesImpl();
    void setAcceptFileSchemeCookiesImpl(boolean accept);
    void flush();
    void removeAllCookies(ValueCallback<Boolean> callback);
    void removeSessionCookies(ValueCallback<Boolean> callback);
}
