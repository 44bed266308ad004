/*
 * Stand-in for the browser engine's DevTools server, which lets a desktop debugger reach the
 * pages: the engine is not in this app, so the server has no native handle (a is 0) and nothing
 * listens.
 */
package org.chromium.android_webview;

public class AwDevToolsServer {
    public long a;

    public void nativeSetRemoteDebuggingEnabled(long nativeServer, boolean enabled) {
    }
}
