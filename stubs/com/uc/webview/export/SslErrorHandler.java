/*
 * Stand-in for the UC web view SDK's SslErrorHandler (com.uc.webview.export.SslErrorHandler):
 * hands the answer on to the core web view's android.webkit.SslErrorHandler.
 */
package com.uc.webview.export;

public class SslErrorHandler {

    private final android.webkit.SslErrorHandler mCore;

    SslErrorHandler(android.webkit.SslErrorHandler core) {
        mCore = core;
    }

    /** For a handler that answers the engine itself, overriding proceed and cancel. */
    protected SslErrorHandler() {
        mCore = null;
    }

    public void proceed() {
        mCore.proceed();
    }

    public void cancel() {
        mCore.cancel();
    }
}
