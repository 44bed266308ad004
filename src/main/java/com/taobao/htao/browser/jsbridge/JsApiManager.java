package com.taobao.htao.browser.jsbridge;

import android.app.Activity;
import android.taobao.windvane.jsbridge.WVPluginManager;
import android.taobao.windvane.webview.IWVWebView;

import com.taobao.htao.android.homepage.wvplugin.HTaoWindvanePlugin;

/**
 * Makes the app's own JS bridge ("HTao") callable from pages of a browser web view.
 */
public class JsApiManager {

    public static void initJsApi(Activity activity, IWVWebView webView) {
        WVPluginManager.registerPlugin("HTao", HTaoWindvanePlugin.class, true);
    }
}
