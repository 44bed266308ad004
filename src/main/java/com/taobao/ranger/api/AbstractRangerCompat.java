/*
 * A base IRangerCompat with fallback values. App name and short name come from the android_ranger
 * config namespace, with empty defaults. Version and user id return "0", utdid returns empty,
 * context and TTID return null, and navigation does nothing. Subclasses override only what the
 * host supports.
 */
package com.taobao.ranger.api;

import android.content.Context;

import com.taobao.orange.ConfigCenter;

public abstract class AbstractRangerCompat implements IRangerCompat {

    public static final String CONFIG_NAMESPACE = "android_ranger";

    @Override public Context getGlobalContext() {
        return null;
    }

    @Override public String getAppName() {
        return ConfigCenter.getInstance().getConfig(CONFIG_NAMESPACE, "appName", "");
    }

    @Override public String getAppShortName() {
        return ConfigCenter.getInstance().getConfig(CONFIG_NAMESPACE, "appShortName", "");
    }

    @Override public String getAppVersion() {
        return "0";
    }

    @Override public void navToUrl(Context cx, String uri) {

    }

    @Override public String getUtdid() {
        return "";
    }

    @Override public boolean canNavToScanQRCodePage() {
        return false;
    }

    @Override public void navToScanQRCodePage(Context cx) {

    }

    @Override public String getUserId() {
        return "0";
    }

    @Override public String getTTID() {
        return null;
    }
}
