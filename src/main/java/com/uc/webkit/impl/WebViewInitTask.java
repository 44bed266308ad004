/*
 * Performs setup for the given Context in a fixed order: resource provider, then network, then an
 * optional sandboxed renderer step. The first two stages each run inside try-with-resources on an
 * object from ds.a, which is closed when its stage ends, even on exception.
 */
package com.uc.webkit.impl;

import android.content.Context;
import android.os.Process;

import com.uc.webkit.WebViewEntry;

import org.chromium.android_webview.AwContentsStatics;
import org.chromium.android_webview.au;
import org.chromium.android_webview.ds;
import org.chromium.base.CommandLine;
import org.chromium.base.ResourceProvider;
import org.chromium.content.browser.ChildProcessLauncherHelperImpl;
import org.chromium.net.NetworkChangeNotifier;

final class WebViewInitTask implements Runnable {
    private final WebViewAwInit awInit;
    private final Context context;

    WebViewInitTask(WebViewAwInit awInit, Context context) {
        this.awInit = awInit;
        this.context = context;
    }

    @Override
    public final void run() {
        Context context1 = this.context;
        try (ds resourceTrace = ds.a("WebViewChromiumAwInit.initResourceProvider", 163)) {
            ResourceProvider.getInstance().init(com.uc.webkit.CoreResources.get());
        }
        try (ds networkTrace = ds.a("WebViewChromiumAwInit.doNetworkInitializations", 249, 250)) {
            // checkPermission returns 0 when granted; without the permission,
            // NetworkChangeNotifier is never initialized, but the two calls after this block still
            // run.
            if (context1.checkPermission("android.permission.ACCESS_NETWORK_STATE", Process.myPid(), Process.myUid()) == 0) {
                NetworkChangeNotifier.init();
                NetworkChangeNotifier.a(new au());
            }
            // Passes true when targetSdkVersion is 26 or higher; for example 28 gives true and 25
            // gives false.
            AwContentsStatics.b(context1.getApplicationInfo().targetSdkVersion >= 26);
            com.uc.webkit.CoreEnvironment.initNetworkSettings();
        }
        // Both conditions are needed: the command-line switch present and a renderer that is not
        // in-process.
        if (CommandLine.getInstance().hasSwitch("webview-sandboxed-renderer") && !WebViewEntry.isRendererInProcess()) {
            ChildProcessLauncherHelperImpl.a(context1);
        }
    }
}
