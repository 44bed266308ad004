/*
 * Stand-in for the UC web view SDK's HTML message port (com.uc.webview.export.WebMessagePort): one
 * end of a channel to a page.
 */
package com.uc.webview.export;

import android.os.Handler;

public abstract class WebMessagePort {

    /** Hears the messages that arrive at a port. */
    public abstract static class WebMessageCallback {
        public void onMessage(WebMessagePort port, WebMessage message) {
        }
    }

    public abstract void postMessage(WebMessage message);

    public abstract void close();

    public abstract void setWebMessageCallback(WebMessageCallback callback);

    public abstract void setWebMessageCallback(WebMessageCallback callback, Handler handler);
}
