/*
 * Android Handler subclass whose extra hooks do nothing and report nothing as handled.
 */
package com.uc.webkit;

import android.os.Handler;

public class WebHandler extends Handler {
    public void dispatchPending() {}

    public void handleMessage(String event, String url) {}

    public boolean isHandled() {
        return false;
    }
}
