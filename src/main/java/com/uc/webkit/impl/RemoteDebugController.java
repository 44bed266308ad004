package com.uc.webkit.impl;

import android.os.Looper;

import org.chromium.android_webview.AwDevToolsServer;
import org.chromium.base.ThreadUtils;

/**
 * Turns remote debugging of web contents on and off through the DevTools server.
 */

public final class RemoteDebugController {

    AwDevToolsServer devToolsServer;
    boolean enabled = false;

    /**
     * Throws unless called on the UI thread's looper. Switching off before any server exists
     * returns early and creates no server.
     */
    public final void setWebContentsDebuggingEnabled(boolean enable) {
        if (Looper.myLooper() != ThreadUtils.getUiThreadLooper())
            throw new RuntimeException(
                    "Toggling of Web Contents Debugging must be done on the UI thread");

        if (devToolsServer == null) {
            if (!enable)
                return;
            // Created only on the first enable, then kept for all later toggles.
            devToolsServer = new AwDevToolsServer();
        }
        AwDevToolsServer server = devToolsServer;
        // only call into native code while a native server handle exists
        if (server.a != 0L) {
            server.nativeSetRemoteDebuggingEnabled(server.a, enable);
        }
        if (enabled && !enable) {
            enabled = false;
        }
    }
}
