package com.taobao.search.mmd.onesearch;

import android.taobao.windvane.jsbridge.WVPluginEntryManager;

/**
 * A page that holds its JS API plugins, through which a call made before its web view loads runs.
 */
public interface WVEntryProvider {
    WVPluginEntryManager getEntry();
}
