package com.taobao.search.mmd.onesearch;

import android.taobao.windvane.jsbridge.WVPluginEntryManager;

/**
 * A page that holds the JS bridge of its web view: the page's JS API plugins. It is the page's
 * {@link WVEntryProvider}, so that a call made before its web view loads runs through the same plugins.
 */
public interface WebViewProvider extends WVEntryProvider {
    WVPluginEntryManager getJsBridge();

    @Override
    default WVPluginEntryManager getEntry() {
        return getJsBridge();
    }
}
