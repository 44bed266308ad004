/*
 * Implements the DevTools listener by sending debugging toggles to a shared RemoteDebugController
 * and every other call straight to static methods of AwContentsStatics. startWithTCP and
 * setDebugEnabled first check that the caller is on the UI thread looper and throw a
 * RuntimeException otherwise. startWithTCP creates the controller's AwDevToolsServer on first use
 * and stores it on the controller, so later calls reuse that server.
 */
package com.uc.webkit.impl;

import android.os.Looper;

import com.uc.webkit.StaticsBridge;
import com.uc.webkit.WebResourceResponse;

import java.util.HashMap;
import java.util.Map;

import org.chromium.android_webview.AwContentsStatics;
import org.chromium.android_webview.AwDevToolsServer;
import org.chromium.base.ThreadUtils;

final class DevToolsBridge implements StaticsBridge.DevToolsListener {
    final WebViewChromiumFactoryProvider provider;
    /**
     * Controller whose devToolsServer and enabled fields this bridge reads and writes directly.
     */
    final RemoteDebugController remoteDebug;

    DevToolsBridge(WebViewChromiumFactoryProvider provider, RemoteDebugController remoteDebug) {
        this.provider = provider;
        this.remoteDebug = remoteDebug;
    }

    @Override
    public final void setEnabled(boolean enabled) {
        // Unlike startWithTCP and setDebugEnabled, no UI thread check is made here before
        // delegating.
        this.remoteDebug.setWebContentsDebuggingEnabled(enabled);
    }

    @Override
    public final void startWithTCP(String host, int port) {
        RemoteDebugController remoteDebugController = this.remoteDebug;
        // A thread with no looper gets null from myLooper, so it fails this check and reaches the
        // throw.
        if (Looper.myLooper() == ThreadUtils.getUiThreadLooper()) {
            // Created only once; the instance stays on the controller and is shared by every later
            // start.
            if (remoteDebugController.devToolsServer == null) {
                remoteDebugController.devToolsServer = new AwDevToolsServer();
            }
            AwDevToolsServer awDevToolsServer = remoteDebugController.devToolsServer;
            long nativePtr = awDevToolsServer.a;
            // With a zero native pointer the native start is skipped, yet enabled is still set to
            // true below.
            if (nativePtr != 0) {
                awDevToolsServer.nativeStartWithTCP(nativePtr, host, port);
            }
            remoteDebugController.enabled = true;
            return;
        }
        throw new RuntimeException("Toggling of Web Contents Debugging must be done on the UI thread");
    }

    @Override
    public final void setDebugEnabled(boolean enabled) {
        RemoteDebugController remoteDebugController = this.remoteDebug;
        if (Looper.myLooper() == ThreadUtils.getUiThreadLooper()) {
            // Only the flag changes here; no server is created or started.
            remoteDebugController.enabled = enabled;
            return;
        }
        throw new RuntimeException("Must be done on the UI thread");
    }

    @Override
    public final WebResourceResponse getResponse(String url) {
        // This and the methods below pass their arguments unchanged to AwContentsStatics statics
        // and return whatever those return.
        return AwContentsStatics.b(url);
    }

    @Override
    public final long getNativeHandle() {
        return AwContentsStatics.e();
    }

    @Override
    public final boolean isFeatureEnabled(int feature) {
        return AwContentsStatics.a(feature);
    }

    @Override
    public final void resetState() {
        AwContentsStatics.f();
    }

    @Override
    public final void releaseResources() {
        AwContentsStatics.g();
    }

    @Override
    public final void setFlags(String[] flags) {
        AwContentsStatics.a(flags);
    }

    @Override
    public final void setParams(String name, HashMap<String, Object> params) {
        AwContentsStatics.a(name, params);
    }

    @Override
    public final void removeFlag(String flag) {
        AwContentsStatics.a(flag);
    }

    @Override
    public final void flushState() {
        AwContentsStatics.h();
    }

    @Override
    public final void setResources(Map<String, WebResourceResponse> map, int option, boolean value) {
        AwContentsStatics.a(map, option, value);
    }

    @Override
    public final void removeFlags(String[] flags) {
        AwContentsStatics.b(flags);
    }

    @Override
    public final Object getValue(int key, Object arg) {
        return AwContentsStatics.a(key, arg);
    }
}
