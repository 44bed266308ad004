/*
 * Stand-in for the messaging SDK's hybrid web view chrome client with a load bar (xblink
 * container): the page's load progress shows on the given progress bar, which hides when the
 * page is loaded.
 */
package com.alibaba.mobileim.extra.xblink.webview;

import android.content.Context;
import android.view.View;
import android.webkit.WebView;
import android.widget.ProgressBar;

public class CustomWebChromeClient extends HybridWebChromeClient {
    private final ProgressBar progressBar;

    public CustomWebChromeClient(Context context, ProgressBar progressBar) {
        this.progressBar = progressBar;
    }

    @Override
    public void onProgressChanged(WebView view, int newProgress) {
        super.onProgressChanged(view, newProgress);
        if (progressBar != null) {
            progressBar.setProgress(newProgress);
            progressBar.setVisibility(newProgress >= 100 ? View.GONE : View.VISIBLE);
        }
    }
}
