/*
 * A host compat that supplies real values: the application context from Globals, the package
 * version, the device utdid, the login user id and navigation through Nav. App name and short name
 * are fixed strings that replace the base class's config lookup.
 */
package com.taobao.ranger.api;

import android.content.Context;

import com.ta.utdid2.device.UTUtdid;
import com.taobao.android.nav.Nav;
import com.taobao.login4android.api.Login;
import com.taobao.tao.Globals;
import com.taobao.tao.TaoPackageInfo;

import java.lang.ref.WeakReference;

public class TaobaoCompat extends AbstractRangerCompat {
    /**
     * Held weakly; if the reference was cleared, getGlobalContext fetches the application from
     * Globals again.
     */
    private WeakReference<Context> globalContext;
    private String appVersion;
    private String appName = "shop_android";
    private static String sUtdid;

    @Override public Context getGlobalContext() {
        if (globalContext == null || globalContext.get() == null) {
            globalContext = new WeakReference<Context>(Globals.getApplication());
        }
        return globalContext.get();
    }

    @Override public String getAppName() {
        return appName;
    }

    @Override public String getAppShortName() {
        return "TBa";
    }

    /**
     * Cached after the first call; if TaoPackageInfo throws, the fallback "VER" is cached instead
     * and is not retried.
     */
    @Override public String getAppVersion() {
        if (appVersion != null) {
            return appVersion;
        } else {
            try {
                appVersion = TaoPackageInfo.getVersion();
            } catch (Throwable e) {
                e.printStackTrace();
                appVersion = "VER";
            }
            return appVersion;
        }
    }

    @Override public void navToUrl(Context cx, String uri) {
        Nav.from(cx).toUri(uri);
    }

    /**
     * A static cache shared by all instances; a failure stores an empty string, which is returned
     * on every later call without retrying.
     */
    @Override public String getUtdid() {
        if (sUtdid != null) {
            return sUtdid;
        }
        try {
            sUtdid = UTUtdid.instance(getGlobalContext()).getValue();
        } catch (Throwable e) {
            sUtdid = "";
        }
        return sUtdid;
    }

    @Override public boolean canNavToScanQRCodePage() {
        return true;
    }

    @Override public void navToScanQRCodePage(Context cx) {
        // Opens a fixed scan-page address through navToUrl.
        navToUrl(cx, "http://shortlink.example/n/scancode");
    }

    @Override public String getUserId() {
        return Login.getUserId();
    }
}
