/*
 * Decides whether a URL opened in the browser should be handled outside the webview. WindVane
 * parses the URL into a code. Codes 1000 and 1100 register a LoginBroadcastReceiver for the
 * activity and webview and then start login or logout. Any other nonzero code is mapped by
 * BrowserUriParser, merged with the original by UrlFormator and handed to Nav. A true result means
 * the URL was taken over.
 */
package com.taobao.htao.browser.utils;

import android.app.Activity;
import android.taobao.windvane.WindVaneSDK;
import android.taobao.windvane.urlintercept.WVURLInterceptData;
import android.taobao.windvane.urlintercept.WVURLIntercepterDefault;

import com.taobao.android.nav.Nav;
import com.taobao.browser.commonUrlFilter.LoginBroadcastReceiver;
import com.taobao.htao.browser.BrowserActivity;
import com.taobao.htao.browser.BrowserHybridWebView;
import com.taobao.login4android.api.Login;
import com.taobao.tao.util.UrlFormator;

import java.lang.ref.WeakReference;
import java.util.concurrent.ConcurrentHashMap;

public class NavHelper {

    private static ConcurrentHashMap<String, WeakReference<BrowserActivity>> browsers = null;
    
    /**
     * Returns false when WindVane is not initialized, when parsing gives null or code 0, or when
     * Nav does not accept the rebuilt URL.
     */
    public static boolean dynamicIntercept(String url, Activity activty, BrowserHybridWebView webview) {
        // 由WindVane解析url：登录、登出走登录流程，其余转换后交给Nav跳转
        if (WindVaneSDK.isInitialized()) {
            WVURLInterceptData.URLInfo info = WVURLIntercepterDefault.parse(url);
            if (info != null && info.code != 0) {
                switch (info.code) {
                    case 1000:
                        // The receiver is registered before Login.login, so it is already
                        // listening when login reports back. The logout branch uses 103 instead of
                        // 102.
                        LoginBroadcastReceiver.register(activty, webview, null, 102);
                        Login.login(false);
                        return true;
                    case 1100:
                        LoginBroadcastReceiver.register(activty, webview, null, 103);
                        Login.logout(true);
                        return true;
                    default:
                        String newurl = BrowserUriParser.toUri(info);
                        // A null result from rebuildWVurl skips Nav and falls through to returning
                        // false.
                        newurl = UrlFormator.rebuildWVurl(url, newurl);
                        if (newurl != null && Nav.from(activty).disallowLoopback().toUri(newurl)) {
                            return true;
                        }
                }
               
            }
        }
        return false;
    }
}
