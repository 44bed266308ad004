/*
 * Performs one-time setup of the service process on the UI thread. Repeat calls do nothing.
 */
package org.chromium.android_webview.services;

import android.content.Context;

import org.chromium.android_webview.command_line.CommandLineInitializer;
import org.chromium.base.ContextUtils;
import org.chromium.base.PathUtils;
import org.chromium.base.ThreadUtils;
import org.chromium.base.VisibleForTesting;

@VisibleForTesting
public final class WebViewServiceInitializer {
    /**
     * Touched only on the UI thread, which the assertion enforces, so it needs no synchronization.
     */
    private static boolean initialized = false;

    public static void initialize(Context applicationContext) {
        ThreadUtils.assertOnUiThread();
        if (!initialized) {
            ContextUtils.initApplicationContext(applicationContext);
            CommandLineInitializer.initialize();
            PathUtils.setPrivateDataDirectorySuffix("webview");
            initialized = true;
        }
    }
}
