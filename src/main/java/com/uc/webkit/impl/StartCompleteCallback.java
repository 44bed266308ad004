/*
 * Handles the start completion callback by building a message from the received Pair's second
 * element, then telling the WebViewAwInit that starting has finished.
 */
package com.uc.webkit.impl;

import android.util.Pair;
import android.webkit.ValueCallback;

final class StartCompleteCallback implements ValueCallback<Object> {
    final WebViewAwInit starter;

    StartCompleteCallback(WebViewAwInit starter) {
        this.starter = starter;
    }

    @Override
    public final void onReceiveValue(Object obj) {
        StringBuilder sb = new StringBuilder();
        sb.append("awBrowserStartCompleteCallback onReceiveValue. ");
        // Assumes obj is a Pair whose second is a String; anything else throws ClassCastException
        // before onStartComplete runs.
        sb.append((String) ((Pair) obj).second);
        sb.toString();
        this.starter.onStartComplete();
    }
}
