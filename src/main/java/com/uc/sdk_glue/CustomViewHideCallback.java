/*
 * Bridges the export CustomViewCallback to the webkit CustomViewHiddenListener: onCustomViewHidden
 * hands the stored listener to WebChromeClientAdapter.runCallback.
 */
package com.uc.sdk_glue;

import com.uc.webkit.WebChromeClient.CustomViewHiddenListener;
import com.uc.webview.export.WebChromeClient;

final class CustomViewHideCallback implements WebChromeClient.CustomViewCallback {
    private CustomViewHiddenListener callback;

    @Override
    public final void onCustomViewHidden() {
        WebChromeClientAdapter.runCallback(this.callback);
    }
}
